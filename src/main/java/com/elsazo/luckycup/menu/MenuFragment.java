/*
 * Runs a shop's ordering screen: it finds or restores a shop, asks menuPresenter for ads, points,
 * notices, category tabs and products, asks cartPresenter for cart lines and prices, and draws
 * what comes back through the MenuPageView and CartView callbacks. Taps on products, tabs, ads and
 * cart rows go back to the presenters, to the router, or to attribute-choice dialogs whose results
 * land in onItemChosen or addComboToCart. The fields shop, orderType and takeoutInfo decide every
 * menu load, price and address prompt. Hand-offs with other pages go through CacheService keys,
 * which onLazyLoad reads and which are written before routing away.
 */
package com.elsazo.luckycup.menu;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.drawable.SplitRoundDrawable;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.base.format.LocationUtils;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.LazyLoadFragment;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.base.widget.VisibleCallBackFragment;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.common.ClickDispatcher;
import com.elsazo.luckycup.module.common.ads.AdClickListener;
import com.elsazo.luckycup.module.common.ads.AdInfo;
import com.elsazo.luckycup.module.common.ads.BannerView;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.common.decoration.StickyHeaderDecoration;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.dialog.CupErrorDialog;
import com.elsazo.luckycup.module.order.dialog.CupTipDialog;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallbacks;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.luckycup.module.order.menu.model.item.OrderCategoryImgItem;
import com.elsazo.luckycup.module.order.menu.model.item.OrderTabItem;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.order.menu.model.item.TakeoutInfoItem;
import com.elsazo.luckycup.module.order.menu.search.SearchGoodsActivity;
import com.elsazo.luckycup.module.order.menu.search.SearchGoodsListener;
import com.elsazo.luckycup.module.order.menu.widget.NestedMenuParentView;
import com.elsazo.luckycup.module.order.menu.widget.NoticeView;
import com.elsazo.luckycup.module.order.menu.widget.PointCollectView;
import com.elsazo.luckycup.module.order.model.PointInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.router.XykPath;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.confirm.ShopConfirmActivity;
import com.elsazo.luckycup.module.shop.dialog.ShopTipDialog;
import com.elsazo.luckycup.order.menu.tab.MenuTabAdapter;
import com.elsazo.luckycup.order.menu.cart.CartAdapter;
import com.elsazo.luckycup.order.menu.market.adapter.MarketAdapter;
import com.elsazo.luckycup.menu.product.CategoryMenuAdapter;
import com.elsazo.luckycup.order.flow.animation.FlyAnimationHelper;
import com.elsazo.luckycup.cart.CartPresenter;
import com.elsazo.luckycup.cart.CartView;
import com.elsazo.luckycup.cart.ICartPresenter;
import com.elsazo.luckycup.cart.MenuPresenter;
import com.elsazo.luckycup.cart.MenuPageView;
import com.elsazo.luckycup.cart.MenuPresenterImpl;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.LogUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Menu page for one shop. It shows categories, products, the banner and the bottom cart bar, and
 * switches between pickup (orderType 1) and takeout (orderType 2). Loading goes through
 * menuPresenter, and cart changes go through cartPresenter.
 */
