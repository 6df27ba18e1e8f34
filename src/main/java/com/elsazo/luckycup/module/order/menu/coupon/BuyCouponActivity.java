/*
 * Coupon purchase screen. It reads the shop and the coupon product list from CacheService and
 * closes if either is missing or the intent's tab index falls outside the list. A
 * CouponGroupPresenter loads the products for that tab and calls back showItems to fill the list,
 * showProduct to set up the pay button, and showMessage to report an error and close. The product
 * shown last is stored as the pay button's tag, and a pay tap reads it together with the cached
 * pay type to start Alipay or WeChat payment. couponList must already be assigned in initView when
 * initContent runs, and initContent must fill coupons before initListeners loads products.
 */
package com.elsazo.luckycup.module.order.menu.coupon;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.module.common.service.PayService;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.menu.coupon.group.CouponDetailView;
import com.elsazo.luckycup.module.order.menu.coupon.group.CouponGroupPresenter;
import com.elsazo.luckycup.module.order.menu.coupon.group.ICouponGroupPresenter;
import com.elsazo.luckycup.module.order.menu.coupon.list.CouponAdapter;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class BuyCouponActivity extends BaseActivity implements CouponDetailView {

    private RecyclerView couponList;
    private View contentLayout;
    private TextView payButton;
    private ShopInfo shop;
    private CouponAdapter couponAdapter;
    /**
     * Shared with the adapter, which is built on this same list, so showItems changes it in place
     * instead of replacing it.
     */
    private final List<IItem> items = new ArrayList<>();
    private final List<ProductItem> coupons = new ArrayList<>();
    private int tabIndex = 0;
    private ICouponGroupPresenter presenter;

    @Override
    protected void initContent() {
        super.initContent();
        shop = ServiceManager.getService(CacheService.class).getCache("key_shop", true);
        if (shop == null) {
            finish();
            return;
        }
        List<ProductItem> list = ServiceManager.getService(CacheService.class).getCache("key_coupon_list", true);
        // The tab defaults to 0 and picks which entry of coupons the presenter loads.
        tabIndex = getIntent().getIntExtra("tab", 0);
        if (list != null) {
            coupons.addAll(list);
        }
        // Example: with 2 coupons, a tab of 2 or more closes the screen.
        if (coupons.isEmpty() || coupons.size() <= tabIndex) {
            finish();
            return;
        }
        couponAdapter = new CouponAdapter(this, items);
        couponAdapter.setListener(position -> {
            // presenter is created in initListeners, so taps before then are ignored.
            if (presenter != null) {
                presenter.selectProduct(position);
            }
        });
        couponList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        couponList.setAdapter(couponAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // A tap on the outer area or the close button closes the screen.
        findViewById(R.id.root).setOnClickListener(v -> finish());
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // The empty listener consumes taps inside the content, so they do not reach the root and
        // close the screen.
        contentLayout.setOnClickListener(v -> {
        });
        payButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                MxbcProduct product = null;
                if (v.getTag() instanceof MxbcProduct) {
                    product = (MxbcProduct) v.getTag();
                }
                // The tag is set only by showProduct, so a tap before a product is shown does
                // nothing.
                if (product == null) {
                    return;
                }
                String payType = ServiceManager.getService(CacheService.class).getCache("key_pay_type");
                // Any other pay type, including a missing one, falls through to WeChat pay.
                if ("alipay".equals(payType)) {
                    ServiceManager.getService(PayService.class).virtualAliPay(shop, product);
                    finish();
                } else {
                    ServiceManager.getService(PayService.class).virtualWxPay(shop, product);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new CouponGroupPresenter();
        presenter.attachView(this);
        // Loading is skipped when initContent found no shop or no coupons.
        if (!coupons.isEmpty() && shop != null) {
            presenter.loadCouponProducts(coupons, shop.getShopId(), tabIndex);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        couponList = findViewById(R.id.recyclerView);
        contentLayout = findViewById(R.id.content_layout);
        payButton = findViewById(R.id.pay_action);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull List<IItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh, because the whole list content was replaced.
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
        // Every message is treated as an end state: the screen closes right after the toast.
        finish();

    }

    @Override
    public void showProduct(@NonNull MxbcProduct product) {
        payButton.setTag(product);
        if (product.statusNormal()) {
            payButton.setEnabled(true);
            // productPrice is divided by 100, put into the price string resource, and trimmed of
            // trailing zeros.
            payButton.setText("确认购买 ￥" + PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), product.productPrice / 100f)));
        } else if (product.statusSoldOut()) {
            payButton.setEnabled(false);
            payButton.setText("已售罄");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_coupon;
    }

}
