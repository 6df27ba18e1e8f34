/*
 * Shows a one-key coupon campaign identified by the activityId intent extra. A presenter is
 * created and attached to this view and asked to load the campaign; it answers through the
 * OneKeyView callbacks, which load the poster, fill the coupon list or close the screen. The
 * confirm button goes through the login check before asking the presenter to claim the coupons,
 * and success turns the button into an order shortcut and opens a dialog whose action returns to
 * the home tab.
 */
package com.elsazo.luckycup.module.coupon.onekey;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.coupon.dialog.ReceiveCouponDialog;
import com.elsazo.luckycup.module.coupon.onekey.adapter.CouponOneKeyAdapter;
import com.elsazo.luckycup.module.coupon.onekey.contract.OneKeyPresenter;
import com.elsazo.luckycup.module.coupon.onekey.contract.OneKeyReceivePresenter;
import com.elsazo.luckycup.module.coupon.onekey.contract.OneKeyView;
import com.elsazo.luckycup.module.coupon.onekey.model.OneKeyActivityInfo;
import com.elsazo.luckycup.module.main.MainActivity;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 一键领券
 */

public class CouponOneKeyActivity extends BaseActivity implements OneKeyView {

    private ImageView posterImage;
    private View couponLayout;
    private RecyclerView couponList;
    private TextView confirmButton;
    private OneKeyPresenter presenter;
    private String activityId;

    @Override
    public void onCouponReceived() {
        showReceived();
        ReceiveCouponDialog dialog = new ReceiveCouponDialog(this);
        dialog.setDialogContent("恭喜您领券成功", "可在“我的-优惠券”中查看", "",
                "", null, () -> {
            HomeTabNavigator.openHomeTab();
            finish();
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void initContent() {
        super.initContent();
        activityId = getIntent().getStringExtra("activityId");
        // Without an id there is nothing to load, so the screen closes; finish() does not stop the
        // remaining setup, which is why the presenter request checks the id again.
        if (TextUtils.isEmpty(activityId)) {
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The home button passes the tab that MainActivity currently has selected when that
        // activity is on the stack, and falls back to tab 1 otherwise.
        findViewById(R.id.page_home).setOnClickListener(v -> {
            Map<String, Object> data = new HashMap<>();
            Activity instance = ActivityStack.instance.findByName(MainActivity.class.getSimpleName());
            if (instance instanceof MainActivity) {
                data.put("tab", ((MainActivity) instance).getSelectedTab());
            } else {
                data.put("tab", 1);
            }
            AppRouter.navigate("/home/index", data);
        });
        // Needs confirmButton to have been assigned by initView before this runs; the claim is
        // sent from onAuthorizedClick, so it goes through the login check of LoginClickListener.
        confirmButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                presenter.receiveCoupon(activityId);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new OneKeyReceivePresenter();
        // Attaching before loadActivityInfo lets the presenter's results reach this view.
        presenter.attachView(this);
        if (!TextUtils.isEmpty(activityId)) {
            presenter.loadActivityInfo(activityId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        posterImage = findViewById(R.id.image);
        couponLayout = findViewById(R.id.coupon_layout);
        couponList = findViewById(R.id.recyclerView);
        confirmButton = findViewById(R.id.confirm_action);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        couponList.setLayoutManager(layoutManager);
        // Heights follow screen width: on a 1080 px wide screen the poster gets 594 px and the
        // coupon panel 540 px.
        DimenUtils.setViewHeight(posterImage, (DimenUtils.getScreenWidth() * 55) / 100);
        DimenUtils.setViewHeight(couponLayout, (DimenUtils.getScreenWidth() * 50) / 100);
        couponLayout.setBackground(DrawableUtils.createCornerDrawable(
                DimenUtils.dp2px(12), 0,
                ColorUtils.getColor(R.color.white), Paint.Style.FILL));
    }

    @Override
    public void showMessage(@NonNull String message) {
        // The message replaces the button label and disables the button, so no further claim can
        // be sent from this screen.
        confirmButton.setText(message);
        confirmButton.setEnabled(false);
        ToastUtils.show(message);
    }

    @Override
    public void showReceived() {
        confirmButton.setText("已领取 立即下单");
        // Replaces the login-checked claim listener, so later taps only open the home tab and send
        // no other claim.
        confirmButton.setOnClickListener(v -> {
            HomeTabNavigator.openHomeTab();
        });
    }

    @Override
    public void showCoupons(@NonNull List<IItem> coupons) {
        CouponOneKeyAdapter adapter = new CouponOneKeyAdapter(this, coupons);
        couponList.setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        // An empty campaign has nothing to show, so the screen closes.
        finish();
    }

    @Override
    public void showActivityInfo(@NonNull OneKeyActivityInfo info) {
        ImageLoader.loadImage(new ImageRequest(posterImage, info.getMarketingImageUrl()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_one_key;
    }
}
