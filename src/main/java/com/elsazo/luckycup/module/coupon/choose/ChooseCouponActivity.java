/*
 * Cart page that lets the user apply either a product voucher or a normal coupon, never both at
 * once. The cart comes from CouponService, and the two available counts come from intent extras.
 * The presenter is created and bound to the cart, and it redraws both rows through resetState,
 * showVoucherDiscount or showCouponDiscount. The toggle clicks and the results of the two detail
 * pages each call presenter.selectCoupon. Confirm passes presenter.getChooseParam() to
 * CouponService.chooseCallback and closes the page.
 */
package com.elsazo.luckycup.module.coupon.choose;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.choose.cart.CartCouponPresenterImpl;
import com.elsazo.luckycup.module.coupon.choose.cart.ChooseCouponPresenter;
import com.elsazo.luckycup.module.coupon.choose.cart.ChooseCouponView;
import com.elsazo.luckycup.module.coupon.choose.normal.CouponNormalListActivity;
import com.elsazo.luckycup.module.coupon.choose.voucher.use.UseVoucherActivity;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;

/**
 * 购物车内优惠选择页
 */

public class ChooseCouponActivity extends BaseTitleActivity implements ChooseCouponView {

    private ChooseCouponPresenter presenter;

    private RelativeLayout voucherInfoArea;
    private RelativeLayout couponInfoArea;

    private TextView voucherInfo;
    private TextView voucherDetail;
    private TextView couponDetail;
    private TextView couponInfo;
    private TextView confirmButton;

    private ImageView voucherNext;
    private ImageView couponNext;
    private ImageView voucherSelect;
    private ImageView couponSelect;


    /**
     * Read from intent extras and defaulting to 0; zero switches a row to its "none available"
     * text and hides its toggle.
     */
    private int normalCouponCount;
    private int voucherCouponCount;

    private LoadingFrame loadingFrame;

    private CartResp cartResp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_change_marketing;
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Taken from the service rather than the intent; without a cart the page cannot work, so
        // it closes at once.
        cartResp = ServiceManager.getService(CouponService.class).getCartResp();
        if (cartResp == null){
            // finish() only requests closing and does not stop the caller, so initListeners checks
            // cartResp for null again before binding.
            finish();
            return;
        }
        normalCouponCount = getIntent().getIntExtra("normalCouponCount", 0);
        voucherCouponCount = getIntent().getIntExtra("voucherCouponCount", 0);
        setTitleText("更改优惠");
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading frame is shown first and is hidden only by the presenter-driven view
        // callbacks. Turning the voucher off calls selectCoupon(-1, "", -1, null) only when the
        // coupon toggle is also off. Turning it on clears the coupon toggle first and calls
        // selectCoupon(-1, "", 0, null), which keeps at most one toggle selected.
        voucherSelect.setOnClickListener(v -> {
            loadingFrame.showNormalLoading();
            if (voucherSelect.isSelected()) {
                voucherSelect.setSelected(false);
                if (!couponSelect.isSelected()) {
                    presenter.selectCoupon(-1, "", -1, null);
                }
            } else {
                if (couponSelect.isSelected()) {
                    couponSelect.setSelected(false);
                }
                voucherSelect.setSelected(true);
                presenter.selectCoupon(-1, "", 0, null);
            }
        });

        // Mirror of the voucher toggle. Switching the coupon off with both toggles unselected
        // sends (-1, "", -1, null). Switching it on clears the voucher toggle and sends (2, "",
        // -1, null).
        couponSelect.setOnClickListener(v -> {
            loadingFrame.showNormalLoading();
            if (couponSelect.isSelected()) {
                couponSelect.setSelected(false);
                if (!voucherSelect.isSelected()) {
                    presenter.selectCoupon(-1, "", -1, null);
                }
            } else {
                if (voucherSelect.isSelected()) {
                    voucherSelect.setSelected(false);
                }
                couponSelect.setSelected(true);
                presenter.selectCoupon(2, "", -1, null);
            }
        });

