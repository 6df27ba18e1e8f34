/*
 * A card view that inflates its own layout into itself and, for each product, shows either the
 * product image or a fallback drawable. All three constructors chain down to the last one. That
 * constructor looks up the child views once and rounds the image, so setupCouponCard only has to
 * set visibility and the image.
 */
package com.elsazo.luckycup.module.order.menu.coupon.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;

public class CouponCardView extends FrameLayout {

    private final RoundImageView couponImage;
    private final TextView couponPrice;
    private final TextView couponName;
    private final TextView couponRemark;
    private final RelativeLayout couponLayout;

    public CouponCardView(@NonNull Context context) {
        this(context, null);
    }

    public CouponCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_coupon_card, this);

        couponLayout = findViewById(R.id.coupon_layout);
        couponImage = findViewById(R.id.coupon_img);
        couponPrice = findViewById(R.id.coupon_price);
        couponName = findViewById(R.id.coupon_name);
        couponRemark = findViewById(R.id.coupon_remark);

        // The first two corner arguments get 8dp and the other two get 0, so only two corners of
        // the image are rounded.
        couponImage.setCorners(DimenUtils.dp2px(8), DimenUtils.dp2px(8), 0.0f, 0.0f);
    }

    public void setupCouponCard(MxbcProduct product) {
        couponLayout.setVisibility(GONE);

        // TextUtils.isEmpty is true for both null and "", so a missing image URL also gets the
        // fallback drawable instead of a load request.
        if (TextUtils.isEmpty(product.productImg)) {
            couponImage.setImageResource(R.drawable.bg_coupon_group);
        } else {
            ImageLoader.loadImage(new ImageRequest(couponImage, product.productImg));
        }
    }

}
