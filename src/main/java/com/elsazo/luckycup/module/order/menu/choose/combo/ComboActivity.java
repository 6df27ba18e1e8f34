/*
 * Screen for configuring a combo product. It reads the productId extra, fetches the pending
 * SelectHolder from the attribute service, and finishes at once if either is missing. The combo's
 * sub-products arrive through updateItems, and tapping one starts a nested selection whose
 * ComboCallback recalculates the shown prices. The pay button submits the combo to the cart
 * through ChoosePresenter and routes to payment on success. The add button either prompts for the
 * first unconfigured sub-item or completes the selection with chooseComboDone, and leaving by back
 * cancels it.
 */
package com.elsazo.luckycup.module.order.menu.choose.combo;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallbacks;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.combo.adapter.ComboProductAdapter;
import com.elsazo.luckycup.module.order.menu.choose.combo.attribute.ComboAttributePresenter;
import com.elsazo.luckycup.module.order.menu.choose.combo.attribute.ComboChooseCallback;
import com.elsazo.luckycup.module.order.menu.choose.combo.attribute.ComboItemsView;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.widget.ProductStickerView;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChoosePresenter;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChooseProductPresenter;
import com.elsazo.luckycup.module.order.menu.choose.mvp.ChooseView;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐商品属性选择
 */
public class ComboActivity extends BaseTitleActivity implements ComboItemsView, ChooseView {

    private TextView payButton;
    private TextView currentPriceView;
    private TextView originPriceView;
    private ProductStickerView stickerView;
    private TextView addButton;
    private GoodsNumberView numberView;
    private ComboProductAdapter adapter;
    private RecyclerView productList;