        // Sends whatever selection the presenter holds at the moment of the click;
        // onActivityResult also triggers this through performClick.
        confirmButton.setOnClickListener((view)->{
            CouponService couponService =  ServiceManager.getService(CouponService.class);
            couponService.chooseCallback(presenter.getChooseParam());
            finish();
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // attachView runs before bindCart, so the view is already attached if binding leads to a
        // view callback.
        presenter = new CartCouponPresenterImpl();
        presenter.attachView(this);
        if (cartResp != null){
            presenter.bindCart(cartResp);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        loadingFrame = findViewById(R.id.loading);
        voucherInfoArea = findViewById(R.id.voucher_info_area);
        couponInfoArea = findViewById(R.id.coupon_info_area);
        voucherInfo = findViewById(R.id.voucher_info);
        voucherDetail = findViewById(R.id.voucher_detail);
        couponDetail = findViewById(R.id.coupon_detail);
        voucherNext = findViewById(R.id.voucher_next);
        couponNext = findViewById(R.id.coupon_next);
        couponInfo = findViewById(R.id.coupon_info);
        voucherSelect = findViewById(R.id.voucher_select);
        couponSelect = findViewById(R.id.coupon_select);
        confirmButton = findViewById(R.id.confirm);
    }

    /**
     * Returns both rows to the unselected state: grey text, and the count text or the "none" text.
     * With voucherCouponCount 3 the row reads "3张可用" and its toggle shows; with 0 it reads
     * "无可用商品抵扣券" and the toggle is hidden. Detail text, arrows and row clicks are removed, so
     * neither detail page can open until a discount is shown.
     */
    @Override
    public void resetState() {
        loadingFrame.hide();
        voucherSelect.setSelected(false);
        voucherInfo.setTextColor(ColorUtils.getColor(R.color.black_777777));
        if (voucherCouponCount == 0) {
            voucherInfo.setText("无可用商品抵扣券");
            voucherSelect.setVisibility(View.GONE);
        } else {
            voucherInfo.setText(voucherCouponCount + "张可用");
            voucherSelect.setVisibility(View.VISIBLE);
        }
        voucherDetail.setVisibility(View.GONE);
        voucherNext.setVisibility(View.GONE);
        voucherInfoArea.setOnClickListener(null);

        couponSelect.setSelected(false);
        couponInfo.setTextColor(ColorUtils.getColor(R.color.black_777777));
        if (normalCouponCount == 0) {
            couponInfo.setText("无可用优惠券");
            couponSelect.setVisibility(View.GONE);
        } else {
            couponInfo.setText(normalCouponCount + "张可用");
            couponSelect.setVisibility(View.VISIBLE);
        }
        couponDetail.setVisibility(View.GONE);
        couponNext.setVisibility(View.GONE);
        couponInfoArea.setOnClickListener(null);
    }

    @Override
    public void showVoucherDiscount(int discount) {
        loadingFrame.hide();
        voucherSelect.setSelected(true);
        voucherSelect.setVisibility(View.VISIBLE);
        voucherDetail.setVisibility(View.VISIBLE);
        voucherNext.setVisibility(View.VISIBLE);
        // The integer discount is divided by 100 before formatting. A discount of 1250 becomes
        // 12.5f, goes through the goods_price_num format, and has trailing zeros trimmed after the
        // "优惠-￥" prefix.
        voucherInfo.setText("优惠-￥" + PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), discount / 100f)));
        voucherInfo.setTextColor(ColorUtils.getColor(R.color.red));
        // Only while a voucher discount is shown does tapping the row open UseVoucherActivity; its
        // result returns under request code 10001.
        voucherInfoArea.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, UseVoucherActivity.class), 10001);
        });

        couponSelect.setSelected(false);
        couponInfo.setTextColor(ColorUtils.getColor(R.color.black_777777));
        if (normalCouponCount == 0) {
            couponInfo.setText("无可用优惠券");
            couponSelect.setVisibility(View.GONE);
        } else {
            couponInfo.setText(normalCouponCount + "张可用");
            couponSelect.setVisibility(View.VISIBLE);
        }
        couponDetail.setVisibility(View.GONE);
        couponNext.setVisibility(View.GONE);
        couponInfoArea.setOnClickListener(null);
    }

    @Override
    public void showCouponDiscount(int discount) {
        loadingFrame.hide();
        couponSelect.setSelected(true);
        couponSelect.setVisibility(View.VISIBLE);
        couponDetail.setVisibility(View.VISIBLE);
        couponNext.setVisibility(View.VISIBLE);
        couponInfo.setText("优惠-￥" + PriceFormatter.trimTrailingZeros(String.format(ResourceUtils.getString(R.string.goods_price_num), discount / 100f)));
        couponInfo.setTextColor(ColorUtils.getColor(R.color.red));
        couponInfoArea.setOnClickListener(v -> {
            startActivityForResult(new Intent(ChooseCouponActivity.this, CouponNormalListActivity.class), 10002);
        });

        voucherSelect.setSelected(false);
        voucherInfo.setTextColor(ColorUtils.getColor(R.color.black_777777));
        if (voucherCouponCount == 0) {
            voucherInfo.setText("无可用商品抵扣券");
            voucherSelect.setVisibility(View.GONE);
        } else {
            voucherInfo.setText(voucherCouponCount + "张可用");
            voucherSelect.setVisibility(View.VISIBLE);
        }
        voucherDetail.setVisibility(View.GONE);
        voucherNext.setVisibility(View.GONE);
        voucherInfoArea.setOnClickListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Voucher results are handled only with RESULT_OK and non-null data. Any other voucher
        // result falls through to super, which leaves the current selection unchanged.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            CouponService.ChooseCouponParam param = (CouponService.ChooseCouponParam) data.getSerializableExtra("couponChooseParam");
            if (param != null) {
                // A non-empty voucher list is applied with voucherType 1. A null or empty list
                // clears both selections by passing an empty list.
                if (param.productVoucherList != null && !param.productVoucherList.isEmpty()) {
                    presenter.selectCoupon(-1, "",
                            1, param.productVoucherList);
                }else{
                    presenter.selectCoupon(-1, "",
                            -1, new ArrayList<>());
                }
            }

        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
                    if (coupon != null) {
                        // The chosen coupon's code is sent with couponType 1 and an empty voucher
                        // list, so no voucher stays applied.
                        presenter.selectCoupon(1, coupon.couponCode,
                                -1, new ArrayList<>());
                    }
                }
            } else if (resultCode == RESULT_CANCELED){
                // Backing out of the coupon list clears both selections. Result codes other than
                // OK and CANCELED change nothing.
                presenter.selectCoupon(-1, "",
                        -1, new ArrayList<>());
            }
            // With no vouchers there is nothing else to choose here, so any return from the coupon
            // list confirms and closes the page at once, using getChooseParam as it stands right
            // after selectCoupon returns.
            if (voucherCouponCount == 0) {
                confirmButton.performClick();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