public class MenuFragment extends LazyLoadFragment
        implements MenuPageView, CartView, MenuTabAdapter.OnTabClickListener, ChooseCallback, SearchGoodsListener {

    /**
     * 点单流程宿主：收到选好的配送地址
     */
    public interface OrderFlowHostCallback {
        /**
         * Carries a delivery address chosen elsewhere in the flow; the fragment's own public
         * onAddressChanged has the same shape and stores the address in takeoutInfo, the header
         * title and the takeout cache key.
         */
        void onAddressChanged(AddressItem address);
    }

    /**
     * Read by every menu and price load and by showCartData, showCart and the confirm action; the
     * pickup and takeout tabs, onLazyLoad's cached value and showShop (forced to 1 when takeout is
     * closed) change it.
     */
    private int orderType = 1; // 点餐模式（1：自提，2：外卖）

    /**
     * Holds keyed click actions for orderConfirm: the current key, switched between order_confirm
     * and choose_location by showCart, decides whether a tap confirms the order or opens address
     * selection.
     */
    private final ClickDispatcher actionHandler = new ClickDispatcher();

    /**
     * Null until the first showShop; the tab handlers, the load-error retry and onLazyLoad test it
     * before choosing between refreshing this shop and looking up a recommended one.
     */
    private ShopInfo shop;
    /**
     * Shared by onFinish and onDismiss; each cancels the running set before replacing it, so only
     * one cart-icon pulse plays at a time.
     */
    private AnimatorSet cartAnimatorSet;
    private NestedMenuParentView menuRootView;
    private View menuContainer;
    private LoadingFrame loadingFrame;
    private View emptyLayout;
    private EmptyView emptyView;
    private TextView searchShop;
    private HorizontalTabView takeTab;
    private TextView searchText;
    private RecyclerView categoryRecycler;
    private RecyclerView menuRecycler;
    private BannerView bannerView;
    private View favourite;
    private TextView shopName;
    private ImageView shopImage;
    private TextView shopDistance;
    private View marketingPackUp;
    private TextView foodSafety;
    private NoticeView noticeView;
    private View marketingUnfold;
    private RecyclerView shopInfoList;
    private PointCollectView pointCollect;
    private View cartLayout;
    private RecyclerView cartRecycler;
    private ImageView orderCartButton;
    private View cartAnim;
    private View productAnim;
    private TextView orderGoodsCount;
    private TextView deliveryFee;
    private TextView totalPrice;
    private TextView orderConfirm;

    // presenter
    private MenuPresenter menuPresenter;
    /**
     * Package-private, unlike menuPresenter; it is created in onViewReady, so every callback that
     * uses it depends on that having run.
     */
    ICartPresenter cartPresenter;

    // adapters
    private LinearLayoutManager menuLayoutManager;
    /**
     * Replaced on every showMenuList and null before the first one; the decoration lambdas,
     * pending actions and auto-select helpers read this field when they run, so they see the
     * adapter current at that moment.
     */
    private CategoryMenuAdapter menuAdapter;
    /**
     * Replaced on every showCartItems; showMenuList and onMinusClick use its items to match menu
     * rows against cart lines, and skip that work while it is still null.
     */
    private CartAdapter cartAdapter;
    private MarketAdapter shopInfoAdapter;
    private MenuTabAdapter categoryAdapter;
    /**
     * A view found in the layout, not a fragment transaction; showing or hiding it opens or closes
     * the cart detail panel, and its visibility listener keeps the outside discount line in step.
     */
    private VisibleCallBackFragment cartGoodsFragment;
    // 外卖地址
    private TakeoutInfoItem takeoutInfo;
    /**
     * A single slot: when onLazyLoad finds more than one cached auto-selection before the menu
     * exists, the last one assigned replaces the others. showMenuList runs it and clears it.
     */
    private Runnable pendingAction;

    /**
     * When true, onLazyLoad reloads the shop by refreshing it or asking for a recommendation;
     * actions that leave for another screen or dialog set it false so coming back keeps the
     * current menu. onLazyLoad then resets it to whether fine location is granted.
     */
    private boolean autoLocate = true;// 定位

    /**
     * Starts unbounded, so isShowing stays false until the server reports a limit of at least 1.
     */
    private int maxAddNum = Integer.MAX_VALUE;
    /**
     * Last cart size passed to showCart; isShowing compares it with maxAddNum.
     */
    private int cartCount = 0; // 购物车商品数量
    private TextView discountDesc;
    private TextView outsideDiscountDesc;
    private TextView mealFee;
    private View bottomLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    /**
     * Sizes the title bar and the pickup tab. It reads takeTab, which initViews assigns, so the
     * views must already be found when this runs.
     */
    @Override
    protected void initData() {
        // 状态栏高度
        DimenUtils.setViewHeight(findView(R.id.page_title_layout),
                DimenUtils.getStatusBarHeight() + DimenUtils.dp2px(getResources().getInteger(R.integer.status_bar_height)));
        // 设置左右标题各占一半宽度
        DimenUtils.setViewWidth(takeTab, DimenUtils.getScreenWidth() / 2);

        // Only the pickup tab is added here. The takeout tab is added or removed per shop in
        // showShop. A tap before a shop has loaded does nothing.
        takeTab.setTextSize(18);
        takeTab.setTabWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Switching to pickup repaints the header for the shop, then reloads menu and prices with
        // orderType 1; loadMenu and updatePrice both take the type, so changing orderType alone
        // refreshes nothing.
        takeTab.addTab(ResourceUtils.getString(R.string.shop_side), v -> {
            if (shop != null) {
                orderType = 1;
                setPickupShop(shop);
                menuPresenter.loadMenu(shop, orderType);
                cartPresenter.updatePrice(shop, orderType);
            }
        });
    }

    /**
     * Wires the fixed click targets. For actionHandler, the two keyed actions are registered
     * before the default key is set and before it becomes orderConfirm's listener.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        // 底部表单变化
        menuRootView.setTransDistanceCallback((currentTransDistance, stopDist) -> {
            // Banner autoplay stops once the menu panel has moved past two thirds of its stop
            // distance; with stopDist 300, a translation of 201 pauses it and 200 or less resumes
            // it.
            if (currentTransDistance > (stopDist * 2f / 3.0f)) bannerView.setAutoPlay(false);
            else bannerView.setAutoPlay(true);
        });

        // 展开详情
        orderCartButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // Toggles the cart detail panel; showCartItems and onMinusClick trigger this same
                // toggle through performClick.
                if (cartGoodsFragment.getVisibility() == View.VISIBLE) cartGoodsFragment.setVisibility(View.GONE);
                else cartGoodsFragment.setVisibility(View.VISIBLE); // 展示
            }
        });
        cartGoodsFragment.setVisibleChangeListener(visibility -> {
            if (visibility == View.GONE) {
                // The outside discount line comes back only if showTip left text in it. With the
                // panel open it is hidden, since discountDesc carries the same text.
                if (!TextUtils.isEmpty(outsideDiscountDesc.getText())) outsideDiscountDesc.setVisibility(View.VISIBLE);
            } else {
                outsideDiscountDesc.setVisibility(View.GONE);
            }
        });
        // An empty listener makes the view clickable, so taps on it are consumed there and not
        // passed on to the views behind or around it.
        findView(R.id.cart_header_layout).setOnClickListener(v -> {

        });
        findView(R.id.clear_cart).setOnClickListener(v -> showClearCartDialog());
        // 点击收起
        cartGoodsFragment.setOnClickListener(v -> cartGoodsFragment.setVisibility(View.GONE));
        // Same consuming listener for the bottom bar.
        bottomLayout.setOnClickListener(v -> {

        });
        // Same consuming listener for the empty-state layout, so it takes the taps while it covers
        // the menu.
        emptyLayout.setOnClickListener(v -> {

        });
        // The search-shop button and the pickup title both open the nearby-shop route.
        searchShop.setOnClickListener(v -> AppRouter.routeUrl("/shop/near"));

        // The unfolded notice panel hides itself on tap; showShopNotices re-shows it through
        // marketingPackUp when the notice list is not a single entry.
        marketingUnfold.setOnClickListener(v -> v.setVisibility(View.GONE));

        actionHandler.addListener("order_confirm", v -> {
            // In takeout mode the current address is stored under key_order_takeout_info before
            // confirming. onLazyLoad reads back the same key when a shop is reopened from cache.
            if (orderType == 2)
                ServiceManager.getService(CacheService.class)
                        .saveCache("key_order_takeout_info", takeoutInfo);
            cartPresenter.confirmOrder();
        });
        // Used instead of confirming when showCart finds no takeout address; AddressSelectDelegate
        // is handed this fragment.
        actionHandler.addListener("choose_location", v ->
                ServiceManager.getService(AddressService.class)
                        .chooseAddress(shop, new AddressSelectDelegate(this)));
        // order_confirm is the default; showCart resets it on every call before deciding whether
        // to switch to choose_location.
        actionHandler.setCurrentKey("order_confirm");
        orderConfirm.setOnClickListener(actionHandler);
        searchText.setOnClickListener(v -> {
            // The search page gets this fragment through the cache, not the intent, so the
            // listener is stored before the activity starts.
            ServiceManager.getService(CacheService.class).saveCache("search_goods_listener", this);
            startActivity(new Intent(v.getContext(), SearchGoodsActivity.class));
            // Turned off so the next onLazyLoad, on coming back from search, does not reload the
            // shop.
            autoLocate = false;
        });
        findView(R.id.pin_layout).setOnClickListener(v -> {
            AppRouter.routeUrl("/pages/index/index?to=joint");
        });

    }

    @Override
    protected void onViewReady() {
        // Both presenters are created and attached here; every view callback and listener that
        // touches them depends on this having run.
        menuPresenter = new MenuPresenterImpl();
        menuPresenter.attachView(this);
        cartPresenter = new CartPresenter();
        cartPresenter.attachView(this);
        // The spinner shows only when fine location is granted; without it the page keeps the
        // empty layout, which showNoLocation can fill in.
        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION))
            loadingFrame.showNormalLoading();
    }

    @Override
    protected void initViews() {
        menuRootView = findView(R.id.menu_root_view);
        menuContainer = findView(R.id.menu_container);
        loadingFrame = findView(R.id.loadingFrame);
        // 加载失败（门店未找到）
        emptyLayout = findView(R.id.empty_layout);
        // Visible from the start and hidden only in showShop, once a shop has been loaded.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView = findView(R.id.empty_view);
        // 搜索门店
        searchShop = findView(R.id.search_shop);
        // 外卖/自提
        takeTab = findView(R.id.takeTab);
        // 搜索商品
        searchText = findView(R.id.search_text);
        // Keeps the search box at least a fifth of the screen wide, e.g. 216 px on a 1080 px
        // screen.
        searchText.setMinWidth(DimenUtils.getScreenWidth() / 5);
        searchText.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(15),
                ColorUtils.getColor(R.color.white)));
        // 分类
        categoryRecycler = findView(R.id.categoryRecyclerView);
        // 商品
        menuRecycler = findView(R.id.menuRecyclerView);
        // 广告
        bannerView = findView(R.id.banner_view);
        bannerView.setDefaultBannerResId(R.drawable.img_banner_default_menu);
        bannerView.setBannerRadius(DimenUtils.dp2px(6));
        // Banner height follows a 320:1080 ratio of the screen width, so a 1440 px screen gets
        // 1440 × 320 / 1080 = 426 px after integer division.
        DimenUtils.setViewHeight(bannerView, DimenUtils.getScreenWidth() * 320 / 1080);
        // 收藏
        favourite = findView(R.id.favourite);
        // 门店名称
        shopName = findView(R.id.shop_name);
        // 门店图片
        shopImage = findView(R.id.shop_img);
        // 门店距离
        shopDistance = findView(R.id.shop_distance);
        // 打包&食安 收起视图
        marketingPackUp = findView(R.id.marketing_pack_up);
        // 食安
        foodSafety = findView(R.id.food_safety);
        // 公告
        noticeView = findView(R.id.notice_view);
        // 打包&食安
        marketingUnfold = findView(R.id.marketing_unfold);
        shopInfoList = findView(R.id.shop_info_list);
        // 集点信息
        pointCollect = findView(R.id.point_collect);
        // cart
        cartLayout = findView(R.id.cart_layout);
        // 底部购物车列表
        cartRecycler = findView(R.id.cartRecyclerView);
        // 底部购物车详情
        cartGoodsFragment = findView(R.id.cart_goods_layout);
        // 底部商品活动详情
        discountDesc = findView(R.id.discountDesc);
        // 底部商品活动详情（外部）
        outsideDiscountDesc = findView(R.id.discount_desc_outside);
        // 外卖打包费
        mealFee = findView(R.id.meal_fee);
        bottomLayout = findView(R.id.bottom_layout);
        // First two-colour background for the bottom bar, split at a quarter of the screen width;
        // showCart replaces it with one split at the measured width of the confirm button.
        bottomLayout.setBackground(new SplitRoundDrawable(
                DimenUtils.dp2px(26),
                DimenUtils.getScreenWidth() / 4,
                Color.parseColor("#0E0E0E"),
                ColorUtils.getColor(R.color.red)));
        // 购物车
        orderCartButton = findView(R.id.order_cart);
        // 飞入动画效果
        cartAnim = findView(R.id.cart_anim);
        // productAnim is the view that FlyAnimationHelper moves; cartAnim, found just above, is
        // both its landing rect through getBounds and the icon that pulses.
        productAnim = findView(R.id.product_anim);
        // 商品数量
        orderGoodsCount = findView(R.id.order_goods_count);
        // 配送费
        deliveryFee = findView(R.id.delivery_fee);
        // 总共价格
        totalPrice = findView(R.id.total_price);
        // 下单
        orderConfirm = findView(R.id.order_confirm);

    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops banner autoplay while hidden; onLazyLoad turns it back on.
        bannerView.setAutoPlay(false);
    }

    @Override
    public void showAds(@NonNull List<AdInfo> adInfoList) {
        // An empty ad list hides the banner entirely, which moves the menu container up;
        // adjustMenuHeight at the end recomputes the container height in either case.
        if (adInfoList.isEmpty()) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            // Only onAdClickAt acts: each click is logged and passed to handleAdUrl, which chooses
            // between locating a product, selecting a category and routing.
            bannerView.setAdInfos(adInfoList, new AdClickListener() {
                @Override
                public void onAdClickAt(AdInfo adInfo, int clickPosition) {
                    AppLogger.info("点击广告： %s", adInfo.getAdUrl());
                    handleAdUrl(adInfo.getAdUrl());
                }

                @Override
                public void onAdClick(AdInfo adInfo) {

                }
            });
        }
        adjustMenuHeight();
    }

    @Override
    public void showCupTip(String productId) {
        // Returns early when detached, since the dialog needs a Context.
        if (getContext() == null) return;
        CupTipDialog cupTipDialog = new CupTipDialog(getContext());
        // The first action searches the current menu items for the product id and adds one unit of
        // the first match; when nothing matches, including when the adapter has no item list, the
        // cup error dialog opens. The second action does nothing.
        cupTipDialog.setListeners(() -> {
            boolean matched = false;
            List<IItem> items = menuAdapter.getItems();
            if (items != null) {
                for (IItem item : items) {
                    if (item instanceof ProductItem && Objects.equals(productId, ((ProductItem) item).getProduct().productId)) {
                        matched = true;
                        if (cartPresenter != null) cartPresenter.updateProductCount((ProductItem) item, 1);
                        break;
                    }
                }
            }
            if (!matched) showCupErrorDialog();
        }, () -> {

        });
        cupTipDialog.show();
    }

    /**
     * Builds the product list for a newly loaded menu, wires the row clicks, and then runs any
     * pending auto-selection.
     */
    @Override
    public void showMenuList(@NonNull List<IItem> recommends) {
        menuAdapter = new CategoryMenuAdapter(getContext(), recommends);
        // The adapter reports category changes as old and new names, and the new name selects the
        // matching tab.
        menuAdapter.setChangeListener((oldCategory, newCategory) -> categoryAdapter.selectTabByText(newCategory));
        menuLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The recycler outlives its adapters, so decorations are added only on the first call;
        // otherwise each reload would stack another sticky header and more bottom space.
        if (menuRecycler.getItemDecorationCount() == 0) {
            // 粘性布局
            menuRecycler.addItemDecoration(new StickyHeaderDecoration(getContext(), 36));
            // 底部空布局
            menuRecycler.addItemDecoration(new SectionSpaceDecoration(position -> menuAdapter.getItems().size() - 1 == position, DimenUtils.dp2px(50)));
        }
        menuRecycler.setLayoutManager(menuLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        // The cart may not have arrived yet. showCartItems does the same refresh from the other
        // side, so whichever list arrives second syncs both.
        if (cartAdapter != null)
            menuPresenter.refreshItems(recommends, cartAdapter.getItems());
        // Row click routing: quick add and plus add one unit directly; spec, combo and combo group
        // open the attribute dialog; coupons open the coupon page; minus removes a unit from the
        // cart.
        menuAdapter.setListener(new CategoryMenuAdapter.MenuClickListener() {
            private void disableAutoLocate() {
                autoLocate = false;
            }

            @Override
            public void onCategoryImageClick(OrderCategoryImgItem imgItem) { // 广告
                if (!TextUtils.isEmpty(imgItem.adLink))
                    handleAdUrl(imgItem.adLink);
            }

            @Override
            public void onQuickAdd(ProductItem productItem, int adapterPosition) {
                // The cart is updated before the fly animation, and an exception from the
                // animation is caught so it does not leave the click handler.
                cartPresenter.updateProductCount(productItem, 1);
                try {
                    playFlyToCartAnim(menuRecycler, adapterPosition);
                } catch (Exception e) {
                }
            }

            // Collects the virtual products in menu order and caches them with the shop under
            // key_coupon_list and key_shop, then opens the coupon page on the clicked item's
            // index. With virtual items [A, B, C], clicking B passes tab 1, and indexOf -1 is
            // clamped to tab 0.
            @Override
            public void onCouponClick(ProductItem productItem, int adapterPosition) {
                disableAutoLocate();
                // 跳转红码页
                List<ProductItem> items = new ArrayList<>();
                if (menuAdapter != null) {
                    for (IItem item : menuAdapter.getItems()) {
                        if (!(item instanceof ProductItem)) continue;
                        if (((ProductItem) item).getProduct().isProductVirtual())
                            items.add((ProductItem) item);
                    }
                }
                ServiceManager.getService(CacheService.class).saveCache("key_coupon_list", items);
                ServiceManager.getService(CacheService.class).saveCache("key_shop", shop);
                AppRouter.navigateWithParam("/menu/coupongroup", "tab", Math.max(0, items.indexOf(productItem)));
            }

            // Adds one unit and flies a copy from the row's number view to the cart icon.
            @Override
            public void onPlusClick(ProductItem productItem, int adapterPosition) {
                // 商品飞入购物车
                cartPresenter.updateProductCount(productItem, 1);
                playFlyToCartAnim(menuRecycler, adapterPosition);
            }

            @Override
            public void onSpecClick(ProductItem productItem, int adapterPosition) {
                // A plain result from the dialog goes through the fragment's onItemChosen, which
                // adds chooseNumber units, and a combo result goes straight to addComboToCart;
                // both then fly from this row. The other callbacks delegate to ChooseCallbacks,
                // passing the anonymous callback itself.
                disableAutoLocate();
                // 显示规格
                ServiceManager.getService(ProductChooseAttributeService.class)
                        .chooseProductAttribute(shop, productItem, new ChooseCallback() {
                            @Override
                            public void onItemChosen(ProductItem chooseItem) {
                                MenuFragment.this.onItemChosen(chooseItem);
                                playFlyToCartAnim(menuRecycler, adapterPosition);
                            }

                            @Override
                            public void onComboChosen(ProductItem combo, List<ProductItem> comboItems) {
                                cartPresenter.addComboToCart(combo, comboItems);
                                playFlyToCartAnim(menuRecycler, adapterPosition);
                            }

                            @Override
                            public Rect getBounds() {
                                return ChooseCallbacks.getBounds(this);
                            }

                            @Override
                            public void onFinish() {
                                ChooseCallbacks.onFinish(this);
                            }

                            @Override
                            public boolean isShowing() {
                                return ChooseCallbacks.isShowing(this);
                            }

                            @Override
                            public void onDismiss() {
                                ChooseCallbacks.onDismiss(this);
                            }

                            @Override
                            public void onItemRemoved(ProductItem chooseItem) {
                                ChooseCallbacks.onItemRemoved(this, chooseItem);
                            }
                        });
            }

            @Override
            public void onComboClick(ProductItem productItem, int adapterPosition) {
                disableAutoLocate();
                // Opens the same attribute dialog for a combo; a combo result goes to
                // addComboToCart and animates from the clicked row.
                ServiceManager.getService(ProductChooseAttributeService.class)
                        .chooseProductAttribute(shop, productItem, new ChooseCallback() {
                            @Override
                            public void onItemChosen(ProductItem chooseItem) {

                            }

                            @Override
                            public void onComboChosen(ProductItem combo, List<ProductItem> comboItems) {
                                cartPresenter.addComboToCart(combo, comboItems);
                                playFlyToCartAnim(menuRecycler, adapterPosition);
                            }

                            @Override
                            public Rect getBounds() {
                                return ChooseCallbacks.getBounds(this);
                            }

                            @Override
                            public void onFinish() {
                                ChooseCallbacks.onFinish(this);
                            }

                            @Override
                            public boolean isShowing() {
                                return ChooseCallbacks.isShowing(this);
                            }

                            @Override
                            public void onDismiss() {
                                ChooseCallbacks.onDismiss(this);
                            }

                            @Override
                            public void onItemRemoved(ProductItem chooseItem) {
                                ChooseCallbacks.onItemRemoved(this, chooseItem);
                            }
                        });
            }

            @Override
            public void onComboGroupClick(ProductItem item, int adapterPosition) { //选择复合商品
                disableAutoLocate();
                // Combo groups are handled as in onSpecClick: plain results through onItemChosen,
                // combo results through addComboToCart, each followed by the fly animation.
                ServiceManager.getService(ProductChooseAttributeService.class).chooseProductAttribute(shop, item, new ChooseCallback() {
                    @Override
                    public void onItemChosen(ProductItem chooseItem) {
                        MenuFragment.this.onItemChosen(chooseItem);
                        playFlyToCartAnim(menuRecycler, adapterPosition);
                    }

                    @Override
                    public void onComboChosen(ProductItem combo, List<ProductItem> comboItems) {
                        cartPresenter.addComboToCart(combo, comboItems);
                        playFlyToCartAnim(menuRecycler, adapterPosition);
                    }

                    @Override
                    public Rect getBounds() {
                        return ChooseCallbacks.getBounds(this);
                    }

                    @Override
                    public void onFinish() {
                        ChooseCallbacks.onFinish(this);
                    }

                    @Override
                    public boolean isShowing() {
                        return ChooseCallbacks.isShowing(this);
                    }

                    @Override
                    public void onDismiss() {
                        ChooseCallbacks.onDismiss(this);
                    }

                    @Override
                    public void onItemRemoved(ProductItem chooseItem) {
                        ChooseCallbacks.onItemRemoved(this, chooseItem);
                    }
                });
            }

            // Minus works on cart lines, not on the menu row: it acts only when exactly one cart
            // line carries this product id.
            @Override
            public void onMinusClick(ProductItem productItem, int adapterPosition) { // 减少一件
                // 从购物车前面减一件商品
                if (cartAdapter != null) {
                    List<CartProductItem> productItems =
                            cartPresenter.filterCartItems(cartAdapter.getItems(), productItem.getProduct().productId);
                    // A single matching line for an ordinary product is decreased and animated
                    // out. A combo or combo group is not reduced from the menu; a tip is shown and
                    // the cart panel is toggled so the line can be edited there.
                    if (productItems.size() == 1) {
                        CartProductItem item = productItems.get(0);
                        if (item.getProduct().isProductCombo() || item.getProduct().isProductComboGroup()) {
                            // 套餐商品无法在此移除，提示并展开购物车
                            ToastUtils.show(ResourceUtils.getString(R.string.product_combo_minus_tip));
                            orderCartButton.performClick();
                        } else {
                            cartPresenter.decreaseCartProduct(item);
                            FlyAnimationHelper.playFlyOutAnim(productAnim, MenuFragment.this);
                        }
                    } else {
                        // No matching line, or several, such as the same drink in two specs, also
                        // shows a tip and toggles the cart panel, since more than one line could
                        // be meant.
                        ToastUtils.show(ResourceUtils.getString(R.string.product_minus_tip));
                        orderCartButton.performClick();
                    }
                }
            }
        });
        // Runs the auto-selection parked by onLazyLoad now that menuAdapter exists. While
        // ShopConfirmActivity is on top it waits for the next resume; either way the slot is
        // cleared after it runs, so it fires once.
        if (pendingAction != null) {
            if (ActivityStack.instance.getTopActivity() instanceof ShopConfirmActivity) {
                setPendingResumeTask(() -> {
                    pendingAction.run();
                    pendingAction = null;
                });
            } else {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }

    /**
     * Builds the category tab list; the first tab is preselected so a new menu starts on its first
     * category.
     */
    @Override
    public void showCategoryTabs(@NonNull List<IItem> containers) {
        categoryAdapter = new MenuTabAdapter(getContext(), categoryRecycler, containers);
        if (!containers.isEmpty()) categoryAdapter.setSelectedItem(containers.get(0));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        categoryRecycler.setAdapter(categoryAdapter);
        // 底部空布局
        if (categoryRecycler.getItemDecorationCount() == 0) {
            // Added once, as for the menu; the predicate reads categoryAdapter when drawing and
            // pads after the last tab.
            categoryRecycler.addItemDecoration(new SectionSpaceDecoration(position -> categoryAdapter.getItems().size() - 1 == position, 50));
        }
        // Tab taps come back to onTabClick, which scrolls the product list.
        categoryAdapter.setOnTabClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void notifyMenuChanged() {
        // Relies on showMenuList having created menuAdapter.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoShopFound() {
        loadingFrame.hide();
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.showShopEmpty("搜索不到附近门店");
    }

    @Override
    public void showNoLocation() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.showNoLocation("未开启定位信息，无法为您匹配附近门店\n可手动搜索门店下单");
        // The settings action opens the system location settings and queues a resume task: back on
        // this page, fine-location permission triggers a new recommended-shop lookup, and without
        // it nothing happens.
        emptyView.showAction(ResourceUtils.getString(R.string.goto_setting_location), v -> {
            LocationUtils.openLocationSettings(getContext());
            // 从设置页返回后，若已授权则重新定位
            setPendingResumeTask(() -> {
                if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    menuPresenter.loadRecommendedShop();
                }
            });
        });
    }

    private void scrollToMenuPosition(int position) {
        menuAdapter.resetThrottle();
        // 滚动
        int first = menuLayoutManager.findFirstVisibleItemPosition();
        int last = menuLayoutManager.findLastVisibleItemPosition();
        // Three cases by where the target sits: at or above the first visible row it jumps so that
        // row is at the top; inside the visible range it scrolls by the child's top; below the
        // last visible row it jumps again.
        if (position <= first) {
            menuLayoutManager.scrollToPositionWithOffset(position, 0);
        } else if (position <= last) {
            int delta = position - first;
            // getChildAt counts from the first attached child, so the distance from first picks
            // the view; with first 5 and target 8 it takes child 3, and scrolling by its top
            // brings row 8 to the top edge.
            View item = menuLayoutManager.getChildAt(delta);
            // If that child is not laid out, nothing scrolls.
            if (item != null) {
                int y = item.getTop();
                menuRecycler.scrollBy(0, y);
            }
        } else {
            menuLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * SearchGoodsListener entry. The work is posted 10 ms later; it collapses the panel and opens
     * the flow for the product's kind, checked in order: combo, virtual (coupon page), combo
     * group, then a plain product with status 1. Any other status does nothing.
     */
    @Override
    public void onProductSelected(IItem item) {
        postToMainDelayed(() -> {
            if (item instanceof ProductItem) {
                // Keeps the next onLazyLoad from reloading the shop when the user comes back from
                // the dialog or the coupon page.
                autoLocate = false;
                menuRootView.collapse();
                ProductItem productItem = (ProductItem) item;
                // Inside this lambda, this is the fragment, so each callback class is built around
                // the fragment.
                if (productItem.getProduct().isProductCombo()) {
                    // 选择规格
                    ServiceManager.getService(ProductChooseAttributeService.class)
                            .chooseProductAttribute(shop, productItem, new ComboChooseCallback(this));
                } else if (productItem.getProduct().isProductVirtual()) {
                    // 跳转红码页
                    List<ProductItem> items = new ArrayList<>();
                    if (menuAdapter != null) {
                        for (IItem recommendItem : menuAdapter.getItems()) {
                            if (!(recommendItem instanceof ProductItem)) continue;
                            if (((ProductItem) recommendItem).getProduct().isProductVirtual())
                                items.add((ProductItem) recommendItem);
                        }
                    }
                    ServiceManager.getService(CacheService.class).saveCache("key_coupon_list", items);
                    ServiceManager.getService(CacheService.class).saveCache("key_shop", shop);
                    AppRouter.navigateWithParam("/menu/coupongroup", "tab",
                            Math.max(0, items.indexOf(productItem)));
                } else if (productItem.getProduct().isProductComboGroup()) {
                    ServiceManager.getService(ProductChooseAttributeService.class)
                            .chooseProductAttribute(shop, productItem, new ComboGroupChooseCallback(this));
                } else if (productItem.getProduct().getStatus() == 1) {
                    ServiceManager.getService(ProductChooseAttributeService.class)
                            .chooseProductAttribute(shop, productItem, new ProductChooseCallback(this));
                }
            }
        }, 10);
    }

    @Override
    public void onItemChosen(ProductItem item) {
        // Adds the dialog's chosen quantity in one call; chooseNumber 3 raises the count by 3.
        cartPresenter.updateProductCount(item, item.getChooseNumber());
    }

    @Override
    public void onComboChosen(ProductItem combo, List<ProductItem> comboItems) {
        ChooseCallbacks.onComboChosen(this, combo, comboItems);
    }

    @Override
    public void onItemRemoved(ProductItem item) {
        ChooseCallbacks.onItemRemoved(this, item);
    }

    @Override
    public void scrollToProduct(@NonNull ProductItem shopItem, int position) {
        try {
            int offset = DimenUtils.dp2px(44);
            // Places the product 44dp below the list's top edge. An exception, such as a null
            // menuLayoutManager before any menu exists, is caught and nothing scrolls.
            menuLayoutManager.scrollToPositionWithOffset(position, offset);
        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void setTabIndex(int tabIndex) {
        try {
            // An out-of-range index throws here, before anything changes, so the catch leaves the
            // tabs as they were.
            IItem tabItem = categoryAdapter.getItems().get(tabIndex);
            categoryAdapter.setSelectedItem(tabItem);
            categoryAdapter.notifyDataSetChanged();
            // Scrolls the tab list so the chosen tab is at its top; onTabClick then scrolls the
            // products to that section.
            if (categoryRecycler.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) categoryRecycler.getLayoutManager())
                        .scrollToPositionWithOffset(tabIndex, 0);
            }
            onTabClick(tabItem);
        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    public void showError(int code, @Nullable String msg) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onTabClick(IItem item) {
        if (item instanceof OrderTabItem) {
            int position = menuAdapter.indexOfStickName(((OrderTabItem) item).getTabText());
            // indexOfStickName returns a negative value when no section has that tab text, and then
            // nothing scrolls.
            if (position >= 0) {
                scrollToMenuPosition(position);
                // Collapses the nested panel after the jump, as onProductSelected does.
                menuRootView.collapse();
            }
        }
    }

    @Override
    public void showLoadError() {
        // Retry reuses the shop when one is known and otherwise asks for a recommendation again.
        loadingFrame.showError(v -> {
            if (shop != null) {
                menuPresenter.refreshShop(shop.getShopId());
            } else {
                menuPresenter.loadRecommendedShop();
            }
        });
    }

    private void playFlyToCartAnim(RecyclerView recyclerView, int adapterPosition) {
        // 显示动画效果
        ItemViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(adapterPosition);
        // Only rows laid out on screen have a holder; for a row off screen the animation is
        // skipped.
        if (holder != null) {
            View numberView = holder.itemView.findViewById(R.id.number);
            if (numberView != null) {
                Rect bounds = DimenUtils.getViewRect(numberView);
                // Moves the start rect up 80 px and adds the status-bar height to the top only: a
                // number view at top 500 and bottom 560 with a 60 px status bar starts from top
                // 480 and bottom 480.
                bounds.top = bounds.top - 80 + DimenUtils.getStatusBarHeight();
                bounds.bottom -= 80;
                // Flies productAnim from there to the cart icon rect that getBounds returns.
                FlyAnimationHelper.playFlyAnim(productAnim, bounds, getBounds(), MenuFragment.this);
            }
        }
    }

    @Override
    public Rect getBounds() {
        // Screen rect of cartAnim, used as the landing point for fly-in animations and as the
        // bounds this fragment reports as a ChooseCallback.
        return DimenUtils.getViewRect(cartAnim);
    }

    @Override
    public void onFinish() {
        // Pulses the cart icon 1 → 1.25 → 1 on both axes over 300 ms, after cancelling any pulse
        // still running.
        if (cartAnimatorSet != null) cartAnimatorSet.cancel();
        cartAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cartAnim, "scaleX", 1f, 1.25f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cartAnim, "scaleY", 1f, 1.25f, 1f);
        cartAnimatorSet.playTogether(scaleX, scaleY);
        cartAnimatorSet.setDuration(300);
        cartAnimatorSet.start();
    }

    @Override
    public List<IItem> getItems() {
        List<IItem> items = new ArrayList<>();
        // Returns a new list, empty when no menu has been built, so callers cannot change the
        // adapter's list through it.
        if (menuAdapter != null && menuAdapter.getItems() != null) items.addAll(menuAdapter.getItems());
        return items;
    }

    /**
     * Each lazy load refreshes the search hint, applies the cached orderType and shopId, reloads
     * or recommends a shop, restarts the banner, and handles cached product or category targets.
     */
    @Override
    public void onLazyLoad(int times) {
        // 自动加载界面
        searchText.setHint(ServiceManager.getService(ConfigService.class)
                .getSearchWord(ResourceUtils.getString(R.string.search_goods)));
        String shopId = ServiceManager.getService(CacheService.class).getCache("shopId", true);
        Integer orderType = ServiceManager.getService(CacheService.class).getCache("orderType", true);
        // The local orderType shadows the field. A cached value that differs from the field is
        // applied, and 200 ms later the tab bar moves to index 0 for pickup or 1 for takeout.
        if (orderType != null && this.orderType != orderType) {
            this.orderType = orderType;
            postToMainDelayed(() -> takeTab.selectTab(orderType == 1 ? 0 : 1), 200);
            AppLogger.info("自动切换点餐模式为 %s", this.orderType == 1 ? "自提" : "外卖");
        }
        // Three shop paths: a cached shopId comes first; otherwise, with autoLocate, the current
        // shop is refreshed or a recommended one is loaded; otherwise a lookup runs only when fine
        // location is not granted.
        if (!TextUtils.isEmpty(shopId)) {
            // 加载门店信息
            ServiceManager.getService(ShopService.class).getShopInfo(shopId, new ShopService.ShopCallback() {
                @Override
                public void onShopFound(@NonNull ShopInfo shopInfo) {
                    // Reads the saved takeout address before showShop, so showDeliveryShop can put
                    // it in the header.
                    takeoutInfo = ServiceManager.getService(CacheService.class)
                            .getCache("key_order_takeout_info");
                    // Ads and points for the cached shop are requested before showShop starts the
                    // menu load.
                    menuPresenter.loadAdsAndPoints(shopInfo);
                    showShop(shopInfo);
                }
            });
        } else if (autoLocate) {
            if (shop != null) {
                menuPresenter.refreshShop(shop.getShopId());
            } else {
                menuPresenter.loadRecommendedShop();
            }
        } else {
            if (!PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION))
                menuPresenter.loadRecommendedShop();
        }
        // Recomputed on every lazy load from the location permission, whatever the handlers set
        // before.
        autoLocate = PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        bannerView.setAutoPlay(true);
        // 选择商品
        String productId = ServiceManager.getService(CacheService.class).getCache("productId", true);
        // Each cached target runs at once if the menu is built and is otherwise parked in
        // pendingAction for showMenuList. Id, name and category are checked in that order, so
        // before the menu exists a category target beats a name, and a name beats an id, for the
        // single slot.
        if (!TextUtils.isEmpty(productId)) {
            AppLogger.info("自动定位商品： %s", productId);
            if (menuAdapter == null || menuAdapter.getItems().isEmpty()) {
                this.pendingAction = () -> autoSelectProductById(productId);
            } else {
                autoSelectProductById(productId);
            }
        }
        String productName = ServiceManager.getService(CacheService.class).getCache("productName", true);
        if (!TextUtils.isEmpty(productName)) {
            AppLogger.info("自动定位商品： %s", productName);
            if (menuAdapter == null || menuAdapter.getItems().isEmpty()) {
                this.pendingAction = () -> autoChooseProductByName(productName);
            } else {
                autoChooseProductByName(productName);
            }
        }
        String categoryNameSale = ServiceManager.getService(CacheService.class).getCache("categoryNameSale", true);
        if (!TextUtils.isEmpty(categoryNameSale)) {
            AppLogger.info("自动定位分类： %s", categoryNameSale);
            // Unlike the product targets, readiness is judged here by categoryAdapter.
            if (categoryAdapter == null || categoryAdapter.getItems().isEmpty()) {
                this.pendingAction = () -> {
                    if (menuPresenter != null) menuPresenter.selectCategory(categoryNameSale);
                };
            } else {
                if (menuPresenter != null) menuPresenter.selectCategory(categoryNameSale);
            }
        }
    }

    @Override
    public void confirmNearestShop(@NonNull ShopInfo shopInfo) {
        // The proposed nearest shop is cached under key_shop for the confirm page, and a tip
        // anchored at the shop name is shown over menuRootView.
        ServiceManager.getService(CacheService.class).saveCache("key_shop", shopInfo);
        AppRouter.routeUrl("/shop/confirm");
        TipViewHelper.showTip(menuRootView, shopName,
                "已为您匹配最近门店 下单后自助取餐",
                ColorUtils.getColor(R.color.white), ColorUtils.getColor(R.color.black_80));
    }

    @Override
    public void showShopNotices(@NonNull List<IItem> categoryList) {
        // A list of exactly one entry shows only the food-safety link. Any other size, including
        // an empty list, shows the notice ticker and a full list, whose panel opens from
        // marketingPackUp.
        if (categoryList.size() == 1) { // 默认展示食安
            foodSafety.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            // shop is read when the link is tapped, so the preview uses the id of the shop current
            // at that moment.
            marketingPackUp.setOnClickListener(v -> {
                AppRouter.routeUrl(ServerUrls.rewriteApiHost("https://shop.example/#/preview/foodSafety")
                        + "?shopId=" + shop.getShopId());
            });
        } else {
            foodSafety.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setNoticeList(categoryList);
            shopInfoAdapter = new MarketAdapter(getContext(), categoryList);
            shopInfoList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            shopInfoList.setAdapter(shopInfoAdapter);
            marketingPackUp.setOnClickListener(v -> marketingUnfold.setVisibility(View.VISIBLE));
        }
    }

    @Override
    public void showShop(@NonNull ShopInfo shopInfo) {
        // Hides the empty state first; from here on shop is non-null.
        emptyLayout.setVisibility(View.GONE);
        emptyView.hide();
        shop = shopInfo;
        // Menu and prices load for the current orderType; when takeout is closed, the branch below
        // forces orderType to 1 and loads both again.
        menuPresenter.loadMenu(shopInfo, orderType);
        cartPresenter.updatePrice(shopInfo, orderType);
        AppLogger.info("加载门店信息：" + JSON.toJSONString(shopInfo));
        if (shopInfo.isTakeoutOpen()) {
            AppLogger.info("门店开启了外卖");
            // The takeout tab switches to orderType 2, repaints the header for delivery and
            // reloads menu and prices, using the shop field at tap time.
            takeTab.addTab(ResourceUtils.getString(R.string.out_side), v -> {
                orderType = 2;
                showDeliveryShop(shop);
                menuPresenter.loadMenu(shop, orderType);
                cartPresenter.updatePrice(shop, orderType);
            });

        } else {
            AppLogger.info("门店关闭了外卖");
            takeTab.removeTab(ResourceUtils.getString(R.string.out_side));
            orderType = 1;
            menuPresenter.loadMenu(shop, 1);
            cartPresenter.updatePrice(shop, orderType);
        }
        // The header is drawn last, from the final orderType.
        if (orderType == 1) {
            setPickupShop(shop);
        } else {
            showDeliveryShop(shop);
        }
    }

    @Override
    public void showLoading() {
        loadingFrame.showNormalLoading();
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    /**
     * Opens the attribute dialog for the first menu product whose name equals productName, with
     * this fragment as the callback, so the choice arrives in onItemChosen; with no match nothing
     * happens.
     */
    private void autoChooseProductByName(String productName) {
        if (menuAdapter == null) return;
        for (IItem item : menuAdapter.getItems()) {
            if (!(item instanceof ProductItem)) continue;
            ProductItem productItem = (ProductItem) item;
            if (Objects.equals(productName, productItem.getProduct().productName)) {
                ServiceManager.getService(ProductChooseAttributeService.class)
                        .chooseProductAttribute(shop, productItem, this);
                break;
            }
        }
    }

    /**
     * Same as the name lookup, matching on productId instead.
     */
    private void autoSelectProductById(String productId) {
        if (menuAdapter == null) return;
        for (IItem item : menuAdapter.getItems()) {
            if (!(item instanceof ProductItem)) continue;
            ProductItem productItem = (ProductItem) item;
            if (Objects.equals(productId, productItem.getProduct().productId)) {
                ServiceManager.getService(ProductChooseAttributeService.class)
                        .chooseProductAttribute(shop, productItem, this);
                break;
            }
        }
    }

    /**
     * Checks in priority order: a productName parameter locates that product, a categoryNameSale
     * parameter selects that category, a URL with the app's own scheme is routed as parsed, a mock
     * URL is only logged, and anything else is routed unchanged. Empty URLs are ignored.
     */
    private void handleAdUrl(String adUrl) {
        if (TextUtils.isEmpty(adUrl)) return;
        XykPath path = new XykPath(adUrl);
        if (path.getParams() != null && path.getParams().containsKey("productName")) {
            menuPresenter.locateProduct(String.valueOf(path.getParams().get("productName")));
        } else if (path.getParams() != null && path.getParams().containsKey("categoryNameSale")) {
            menuPresenter.selectCategory(String.valueOf(path.getParams().get("categoryNameSale")));
        } else if (path.getUrl().startsWith(AppRouter.LUCKY_CUP_SCHEME)) {
            AppRouter.routeUrl(path.getUrl());
        } else if (ServerUrls.isMock(adUrl)) {
            // ignore
            AppLogger.warn("ignore: %s", adUrl);
        } else {
            AppRouter.routeUrl(adUrl);
        }
    }

    private void adjustMenuHeight() {
        // Posted 50 ms later so the layout reflects the banner or points change that called it.
        // Nothing happens while the container is translated, since its rect would then be shifted.
        postToMainDelayed(() -> {
            // 底部距离
            if (menuContainer.getTranslationY() == 0f) {
                int margin = DimenUtils.getViewRect(menuContainer).top;
                LogUtils.debug("menuHeightMargin=" + margin);
                // The container fills the screen below its top, less 54dp: a 2000 px screen, a 700
                // px top and 54dp = 162 px give 1138 px.
                int containerHeight = DimenUtils.getScreenHeight() - margin - DimenUtils.dp2px(54);
                LogUtils.debug("defaultHeight=" + containerHeight);
                DimenUtils.setViewHeight(menuContainer, containerHeight);
                // The travel distance is the gap from the bottom of shopDistance to the container
                // top, less 7dp: a top at 700, shopDistance ending at 300 and 7dp = 21 px give 379
                // px. Both values then configure menuRootView.
                int distance = margin - DimenUtils.getViewRect(shopDistance).bottom - DimenUtils.dp2px(7);
                LogUtils.debug("stepDistance=" + distance);
                menuRootView.configure(containerHeight, distance);
            }
        }, 50);
    }

    @Override
    public void showEmpty() {
        // An empty menu response triggers a reload through the presenter, not an empty screen.
        menuPresenter.reloadMenu();
    }

    @Override
    public void showCartItems(List<IItem> items) {
        // 操作购物车
        cartLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // Syncs the menu rows with the new cart lines when a menu exists.
        if (menuAdapter != null)
            menuPresenter.refreshItems(menuAdapter.getItems(), items);
        // A new adapter for each update; the decoration is added once, as for the menu, and reads
        // cartAdapter when drawing.
        cartAdapter = new CartAdapter(getContext(), items);
        cartRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        cartRecycler.setAdapter(cartAdapter);
        if (cartRecycler.getItemDecorationCount() == 0) {
            cartRecycler.addItemDecoration(new SectionSpaceDecoration(position -> cartAdapter.getItems().size() - 1 == position, 50));
        }
        // Adding from the cart flies from the cart row at updateIndex; removing plays the fly-out
        // animation.
        cartAdapter.setListener(new CartAdapter.CartListener() {
            @Override
            public void onItemIncrease(CartProductItem cartItem, int updateIndex) {
                cartPresenter.increaseCartProduct(cartItem);
                playFlyToCartAnim(cartRecycler, updateIndex);
            }

            @Override
            public void onItemDecrease(CartProductItem cartItem) {
                cartPresenter.decreaseCartProduct(cartItem);
                FlyAnimationHelper.playFlyOutAnim(productAnim, MenuFragment.this);
            }
        });

        // 自动展开购物车
        Boolean autoShowCart = ServiceManager.getService(CacheService.class).getCache("autoShowCart", true);
        // When autoShowCart is cached as true, the panel opens through the same toggle as a tap on
        // the cart button.
        if (autoShowCart != null && autoShowCart) orderCartButton.performClick();
    }

    /**
     * The total shown is the full amount for in-shop orders and the amount without delivery fee
     * otherwise.
     */
    @Override
    public void showCartData(@NonNull CartResp resp) {
        // 运费等
        PriceFormatter.setPriceWithSize(totalPrice,
                resp.isOrderInShop() ? resp.getTotalAmount() : resp.getTotalAmountNoDeliveryFee(), 6);
        if (orderType == 2) {
            // Without a takeout address, the fee line shows an address prompt instead of a price.
            if (takeoutInfo == null) {
                deliveryFee.setText("请选择收货地址");
            } else {
                // Amounts arrive in cents: a deliveryFee of 350 becomes 3.5 before the goods_price
                // format and trimTrailingZeros.
                String deliveryPrice = PriceFormatter.trimTrailingZeros(String.format(
                        ResourceUtils.getString(R.string.goods_price), resp.deliveryFee / 100.0d));
                deliveryFee.setText("另需配送费" + deliveryPrice);
            }
            mealFee.setVisibility(View.VISIBLE);
            String mealPrice = PriceFormatter.trimTrailingZeros(String.format(
                    ResourceUtils.getString(R.string.goods_price), resp.mealFee / 100.0d));
            // In takeout mode the packing fee is shown, with its price in red through an HTML font
            // tag.
            mealFee.setText(Html.fromHtml(String.format("（打包费<font color=\"#E60012\">%s</font>）", mealPrice)));
        } else {
            // Pickup hides both fee lines.
            deliveryFee.setVisibility(View.GONE);
            mealFee.setVisibility(View.GONE);
        }
        // A limit below 1 is ignored and the earlier maxAddNum is kept, starting from
        // Integer.MAX_VALUE.
        if (resp.maxAddProductNum >= 1) {
            this.maxAddNum = resp.maxAddProductNum;
        }
    }

    @Override
    public void showPoints(@Nullable PointInfo pointInfo) {
        pointCollect.setup(pointInfo);
        // The points block changes the header height, so the menu container is sized again.
        adjustMenuHeight();
    }

    @Override
    public void openPayPage(@NonNull CartResp result) {
        // skip to pay page
        ServiceManager.getService(CacheService.class).saveCache("key_cart_info", result);
        // The cart response reaches the pay page through key_cart_info.
        AppRouter.routeUrl("/order/pay");
    }

    @Override
    public void showCart(CartResp cartResp, int cartSize, boolean shouldRetry) {
        // When logged out, the cart and confirm buttons are disabled and the panel is closed;
        // counts and labels stay as they were.
        if (!ServiceManager.getService(AccountService.class).isLogin()) {
            orderCartButton.setEnabled(false);
            orderConfirm.setEnabled(false);
            cartGoodsFragment.setVisibility(View.GONE);
            return;
        }
        this.cartCount = cartSize;
        actionHandler.setCurrentKey("order_confirm");
        // The AtomicInteger lets the lambda posted at the end, which needs an effectively final
        // reference, see the colour chosen by the branches: dark by default, red when ordering is
        // possible.
        AtomicInteger currentBackgroundColor = new AtomicInteger(Color.parseColor("#0E0E0E"));
        orderConfirm.setTextColor(ColorUtils.getColor(R.color.white_50));
        orderGoodsCount.setText(String.valueOf(cartSize));
        // Three states: an in-shop order, enabled only with items; shouldRetry, which gives an
        // address prompt or checkout; and the takeout minimum rules keyed by minDeliveryType.
        if (cartResp.isOrderInShop()) {
            actionHandler.setCurrentKey("order_confirm");
            orderConfirm.setText("去结算");
            orderConfirm.setTextColor(ColorUtils.getColor(R.color.white));
            currentBackgroundColor.set(ColorUtils.getColor(R.color.red));
            if (cartSize == 0) {
                orderCartButton.setEnabled(false);
                orderConfirm.setEnabled(false);
                orderGoodsCount.setVisibility(View.GONE);
                cartGoodsFragment.setVisibility(View.GONE);
            } else {
                orderConfirm.setEnabled(true);
                orderCartButton.setEnabled(true);
                orderGoodsCount.setVisibility(View.VISIBLE);
            }
        } else if (shouldRetry) {
            // With shouldRetry the button is always enabled; without an address, its action
            // switches to choose_location.
            orderConfirm.setEnabled(true);
            if (takeoutInfo == null) {
                orderConfirm.setText("请选择地址");
                actionHandler.setCurrentKey("choose_location");
            } else {
                orderConfirm.setText("去结算");
                orderConfirm.setTextColor(ColorUtils.getColor(R.color.white));
                currentBackgroundColor.set(ColorUtils.getColor(R.color.red));
            }
            orderCartButton.setEnabled(true);
            orderGoodsCount.setVisibility(View.VISIBLE);
        } else {
            orderConfirm.setEnabled(false);
            // Type 1 is a minimum amount: with minDeliveryAmount 2000 and 1500 in the cart, (2000
            // - 1500) / 100.0 = 5.0 is formatted and trimmed into the shortfall label.
            if (cartResp.minDeliveryType == 1) { // 起送价格
                String minNeedPrice = PriceFormatter.trimTrailingZeros(String.format(
                        ResourceUtils.getString(R.string.goods_price),
                        (cartResp.getMinDeliveryAmount() - cartResp.getTotalAmountNoDeliveryFee()) / 100.0));
                orderConfirm.setText("差" + minNeedPrice + "起送");
            } else if (cartResp.minDeliveryType == 2) { // 起送数量
                // Type 2 is a minimum count: a minimum of 3 with 1 item in the cart shows 2
                // missing.
                int minNeedCount = cartResp.getMinDeliveryNum() - cartSize;
                orderConfirm.setText("差" + minNeedCount + "件起送");
            } else if (cartResp.minDeliveryType == 3) {
                // Type 3 asks for an address first, then applies the amount rule, and offers
                // checkout once the minimum is met, enabled only when the cart has items. Any
                // other type leaves the button disabled with its earlier text.
                if (takeoutInfo == null) {
                    orderConfirm.setText("请选择地址");
                    actionHandler.setCurrentKey("choose_location");
                    orderConfirm.setEnabled(true);
                } else if (cartResp.getMinDeliveryAmount() > cartResp.getTotalAmountNoDeliveryFee()) { // 起送价格
                    String minNeedPrice = PriceFormatter.trimTrailingZeros(String.format(
                            ResourceUtils.getString(R.string.goods_price),
                            (cartResp.getMinDeliveryAmount() - cartResp.getTotalAmountNoDeliveryFee()) / 100.0));
                    orderConfirm.setText("差" + minNeedPrice + "起送");
                } else {
                    orderConfirm.setText("去结算");
                    orderConfirm.setTextColor(ColorUtils.getColor(R.color.white));
                    currentBackgroundColor.set(ColorUtils.getColor(R.color.red));
                    orderConfirm.setEnabled(cartSize > 0);
                }
            }
            // An empty cart disables the cart button and hides the count and the panel.
            if (cartSize == 0) {
                orderCartButton.setEnabled(false);
                orderGoodsCount.setVisibility(View.GONE);
                cartGoodsFragment.setVisibility(View.GONE);
            } else {
                orderCartButton.setEnabled(true);
                orderGoodsCount.setVisibility(View.VISIBLE);
            }
        }
        // Posted so orderConfirm has been measured with its new text; the coloured part spans that
        // width less 6dp, but never less than 72dp.
        postToMain(() -> bottomLayout.setBackground(new SplitRoundDrawable(
                DimenUtils.dp2px(26),
                Math.max(orderConfirm.getMeasuredWidth() - DimenUtils.dp2px(6), DimenUtils.dp2px(72)),
                Color.parseColor("#0E0E0E"),
                currentBackgroundColor.get())));
    }

    @Override
    public void showErrorCodeTip(int count) {
        // The error tip dialog appears only while this fragment is visible.
        if (isVisible()) {
            ShopTipDialog.showTipForErrorCode(count);
        }
    }

    @Override
    public void showTip(@Nullable String tip) {
        // An empty tip clears and hides both copies. Otherwise both get the same highlighted text,
        // and the outside copy is shown only while the cart panel is closed, matching the panel's
        // visibility listener.
        if (TextUtils.isEmpty(tip)) {
            discountDesc.setText("");
            discountDesc.setVisibility(View.GONE);
            outsideDiscountDesc.setText("");
            outsideDiscountDesc.setVisibility(View.GONE);
        } else {
            discountDesc.setVisibility(View.VISIBLE);
            SpannableString spannableString = highlightPrice(tip);
            discountDesc.setText(spannableString);
            outsideDiscountDesc.setText(spannableString);
            if (cartGoodsFragment.getVisibility() == View.GONE)
                outsideDiscountDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示外卖地址
     */
    private void showDeliveryShop(ShopInfo shop) {
        // Takeout header: fee lines are shown, the store name moves to the distance line, the
        // title shows the saved address or a prompt, and the favourite button is hidden.
        deliveryFee.setVisibility(View.VISIBLE);
        mealFee.setVisibility(View.VISIBLE);
        favourite.setVisibility(View.GONE);
        shopDistance.setText(shop.getStoreName());
        shopImage.setVisibility(View.VISIBLE);
        ImageLoader.setImageRes(shopImage, R.drawable.icon_change_address);
        if (takeoutInfo == null || TextUtils.isEmpty(takeoutInfo.getAddress())) {
            shopName.setText("选择收货地址");
        } else {
            shopName.setText("配送至 · " + takeoutInfo.getAddress());
        }
        // Tapping the title opens address selection; the picked address is kept in takeoutInfo,
        // shown in the title and cached under key_order_takeout_info. The shop used is the
        // parameter, which shadows the field.
        shopName.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                ServiceManager.getService(AddressService.class)
                        .chooseAddress(shop, new AddressSelectListener(this::onAddressSelected));
            }

            public void onAddressSelected(AddressItem address) {
                takeoutInfo = address;
                shopName.setText("配送至 · " + address.getAddress());
                ServiceManager.getService(CacheService.class)
                        .saveCache("key_order_takeout_info", takeoutInfo);
            }
        });
        // Tapping the store line starts a location request handled by ShopListLocationListener for
        // this fragment.
        shopDistance.setOnClickListener(v -> ServiceManager.getService(LocationService.class)
                .getLocation(new ShopListLocationListener(this)));
    }

    /**
     * Same three steps as the title's address callback: keep, show and cache the address.
     */
    public void onAddressChanged(AddressItem address) {
        takeoutInfo = address;
        shopName.setText("配送至 · " + address.getAddress());
        ServiceManager.getService(CacheService.class)
                .saveCache("key_order_takeout_info", takeoutInfo);
    }

    /**
     * 设置自提门店相关
     */
    private void setPickupShop(ShopInfo shop) {
        deliveryFee.setVisibility(View.GONE);
        mealFee.setVisibility(View.GONE);
        // Pickup header: fee lines are hidden, and the favourite button is shown with the shop's
        // saved state.
        favourite.setSelected(shop.hasFavorite());
        favourite.setVisibility(View.VISIBLE);
        favourite.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // The selected state decides whether a tap removes or adds the favourite. On
                // success the state flips, a toast shows, and the shop info is fetched again into
                // the shop field; the listener keeps the shop passed to setPickupShop, so it goes
                // on using that shop's id.
                if (v.isSelected()) { // 取消收藏
                    ServiceManager.getService(ShopService.class).cancelFavoriteShop(shop.getShopId(), () -> {
                        v.setSelected(false);
                        ToastUtils.show("已取消收藏");
                        refreshShop(shop.getShopId());
                    });
                } else { // 收藏门店
                    ServiceManager.getService(ShopService.class).setFavoriteShop(shop.getShopId(), () -> {
                        v.setSelected(true);
                        ToastUtils.show("收藏成功");
                        refreshShop(shop.getShopId());
                    });
                }
            }

            private void refreshShop(String shopId) {
                ServiceManager.getService(ShopService.class).getShopInfo(shopId, new ShopService.ShopCallback() {
                    @Override
                    public void onShopFound(@NonNull ShopInfo shopInfo) {
                        // Only the field is replaced; the header is not redrawn.
                        MenuFragment.this.shop = shopInfo;
                    }
                });
            }
        });
        shopName.setText(TextFormatUtils.format(shop.getStoreName()));
        shopImage.setVisibility(View.GONE);
        shopDistance.setText(DistanceFormatter.formatDistance(shop));
        // In pickup mode the title opens the nearby-shop page and the distance line has no click
        // action.
        shopName.setOnClickListener(v -> AppRouter.routeUrl("/shop/near"));
        shopDistance.setOnClickListener(null);
    }

    private void showClearCartDialog() {
        if (getContext() == null) return;
        CommonDialog commonDialog = new CommonDialog(getContext());
        // Only the confirm action clears the cart; the cancel action is null.
        commonDialog.setDialogContent("清空购物车", "确认清空购物车吗？",
                "我再想想", "确定", null, () -> {
                    if (cartPresenter != null) cartPresenter.clearCart();
                });
        commonDialog.show();
    }

    private void showCupErrorDialog() {
        if (getContext() == null) return;
        CupErrorDialog cupErrorDialog = new CupErrorDialog(getContext());
        // The first action does nothing; the second stores cupTipIgnore = true in preferences.
        cupErrorDialog.setListeners(() -> {

        }, () -> ServiceManager.getService(PreferenceService.class).saveProperty("cupTipIgnore", true));
        cupErrorDialog.show();
    }

    @Override
    public void onDismiss() {
        // Same as onFinish but peaks at 1.3, and it cancels the same animator set so the two
        // never run together.
        if (cartAnimatorSet != null) cartAnimatorSet.cancel();
        cartAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cartAnim, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cartAnim, "scaleY", 1f, 1.3f, 1f);
        cartAnimatorSet.playTogether(scaleX, scaleY);
        cartAnimatorSet.setDuration(300);
        cartAnimatorSet.start();
    }


    private SpannableString highlightPrice(@NotNull String tip) {
        SpannableString spannableString = new SpannableString(tip);
        // Colours each ¥, decimal point and digit red, one character at a time; && binds tighter
        // than ||, so the test reads ¥ or '.' or a digit. In "Save ¥3.5" the characters ¥, 3, .
        // and 5 turn red and the rest keep the default colour.
        for (int i = 0; i < tip.length(); i++) {
            if (tip.charAt(i) == '¥' || tip.charAt(i) == '.' || tip.charAt(i) >= '0' && tip.charAt(i) <= '9') {
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.red)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    @Override
    public boolean isShowing() {
        // True once the cart count reaches the server's per-order limit; while maxAddNum is still
        // Integer.MAX_VALUE it stays false.
        return cartCount >= maxAddNum;
    }
}
