/*
 * Lets the user assign one product voucher to the product passed in the intent, then writes the
 * result back to the shared cache. initContent reads the product, the cart and the cached product
 * list, rebuilds any voucher already chosen as a Coupon, and sets up the adapter. initListeners
 * asks VoucherListPresenterImpl to load vouchers, which arrive through showVouchers.
 * selectedCoupon tracks the current choice, and the isUsing flags on the rows mirror it for
 * display. On confirm, the choice goes to the presenter before presenter.getItems() is saved back
 * under the same cache key.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.contract.VoucherListPresenter;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.contract.VoucherListPresenterImpl;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.contract.VoucherListView;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.item.VoucherListAdapter;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.model.VoucherCouponItem;
import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem;
import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VoucherListActivity extends BaseTitleActivity implements VoucherListView {

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private EmptyView emptyView;
    private LoadingFrame loadingFrame;

    private final List<IItem> items = new ArrayList<>();
    private VoucherListAdapter adapter;
    private VoucherListPresenter presenter;
    private UseVoucherProductItem selectedProduct;
    private CartResp cartResp;
    /**
     * Product rows read from the cache under "productItemList"; confirm overwrites that key with
     * the presenter's items.
     */
    private List<IItem> cachedItems;
    /**
     * Holds the current choice. Null means no voucher, and confirm then asks the presenter to
     * clear the selection.
     */
    private Coupon selectedCoupon = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_voucher_list;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        loadingFrame = findViewById(R.id.loading);
        confirmButton = findViewById(R.id.confirm);
        setTitleDividerVisible(true);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("选择商品抵扣券");
        Intent intent = getIntent();
        // The product arrives as a Serializable extra under "selectProductItem". A missing extra
        // yields null and closes the screen below.
        selectedProduct = (UseVoucherProductItem) intent.getSerializableExtra("selectProductItem");
        cartResp = ServiceManager.getService(CouponService.class).getCartResp();
        cachedItems = ServiceManager.getService(CacheService.class).getCache("productItemList");
        // 如果传递了已选择的，尝试解析出来
        if (!(cachedItems == null || cartResp == null || selectedProduct == null)) {
            if (selectedProduct.selectedVoucher != null) {
                // Only the code, name and price are copied from the product's existing voucher. If
                // the user confirms without tapping, selectCoupon receives this partial Coupon
                // rather than a row's full couponDetail.
                Coupon coupon = new Coupon();
                selectedCoupon = coupon;
                CartProduct.ProductVoucherVo item = selectedProduct.selectedVoucher;
                coupon.couponCode = item.couponCode;
                coupon.couponName = item.couponName;
                coupon.priceOriginalShow = item.priceOriginalShow;
            }
        } else {
            finish();
            return;
        }
        adapter = new VoucherListAdapter(this, items);
        adapter.setActionListener(new VoucherListAdapter.VoucherActionListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onVoucherDeselect(VoucherCouponItem item) {
                selectedCoupon = null;
                for (IItem it : items) {
                    if (it instanceof VoucherCouponItem) {
                        ((VoucherCouponItem) it).isUsing = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onVoucherSelect(VoucherCouponItem item) {
                // A row already taken by another product is refused with a toast, and
                // selectedCoupon keeps its earlier value. The marking below then re-applies that
                // earlier code: with A chosen, tapping a used B leaves A marked. With nothing
                // chosen yet, no refresh happens.
                if (!item.isUsed) {
                    selectedCoupon = item.couponDetail;
                } else {
                    ToastUtils.show("该商品券已被其它商品占用");
                }
                if (selectedCoupon != null) {
                    String selectCode = selectedCoupon.couponCode;
                    for (IItem it : items) {
                        if (it instanceof VoucherCouponItem) {
                            VoucherCouponItem v = (VoucherCouponItem) it;
                            // Marks every row whose code equals the choice and clears the rest.
                            // Objects.equals lets null codes match each other.
                            v.isUsing = Objects.equals(selectCode, v.couponDetail.couponCode);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onVoucherDetailClick(VoucherCouponItem item) {
                ServiceManager.getService(CouponService.class).showCouponRule(item.couponDetail);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Uses the same last-row predicate as the normal coupon list: it is true only for position
        // items.size() - 1.
        recyclerView.addItemDecoration(new SectionSpaceDecoration(position -> items.size() - 1 == position, DimenUtils.dp2px(20)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new VoucherListPresenterImpl();
        presenter.attachView(this);
        if (cachedItems != null && cartResp != null && selectedProduct != null) {
            presenter.loadVouchers(cartResp, cachedItems, selectedProduct);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        confirmButton.setOnClickListener(v -> {
            // The presenter applies or clears the choice before its items are saved, so the cache
            // written next reflects it.
            if (selectedCoupon == null) {
                // selectedCoupon == null 时，表示都没有选择
                presenter.clearSelection();
            } else {
                presenter.selectCoupon(selectedCoupon);
            }
            // 刷新缓存
            ServiceManager.getService(CacheService.class).saveCache("productItemList", presenter.getItems());

            // The caller gets RESULT_OK in every case, even when the choice was cleared; the
            // outcome is carried only by the saved cache.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void showEmptyView() {
        loadingFrame.hide();
        emptyView.showWithImage(R.drawable.img_empty_coupon, "暂无购买记录");
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showVouchers(@NonNull List<IItem> items) {
        // The incoming rows are copied into the list the adapter and decoration already hold,
        // replacing whatever was shown before.
        loadingFrame.hide();
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