    /**
     * The pending selection this screen serves. Its item is the combo whose quantity and sub-items
     * are set here.
     */
    private ProductChooseAttributeService.SelectHolder selectHolder;
    private ComboChooseCallback comboPresenter;
    private ChoosePresenter choosePresenter;
    /**
     * The key the holder was registered under, reused to cancel or complete the same selection.
     */
    private String productId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_combo_detail;
    }

    @Override
    public String getPageTitle() {
        return ResourceUtils.getString(R.string.page_combo);
    }

    @Override
    protected void initContent() {
        productId = getIntent().getStringExtra("productId");
        // An empty id, or an id with no pending holder, closes the screen before
        // super.initContent(), so none of the setup below runs.
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
        // initListeners hands this holder to the combo presenter, so the lookup must happen before
        // that method runs.
        selectHolder = service.getSelectHolder(productId);
        if (selectHolder == null) {
            finish();
            return;
        }
        super.initContent();
        stickerView.bind(productList, selectHolder.getItem());
        // The first prices come from the combo alone. refreshPrices later adds the chosen spec
        // prices on top.
        PriceFormatter.setPriceWithSize(currentPriceView, selectHolder.getItem().getProduct().getFinalPrice(), 6);
        PriceFormatter.setPriceWithStrike(originPriceView, selectHolder.getItem().getProduct().getOriginalPrice(), true);
        numberView.setNumberRange(100, 1);
        // The quantity starts at 1. The pay and add buttons copy this number into the combo item
        // before handing it on.
        numberView.setNumberAndStep(1, 1);
    }

    /**
     * Adds specPrice × selectAmount for every specs attribute chosen on each product row and skips
     * rows of other types. For example, specs at 200×2 and 150×1 give 550, in the same integer
     * units as the product prices this total is added to.
     */
    private int getSpecsTotalPrice() {
        int total = 0;
        final List<IItem> items = adapter.getItems();
        for (IItem item : items) {
            if (item instanceof ProductItem) {
                // 加上相关子组件里可以改变的商品规格
                for (GoodsAttribute attribute : ((ProductItem) item).getChooseAttributes()) {
                    if (attribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean) {
                        MxbcProduct.ProductSpecsBean.SpecsBean specsBean = (MxbcProduct.ProductSpecsBean.SpecsBean) attribute;
                        total += specsBean.specPrice * specsBean.selectAmount;
                    }
                }
            }
        }
        return total;
    }

    @Override
    protected void initData() {
        super.initData();

        setImageActionRes(R.drawable.icon_share_page, v -> {
            try {
                // Any failure while sharing is swallowed and the page stays as it is.
                ServiceManager.getService(ShareService.class).shareProduct(selectHolder.getCart().getShopId(), selectHolder.getItem().getProduct());
            } catch (Exception e) {
            }
        });
        payButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                try {
                    // Only ProductItem rows are collected. Other list items take no part in
                    // validation or submission.
                    List<ProductItem> itemList = new ArrayList<>();
                    for (IItem item : adapter.getItems()) {
                        if (item instanceof ProductItem) {
                            itemList.add((ProductItem) item);
                        }
                    }
                    List<ProductItem> missItems = comboPresenter.filterProducts(itemList);
                    // The presenter returns the sub-items still lacking a required choice. Only
                    // the first one is named in the toast, and nothing is submitted.
                    if (!missItems.isEmpty()) {
                        ToastUtils.show(String.format("请选择%s规格", missItems.get(0).getProduct().productName));
                    } else {
                        // The quantity is written into the combo item before submitCombo receives
                        // it. The outcome returns through onCartSubmitted, showMessage or
                        // onRequestFailed.
                        selectHolder.getItem().setChooseNumber(numberView.getNumber());
                        choosePresenter.submitCombo(selectHolder.getItem(), itemList, selectHolder.getCart(), selectHolder.getItem().getOrderType());
                    }
                } catch (Exception e) {
                }
            }
        });
        addButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                try {
                    List<ProductItem> itemList = new ArrayList<>();
                    for (IItem item : adapter.getItems()) {
                        if (item instanceof ProductItem) {
                            itemList.add((ProductItem) item);
                        }
                    }
                    List<ProductItem> missItems = comboPresenter.filterProducts(itemList);
                    if (!missItems.isEmpty()) {
                        // While a sub-item is unconfigured, the add button opens that sub-item's
                        // selection screen in auto mode instead of completing the combo.
                        ProductItem item = missItems.get(0);
                        ServiceManager.getService(ProductChooseAttributeService.class)
                                .chooseComboProductAttribute(selectHolder.getCart(), item, true, new ChooseCallback() {

                                    // Behaves like ComboCallback: only onItemChosen acts, by
                                    // recomputing prices. Every other override forwards to the
                                    // same ChooseCallbacks no-op that the interface defaults use.
                                    @Override
                                    public void onItemChosen(ProductItem item) {
                                        refreshPrices(item);
                                    }

                                    @Override
                                    public void onDismiss() {
                                        ChooseCallbacks.onDismiss(this);
                                    }

                                    @Override
                                    public Rect getBounds() {
                                        return ChooseCallbacks.getBounds(this);
                                    }

                                    @Override
                                    public void onComboChosen(ProductItem item, List<ProductItem> productItems) {
                                        ChooseCallbacks.onComboChosen(this, item, productItems);
                                    }

                                    @Override
                                    public void onItemRemoved(ProductItem productItem) {
                                        ChooseCallbacks.onItemRemoved(this, productItem);
                                    }

                                    @Override
                                    public boolean isShowing() {
                                        return ChooseCallbacks.isShowing(this);
                                    }

                                    @Override
                                    public void onFinish() {
                                        ChooseCallbacks.onFinish(this);
                                    }
                                });

                        // When the product has cups, the title appends the first cup's spec name
                        // in full-width brackets, as in name（spec）. The toast is posted 100 ms
                        // later instead of being shown straight away.
                        String specName = "";
                        if (item.getProduct().cups != null && item.getProduct().cups.size() > 0) {
                            specName = "（" + item.getProduct().cups.get(0).specName + "）";
                        }
                        String title = item.getProduct().getName() + specName;
                        postToMainDelayed(() -> ToastUtils.show(String.format("《%s》需加购小料", title)), 100L);

                    } else {
                        // 当前选中的物品 以及组合物品确定
                        selectHolder.getItem().setChooseNumber(numberView.getNumber());
                        // Removes the holder and passes the combo item and the collected sub-items
                        // to the original caller's onComboChosen, and then the screen closes.
                        ServiceManager.getService(ProductChooseAttributeService.class).chooseComboDone(productId, itemList);
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        });
        // The title back button and the system back key both cancel, so the caller gets
        // onItemRemoved. Once the holder is gone, a cancel does nothing.
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
                service.chooseCancel(productId);
                finish();
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both presenters attach to this activity as their view, and the combo presenter also
        // receives selectHolder.
        comboPresenter = new ComboAttributePresenter();
        comboPresenter.attachView(this);
        comboPresenter.setAttributeCallback(selectHolder);
        choosePresenter = new ChooseProductPresenter();
        choosePresenter.attachView(this);
    }

    @Override
    protected void initView() {
        super.initView();
        stickerView = findViewById(R.id.product_sticker_view);
        currentPriceView = findViewById(R.id.current_price);
        originPriceView = findViewById(R.id.origin_price);
        numberView = findViewById(R.id.goods_number);
        productList = findViewById(R.id.recyclerView);
        payButton = findViewById(R.id.pay_action);
        addButton = findViewById(R.id.add_action);

        payButton.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4),
                1, ColorUtils.getColor(R.color.grey_aaaaaa)));
    }

    @Override
    public void onBackPressed() {
        ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
        service.chooseCancel(productId);

        super.onBackPressed();
    }

    @Override
    public void showMessage(int code, @Nullable String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void updateItems(@NonNull List<IItem> items) {
        // A fresh adapter is built each time the item list arrives. The decoration lambda reads
        // the adapter field when it runs, so it follows the latest adapter.
        adapter = new ComboProductAdapter(this, items);
        productList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productList.setAdapter(adapter);
        // 添加分割线
        if (productList.getItemDecorationCount() == 0) {
            productList.addItemDecoration(new SectionSpaceDecoration(
                    position -> adapter.getItems().size() - 1 == position,
                    DimenUtils.dp2px(12)
            ));
        }
        // Tapping a row starts a non-auto selection for that sub-item, which reports back through
        // a ComboCallback bound to this activity.
        adapter.setListener(item -> {
            ServiceManager.getService(ProductChooseAttributeService.class)
                    .chooseComboProductAttribute(selectHolder.getCart(), item, false, new ComboCallback(this));
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    void refreshPrices(ProductItem item) {
        int specsTotal = getSpecsTotalPrice();
        int currentPrice = selectHolder.getItem().getProduct().getFinalPrice() + specsTotal;
        int originPrice = selectHolder.getItem().getProduct().getOriginalPrice() + specsTotal;
        PriceFormatter.setPriceWithSize(currentPriceView, currentPrice, 6);
        PriceFormatter.setPriceWithStrike(originPriceView, originPrice, true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCartSubmitted(@NonNull CartResp cartResp) {
        // The cart response is cached under key_cart_info before the payment route opens.
        ServiceManager.getService(CacheService.class).saveCache("key_cart_info", cartResp);
        AppRouter.routeUrl("/order/pay");
        finish();
    }

    @Override
    public void onRequestFailed(int code, String message) {
        // Closes the screen without showing anything itself; any text reaches the user through
        // showMessage.
        finish();
    }

}
