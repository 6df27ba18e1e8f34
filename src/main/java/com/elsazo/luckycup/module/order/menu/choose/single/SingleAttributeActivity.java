/*
 * Shows a bottom sheet where the user picks specs and a quantity for one product, then either
 * hands the choice back or goes straight to payment. initContent reads the pending selection from
 * ProductChooseAttributeService using the intent's productId and builds the list.
 * ProductAttrPresenter then delivers the rows through showItems, which also swaps in the
 * ProductAttrItem whose selectAttributes both buttons read. Adapter callbacks keep the price and
 * attribute summary in step with the selection. Adding reports chooseDone, closing reports
 * chooseCancel, and paying submits through ChooseProductPresenter and continues in
 * onCartSubmitted.
 */
package com.elsazo.luckycup.module.order.menu.choose.single;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.ViewUtils;
import com.elsazo.luckycup.base.drawable.RoundDrawable;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundLinearLayout;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChooseProductPresenter;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChoosePresenter;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChooseView;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.ProductDetailAdapter;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.ProductAttrPresenter;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.ProductSelectContract;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.TasteContract;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductAttrItem;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductHeaderItem;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class SingleAttributeActivity extends BaseActivity implements TasteContract, ChooseView {

    private RoundLinearLayout contentLayout;
    private TextView currentPriceView;
    private TextView originPriceView;
    private TextView productAttrView;
    private GoodsNumberView goodsNumberView;
    private RecyclerView recyclerView;
    private TextView payView;
    private TextView addView;
    private TextView productNameView;
    private ImageView closeView;
    private ImageView shareView;

    /**
     * Pending selection fetched by productId in initContent; it supplies both the shop and the
     * product item, and the activity finishes if it is missing.
     */
    private ProductChooseAttributeService.SelectHolder selectHolder;
    private ProductDetailAdapter adapter;
    /**
     * Receives the chosen attributes and quantity just before add or pay, so the service or
     * presenter sees the user's choice.
     */
    private ProductItem productItem;
    private ShopInfo shop;
    private String productId;
    /**
     * Starts as a local instance so initContent can seed its prices; showItems replaces it with
     * the presenter's attribute row, and later reads use whichever instance is current.
     */
    private ProductAttrItem attrItem = new ProductAttrItem();
    /**
     * Backing rows handed to the adapter at construction; showItems refills it in place rather
     * than assigning a new list.
     */
    private final List<IItem> items = new ArrayList<>();

    private ProductSelectContract selectPresenter;
    private ChoosePresenter chooseProductPresenter;

    @Override
    public void showMessage(int errorCode, @Nullable String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onCartSubmitted(@NonNull CartResp resp) {
        // The cart response is cached under a fixed key before routing to the pay page, so that
        // page can read it from CacheService.
        ServiceManager.getService(CacheService.class).saveCache("key_cart_info", resp);
        AppRouter.navigate("/order/pay");
        finish();
    }

    @Override
    public void showFavouriteTaste(FavouriteTasteParam param) {
        // A null param means no saved taste was applied, so no tip is shown.
        if (param == null) {
            return;
        }
        // The tip stays visible for 3000 ms unless the list is scrolled first.
        showFavouriteTip("已按照您的收藏口味自动选择", 3000);
    }

    /**
     * Returns false at the first required group (minSelect > 0) that is under-filled, scrolling
     * the list and showing a toast; returns true only when every required group is met.
     */
    private boolean checkSpecsSelected() {
        for (MxbcProduct.ProductSpecsBean productSpecsBean : productItem.getProduct().productSpecs) {
            // Groups with minSelect of 0 are optional and skipped.
            if (productSpecsBean.minSelect > 0) {
                int selectCount = 0;
                for (GoodsAttribute item : attrItem.selectAttributes) {
                    if (item instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                        // Membership uses List.contains, so a selected spec counts toward a group
                        // only if it equals one of that group's specs.
                        if (productSpecsBean.specs.contains(item)) {
                            // a selected required single-choice spec satisfies its own group
                            if (productSpecsBean.minSelect == 1 && productSpecsBean.maxSelect == 1) {
                                // For a group with minSelect 2, two selected specs with
                                // selectAmount 1 each sum to 2 and pass, while one such spec gives
                                // 1 and fails the check below.
                                selectCount = productSpecsBean.minSelect;
                                break;
                            }
                            selectCount += ((MxbcProduct.ProductSpecsBean.SpecsBean) item).selectAmount;
                        }
                    }

                }
                if (selectCount < productSpecsBean.minSelect) {
                    scrollToAttribute(productSpecsBean);
                    ToastUtils.show(String.format("%s最少选择%s份，请继续选购",
                            productSpecsBean.specName, productSpecsBean.minSelect));
                    return false;
                }
            }
        }

        return true;
    }

    private void scrollToAttribute(MxbcProduct.ProductSpecsBean productSpecsBean) {
        // Keeps the index of the last ProductAttrItem found in items; nothing is scrolled if none
        // is present.
        int pos = -1;
        for (IItem item : items) {
            if (item instanceof ProductAttrItem) {
                pos = items.indexOf(item);
            }
        }
        if (pos >= 0) {
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        // Any failed request closes the sheet.
        finish();
    }

    private void shareCurrentProduct() {
        if (productItem != null && shop != null) {
            ServiceManager.getService(ShareService.class).shareProduct(shop.getShopId(), productItem.getProduct());
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showItems(@NonNull List<IItem> items) {
        // Picks up the attribute row from the new list so that validation and the add and pay
        // actions read the same selection the adapter edits.
        for (IItem item : items) {
            if (item instanceof ProductAttrItem) {
                attrItem = (ProductAttrItem) item;
            }
        }
        this.items.clear();
        this.items.addAll(items);
        // The whole list is rebound because the rows may be entirely new.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_attribute;
    }

    @Override
    protected void initContent() {
        // Without a productId there is nothing to look up, so the sheet closes at once.
        productId = getIntent().getStringExtra("productId");
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        selectHolder = ServiceManager.getService(ProductChooseAttributeService.class)
                .getSelectHolder(productId);
        if (selectHolder == null) {
            finish();
            return;
        }
        AppLogger.log("商品： %s", JSON.toJSONString(selectHolder.getItem().getProduct()));
        shop = selectHolder.getCart();
        productItem = selectHolder.getItem();
        // Seeds the starting prices so the delayed header update below has values even before the
        // presenter's rows arrive.
        attrItem.setProductPrice(productItem.getProduct().productPrice);
        attrItem.setOriginPrice(productItem.getProduct().originPrice);
        productNameView.setText(productItem.getProduct().productName);
        // The number view is limited to a range, and exceeding its maximum shows a toast from the
        // listener set in initData.
        goodsNumberView.setNumberRange(100, 1);
        goodsNumberView.setNumberAndStep(1, 1);
        adapter = new ProductDetailAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Both callbacks repaint the current price, the struck-through original price only while
        // it is shown, and the attribute summary; a cup change also refreshes the header's goods
        // label.
        adapter.setListener(new ProductDetailAdapter.ProductAttrListener() {
            @Override
            public void onAttributeChanged(ProductAttrItem productAttrItem) {
                PriceFormatter.setPriceWithSize(currentPriceView, productAttrItem.getProductPrice(), 6);
                if (originPriceView.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceWithStrike(originPriceView, productAttrItem.getOriginProductPrice(), true);
                }
                productAttrView.setText(productAttrItem.getAttributeStr());
            }

            @Override
            public void onCupChanged(ProductAttrItem productAttrItem) {
                PriceFormatter.setPriceWithSize(currentPriceView, productAttrItem.getProductPrice(), 6);
                if (originPriceView.getVisibility() == View.VISIBLE) {
                    PriceFormatter.setPriceWithStrike(originPriceView, productAttrItem.getOriginProductPrice(), true);
                }
                productAttrView.setText(productAttrItem.getAttributeStr());
                refreshGoodsLabel();
            }
        });
        // After 100 ms, fills the header from whichever attrItem is current by then. The original
        // price is revealed only when it is higher: a current price of 12 against an original of
        // 15 shows 15 struck through, while equal prices leave its visibility as it was.
        postToMainDelayed(() -> {
            PriceFormatter.setPriceWithSize(currentPriceView, attrItem.getProductPrice(), 6);
            if (attrItem.getProductPrice() < attrItem.getOriginProductPrice()) {
                originPriceView.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithStrike(originPriceView, attrItem.getOriginProductPrice(), true);
            }
            productAttrView.setText(attrItem.getAttributeStr());
        }, 100L);
    }

    @Override
    protected void initData() {
        super.initData();
        // A tap on the backdrop acts as the close button, so it also reports chooseCancel.
        findViewById(R.id.root).setOnClickListener(view -> closeView.performClick());
        // The empty listener makes the sheet itself clickable, so taps on its blank area are
        // consumed instead of reaching the root and closing the sheet.
        contentLayout.setOnClickListener(view -> {
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The product name appears in the top bar only after the first row, which holds
                // the header, has scrolled out of view.
                if (linearLayoutManager != null
                        && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                    productNameView.setVisibility(View.VISIBLE);
                } else {
                    productNameView.setVisibility(View.GONE);
                }
            }
        });
        goodsNumberView.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
            @Override
            public void onIncrease(int oldNumber, int newNumber) {

            }

            @Override
            public void onDecrease(int oldNumber, int newNumber) {

            }

            @Override
            public void onExceedMin(int minValue) {

            }

            @Override
            public void onExceedMax(int maxValue) {
                ToastUtils.show("超过最大加购数量");
            }
        });
        addView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // Nothing is recorded and the sheet stays open until every required spec group is
                // filled.
                if (!checkSpecsSelected()) {
                    return;
                }

                productItem.setChooseAttributes(attrItem.selectAttributes);
                productItem.setChooseNumber(goodsNumberView.getNumber());
                // The selection is stored on productItem before chooseDone, so the service can
                // read the chosen attributes and quantity.
                ServiceManager.getService(ProductChooseAttributeService.class).chooseDone(productId);
                finish();
            }
        });
        payView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                if (!checkSpecsSelected()) {
                    return;
                }

                productItem.setChooseNumber(goodsNumberView.getNumber());
                productItem.setChooseAttributes(attrItem.selectAttributes);

                // The result arrives through onCartSubmitted on success; the sheet stays open
                // until then.
                chooseProductPresenter.submitProduct(productItem, shop, productItem.getOrderType());
            }
        });
        closeView.setOnClickListener(v -> {
            ServiceManager.getService(ProductChooseAttributeService.class).chooseCancel(productId);
            finish();
        });
        shareView.setOnClickListener(v -> shareCurrentProduct());
    }

    @Override
    public void finish() {
        // Clears the dim backdrop before the slide-out, so the dim layer does not linger while the
        // sheet animates away.
        findViewById(R.id.root).setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both presenters are attached here. Rows are requested only if initContent has already
        // set productItem and shop.
        selectPresenter = new ProductAttrPresenter();
        selectPresenter.attachView(this);
        chooseProductPresenter = new ChooseProductPresenter();
        chooseProductPresenter.attachView(this);
        if (productItem != null && shop != null) {
            selectPresenter.onProductSelected(shop, productItem, true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        contentLayout = findViewById(R.id.content_layout);
        // Rounds the first two corners by 8 dp and leaves the other two square.
        contentLayout.setCorners(DimenUtils.dp2px(8), DimenUtils.dp2px(8),
                0, 0);
        currentPriceView = findViewById(R.id.current_price);
        originPriceView = findViewById(R.id.origin_price);
        productAttrView = findViewById(R.id.product_attr);
        goodsNumberView = findViewById(R.id.goods_number);
        recyclerView = findViewById(R.id.recyclerView);
        payView = findViewById(R.id.pay_action);
        addView = findViewById(R.id.add_action);
        productNameView = findViewById(R.id.product_name);
        closeView = findViewById(R.id.close);
        shareView = findViewById(R.id.share);
        // Gives the pay button a 4 dp rounded grey outline with a stroke width of 1.
        payView.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4),
                1,
                ColorUtils.getColor(R.color.grey_aaaaaa)));
    }

    public void hideFavouriteTip() {
        findViewById(R.id.favourite_tip_view).setVisibility(View.GONE);
    }

    /**
     * Assumes adapter row 0 is a ProductHeaderItem; an empty list or a different row type throws
     * and is silently ignored. Only row 0 is rebound, and only when the label differs.
     */
    public void refreshGoodsLabel() {
        try {
            final ProductHeaderItem productHeaderItem = (ProductHeaderItem) adapter.getItems().get(0);
            if (!TextUtils.equals(attrItem.goodsLabel, productHeaderItem.goodsLabel)) {
                productHeaderItem.goodsLabel = attrItem.goodsLabel;
                adapter.notifyItemChanged(0);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Slides the sheet in from the bottom, then dims the backdrop after 300 ms so the dimming
        // starts once the entrance is underway.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        postToMainDelayed(new AsyncTask() {
            @Override
            public void execute() throws Exception {
                findViewById(R.id.root).setBackgroundColor(ColorUtils.getColor(R.color.black_40));
            }
        }, 300L);
        super.onCreate(savedInstanceState);
    }

    /**
     * Waits 50 ms so the favourite view has been laid out before it is measured. If that view is
     * absent, no tip is shown.
     */
    public void showFavouriteTip(String tip, int time) {
        postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                View favouriteView = findViewById(R.id.favourite_view);
                if (favouriteView != null) {
                    Rect rect = DimenUtils.getViewRect(favouriteView);
                    TextView tipView = findViewById(R.id.favourite_tip_view);
                    tipView.setText(tip);
                    tipView.setBackground(new RoundDrawable(DimenUtils.dp2px(8),
                            ColorUtils.getColor(R.color.black_80),
                            false));
                    tipView.setVisibility(View.VISIBLE);
                    // Any vertical scroll hides the tip, because its fixed position would no
                    // longer match the view it points at. Each call registers another listener.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            if (dy != 0) {
                                View tipView = findViewById(R.id.favourite_tip_view);
                                if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                                    tipView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // Places the tip 33 dp above the top of the favourite view; at a density of 3,
                    // a rect.top of 500 px gives a top margin of 500 − 99 = 401 px.
                    ViewUtils.setTopMargin(tipView, rect.top - DimenUtils.dp2px(33));

                    // Hides the tip after the given time even if the list was never scrolled.
                    postToMainDelayed(() -> tipView.setVisibility(View.GONE), time);
                }
            }
        }, 50L);
    }
}
