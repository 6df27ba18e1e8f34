/*
 * A bottom-sheet page where the user chooses the attributes of one product inside a combo. The
 * product and shop come from ProductChooseAttributeService's holder, found by the productId intent
 * extra. ProductAttrPresenter produces the list items, which arrive in showItems, and the
 * ProductAttrItem among them holds the current selection. Confirm checks each spec group's
 * minimum, copies the selection onto the product and reports chooseDone. Close, or a tap outside
 * the sheet, reports chooseCancel. initContent uses views found in initView, so initView must run
 * first, and initListeners only calls the presenter when initContent has already set the product
 * and shop.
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

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.ViewUtils;
import com.elsazo.luckycup.base.drawable.RoundDrawable;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.base.widget.round.RoundLinearLayout;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.single.adapter.ProductDetailAdapter;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.ProductAttrPresenter;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.ProductSelectContract;
import com.elsazo.luckycup.module.order.menu.choose.single.attr.TasteContract;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductAttrItem;
import com.elsazo.luckycup.module.order.menu.choose.single.item.ProductHeaderItem;
import com.elsazo.luckycup.module.order.menu.choose.single.model.FavouriteTasteParam;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ComboSingleAttributeActivity
        extends BaseActivity
        implements TasteContract {
    /**
     * The list backing the adapter; showItems refills it in place, so the adapter keeps the same
     * reference.
     */
    private final List<IItem> items = new ArrayList<>();
    private ProductChooseAttributeService.SelectHolder selectHolder;
    private ProductItem productItem;
    /**
     * Starts as a fresh item so prices can be set before the presenter's items arrive; showItems
     * later replaces it.
     */
    private ProductAttrItem attrItem = new ProductAttrItem();
    private TextView productNameView;
    private ImageView closeView;
    private String productId;
    private RecyclerView recyclerView;
    private TextView confirmView;
    private ProductDetailAdapter adapter;
    private RoundLinearLayout contentLayout;
    private ShopInfo shop;
    private ProductSelectContract presenter;

    /**
     * For each spec group with a positive minSelect, adds up selectAmount over the chosen specs
     * that belong to that group. It stops at the first group below its minimum, scrolls to the
     * attribute list and shows a toast. For example, with a minimum of 2 and chosen amounts of 1
     * and 0, the sum of 1 fails.
     */
    private boolean checkSpecsSelected() {
        for (MxbcProduct.ProductSpecsBean specsBean : productItem.getProduct().productSpecs) {
            // Groups with no minimum are optional and are never checked.
            if (specsBean.minSelect <= 0) {
                continue;
            }
            int selectAmount = 0;
            for (GoodsAttribute goodsAttribute : attrItem.selectAttributes) {
                if (goodsAttribute instanceof MxbcProduct.ProductSpecsBean.SpecsBean
                        && specsBean.specs.contains(goodsAttribute)) {
                    // For a single-choice group (minimum and maximum both 1), any chosen member
                    // satisfies it, whatever that member's selectAmount is.
                    if (specsBean.minSelect == 1 && specsBean.maxSelect == 1) {
                        selectAmount = specsBean.minSelect;
                        break;
                    }
                    selectAmount += ((MxbcProduct.ProductSpecsBean.SpecsBean) goodsAttribute).selectAmount;
                }
            }
            if (selectAmount < specsBean.minSelect) {
                scrollToAttr(specsBean);
                ToastUtils.show(String.format("%s最少选择%s份，请继续选购", specsBean.specName, specsBean.minSelect));
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showItems(@NonNull List<IItem> iItems) {
        // If several ProductAttrItems are present, the last one becomes the tracked selection.
        for (IItem iItem : iItems) {
            if (iItem instanceof ProductAttrItem) {
                attrItem = (ProductAttrItem) iItem;
            }
        }
        items.clear();
        items.addAll(iItems);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void initContent() {
        productId = getIntent().getStringExtra("productId");
        // With no productId or no holder the page closes at once, and productItem and shop
        // stay null, which initListeners checks before calling the presenter.
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }

        ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
        // A null holder means there is nothing to edit, so the page closes.
        selectHolder = service.getSelectHolder(productId);
        if (selectHolder == null) {
            finish();
            return;
        }
        shop = selectHolder.getCart();
        productItem = selectHolder.getItem();
        // Seeds the initial selection item with the product's current and original prices.
        attrItem.setProductPrice(productItem.getProduct().productPrice);
        attrItem.setOriginPrice(productItem.getProduct().originPrice);
        productNameView.setText(productItem.getProduct().productName);
        adapter = new ProductDetailAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // After each attribute or cup change, the product price is applied again; a cup change
        // also refreshes the header label.
        adapter.setListener(new ProductDetailAdapter.ProductAttrListener() {
            @Override
            public void onAttributeChanged(ProductAttrItem attrItem) {
                attrItem.setProductPrice(productItem.getProduct().productPrice);
            }

            @Override
            public void onCupChanged(ProductAttrItem attrItem) {
                attrItem.setProductPrice(productItem.getProduct().productPrice);
                refreshHeader();
            }
        });

        // With the "auto" extra, the list scrolls to the attribute section after 100 ms, giving
        // the list time to fill.
        if (getIntent().getBooleanExtra("auto", false)) {
            postToMainDelayed(() -> scrollToAttr(null), 100);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // A tap on the dimmed area outside the sheet runs the close button's handler, so it
        // reports a cancel as well.
        findViewById(R.id.root).setOnClickListener(v -> {
            closeView.performClick();
        });
        // An empty listener makes the sheet consume taps, so taps inside it do not reach the root
        // and close the page.
        contentLayout.setOnClickListener(v -> {
            // do nothing
        });

        confirmView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // If validation fails, the page stays open with the list scrolled to the
                // attributes.
                if (!checkSpecsSelected()) {
                    return;
                }
                // The selection is copied onto the product before chooseDone, so the service sees
                // the chosen attributes when it is notified.
                productItem.setChooseAttributes(attrItem.selectAttributes);
                ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
                service.chooseDone(productId);
                finish();
            }
        });
        // Leaving without confirming reports a cancel for this productId before the page closes.
        closeView.setOnClickListener(v -> {
            ProductChooseAttributeService service = ServiceManager.getService(ProductChooseAttributeService.class);
            service.chooseCancel(productId);
            finish();
        });
    }

    @Override
    public void finish() {
        // Clears the dim backdrop first, so it does not stay visible during the slide-out
        // animation.
        findViewById(R.id.root).setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        super.finish();
        // The exit animation is set after super.finish() so that it applies to this close.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new ProductAttrPresenter();
        presenter.attachView(this);

        // Both values stay null when initContent finished early, and then the presenter is not
        // asked to load anything.
        if (productItem != null && shop != null) {
            presenter.onProductSelected(shop, productItem, false);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        contentLayout = findViewById(R.id.content_layout);
        // Rounds only the top two corners by 8 dp and sets the sheet's minimum height to the
        // screen height minus 370 dp.
        contentLayout.setCorners(DimenUtils.dp2px(8), DimenUtils.dp2px(8), 0, 0);
        contentLayout.setMinimumHeight(DimenUtils.getScreenHeight() - DimenUtils.dp2px(370));
        // Posted to the main thread so the top margin (status bar height plus 48 dp) is applied
        // after the layout exists.
        postToMain(() -> {
            View view = findViewById(R.id.content_container);
            ViewUtils.setTopMargin(view, DimenUtils.getStatusBarHeight() + DimenUtils.dp2px(48));
        });

        recyclerView = findViewById(R.id.recyclerView);
        confirmView = findViewById(R.id.confirm_action);
        productNameView = findViewById(R.id.product_name);
        closeView = findViewById(R.id.close);
    }


    public void hideFavouriteTip() {
        findViewById(R.id.favourite_tip_view).setVisibility(View.GONE);
    }


    /**
     * Expects the first adapter item to be a ProductHeaderItem. It updates and redraws that row
     * only when its label differs from the selection's label. Any exception, such as an empty list
     * or a different type in the first position, is ignored and nothing is refreshed.
     */
    public void refreshHeader() {
        try {
            ProductHeaderItem headerItem = (ProductHeaderItem) adapter.getItems().get(0);
            if (!TextUtils.equals(attrItem.goodsLabel, headerItem.goodsLabel)) {
                headerItem.goodsLabel = attrItem.goodsLabel;
                adapter.notifyItemChanged(0);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_attribute_combo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the slide-in animation and posts the 300 ms backdrop dimming before
        // super.onCreate(). The posted task runs later, after the layout has been set, so the root
        // view can be found.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        postToMainDelayed(new AsyncTask() {
            @Override
            public void execute() throws Exception {
                findViewById(R.id.root).setBackgroundColor(ColorUtils.getColor(R.color.black_40));
            }
        }, 300);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showFavouriteTaste(FavouriteTasteParam favouriteTaste) {
        // A null value means there is no saved favourite, so no tip is shown.
        if (favouriteTaste == null) {
            return;
        }

        showFavouriteTip("已按照您的收藏口味自动选择", 3000);
    }


    /**
     * Scrolls to the position of the ProductAttrItem in the list; if there is none, nothing
     * happens.
     */
    private void scrollToAttr(MxbcProduct.ProductSpecsBean specsBean) {
        int index = -1;
        for (IItem item : items) {
            if (item instanceof ProductAttrItem) {
                index = items.indexOf(item);
            }
        }
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index);
        }
    }


    /**
     * Waits 50 ms so the anchor view has been laid out. It then places the tip 33 dp above
     * favourite_view's top, shows the text and hides it after delay ms. The tip also hides on the
     * first vertical scroll.
     */
    public void showFavouriteTip(String text, int delay) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View relativeView = findViewById(R.id.favourite_view);
                // If the anchor is not on screen, no tip is shown.
                if (relativeView == null) {
                    return;
                }
                Rect rect = DimenUtils.getViewRect(relativeView);
                TextView tipView = findViewById(R.id.favourite_tip_view);
                tipView.setText(text);
                tipView.setBackground(new RoundDrawable(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.black_80), false));
                tipView.setVisibility(View.VISIBLE);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Scroll calls with no vertical movement, such as horizontal scrolls,
                        // leave the tip visible.
                        if (dy == 0) {
                            return;
                        }
                        View tipView = findViewById(R.id.favourite_tip_view);
                        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                });

                ViewUtils.setTopMargin(tipView, rect.top - DimenUtils.dp2px(33));
                postToMainDelayed(() -> tipView.setVisibility(View.GONE), delay);
            }
        };
        postToMainDelayed(runnable, 50);
    }
}
