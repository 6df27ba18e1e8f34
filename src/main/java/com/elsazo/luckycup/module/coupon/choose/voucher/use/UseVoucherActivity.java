/*
 * Screen where the user assigns product vouchers to cart products and returns the result. It reads
 * the cart from CouponService and leaves at once if there is none. The presenter fills the product
 * rows through showItems. Tapping a row stores the presenter's rows in the cache and opens
 * VoucherListActivity. On return, the rows are read back from the same cache key. The two mode
 * buttons set chooseParam and reload the cart. Confirm puts the selected vouchers into chooseParam
 * and hands it back as the result.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.use;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.choose.voucher.list.VoucherListActivity;
import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.adapter.VoucherProductAdapter;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.contract.UseVoucherPresenter;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.contract.UseVoucherPresenterImpl;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.contract.VoucherItemsView;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UseVoucherActivity extends BaseTitleActivity implements VoucherItemsView {

    private Button useNullButton;
    private Button useDefaultButton;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private VoucherProductAdapter adapter;
    /**
     * The adapter keeps this same list, so showItems changes it in place instead of replacing it.
     */
    private final List<IItem> items = new ArrayList<>();
    private UseVoucherPresenter presenter;
    private CartResp cartResp;
    /**
     * This object is returned to the caller when confirm is tapped. Its two mode fields are set by
     * the buttons.
     */
    private final CouponService.ChooseCouponParam chooseParam = new CouponService.ChooseCouponParam();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_use_voucher;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // With no cart the screen finishes here. Later setup steps check cartResp for null again
        // before they use it.
        cartResp = ServiceManager.getService(CouponService.class).getCartResp();
        if (cartResp == null) {
            finish();
            return;
        }
        chooseParam.useCouponMode = -1;
        chooseParam.useVoucherMode = -1;
        setTitleText("使用商品抵扣券");
        adapter = new VoucherProductAdapter(this, items);
        adapter.setListener((int eventType, IItem item, int subType, Map<String, Object> extra) -> {
            if (item instanceof UseVoucherProductItem) {
                openVoucherList((UseVoucherProductItem) item);
            }
        });
        // This relies on initView having already assigned recyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(List<IItem> iItems) {
        // A null or empty list is ignored, so the rows already on screen stay, including after a
        // return that found nothing in the cache.
        if (iItems == null || iItems.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(iItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();
        // The listeners only call presenter when tapped, so presenter may be created after this
        // method runs.
        useNullButton.setOnClickListener(v -> {
            // This button sets the coupon mode to 2 and the voucher mode to -1, then reloads the
            // cart with false. The default button sets -1 and 0 and reloads with true, the same
            // call made at startup.
            chooseParam.useCouponMode = 2;
            chooseParam.useVoucherMode = -1;
            if (cartResp != null) {
                presenter.showCartResult(cartResp, false);
            }
        });
        useDefaultButton.setOnClickListener(v -> {
            chooseParam.useCouponMode = -1;
            chooseParam.useVoucherMode = 0;
            if (cartResp != null) {
                presenter.showCartResult(cartResp, true);
            }
        });
        confirmButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The selected vouchers are built from the rows on screen at the moment of the tap, so
            // any changes made in the voucher list must already be applied through
            // onActivityResult.
            chooseParam.productVoucherList = presenter.buildSelectedVouchers(items);
            intent.putExtra("couponChooseParam", chooseParam);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new UseVoucherPresenterImpl();
        presenter.attachView(this);
        if (cartResp != null) {
            presenter.showCartResult(cartResp, true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        useNullButton = findViewById(R.id.use_null);
        useDefaultButton = findViewById(R.id.use_default);
        confirmButton = findViewById(R.id.confirm);
    }

    private void openVoucherList(UseVoucherProductItem item) {
        // The voucher list reads the product rows from the cache under "productItemList" rather
        // than from the intent. Only the tapped row travels as an extra.
        ServiceManager.getService(CacheService.class).saveCache("productItemList", presenter.getItems());
        Intent intent = new Intent(this, VoucherListActivity.class);
        intent.putExtra("selectProductItem", item);
        startActivityForResult(intent, 10003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 10003 reloads the rows. The list is read from the
        // same cache key used when the voucher list was opened.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            List<IItem> list = ServiceManager.getService(CacheService.class).getCache("productItemList", true);
            showItems(list);
        }
    }
}
