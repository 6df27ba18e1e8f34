/*
 * Activity that lists the coupons attached to one order inside a rounded grey panel. initContent
 * reads "orderId" from the intent and closes at once if it is empty. Otherwise it asks the coupon
 * loader for that order's coupons. On success each Coupon is wrapped in a CouponItem and handed to
 * CouponDetailAdapter; on failure the message is toasted and the screen closes. Tapping outside
 * the panel or on the close button also finishes the activity.
 */
package com.elsazo.luckycup.module.coupon.ordercoupon;

import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private String orderId;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        // The panel gets an 8dp rounded fill in the grey background colour, so it stands out from
        // the root that closes the screen on tap.
        findViewById(R.id.content_container).setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0, ColorUtils.getColor(R.color.grey_background), Paint.Style.FILL));
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.rootView).setOnClickListener(v -> finish());
        findViewById(R.id.close).setOnClickListener(v -> finish());
        // The empty listener makes the panel consume its own taps, so taps inside it do not reach
        // rootView, whose listener calls finish().
        findViewById(R.id.content_container).setOnClickListener(v -> {});
    }

    @Override
    protected void initContent() {
        super.initContent();
        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        LoaderProvider.getInstance().getCouponLoader().getOrderCoupons(orderId).subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray data) {
                // The JSON array is mapped to Coupon objects, and every one is wrapped with the
                // same second argument, 2.
                List<Coupon> coupons = data.toJavaList(Coupon.class);
                List<IItem> items = new ArrayList<>();
                for (Coupon coupon : coupons) {
                    items.add(new CouponItem(coupon, 2));
                }
                showCoupons(items);
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                ToastUtils.show(msg);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_order_detail;
    }

    /**
     * The layout manager and adapter are attached only when data arrives, so the list stays empty
     * until the request succeeds.
     */
    private void showCoupons(List<IItem> coupons) {
        CouponDetailAdapter adapter = new CouponDetailAdapter(this, coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
