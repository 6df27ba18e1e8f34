/*
 * Binds an image-based coupon card. It loads the coupon's list image, greys out the image and
 * disables the use button for unusable statuses, and reports clicks with the event codes from
 * CouponDelegate. A tap on the whole row is reported only when the coupon has a pop-up image URL.
 */
package com.elsazo.luckycup.module.coupon.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.coupon.mine.model.CouponItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class CouponImageDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Shares the status codes and event codes of CouponDelegate but uses its own layout with
        // fewer views.
        return item.getDataItemType() == 54;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_image;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        CouponItem couponItem = (CouponItem) item;

        CouponImageHolder couponHolder = new CouponImageHolder(holder.itemView);
        // Errors are swallowed here and, unlike CouponDelegate, the row stays visible. An error
        // also skips the image load and button text that follow it inside bind.
        try {
            couponHolder.bind(couponItem);
        } catch (Exception ignore) {
        }

        // The row click is gated on popImgUrl, while the image shown comes from listImgUrl.
        // Clearing the listener means a view bound earlier to an item with a pop-up image does not
        // keep that click.
        if (TextUtils.isEmpty(couponItem.couponDetail.popImgUrl)) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> notifyListener(CouponDelegate.EVENT_COUPON_DETAIL, item, position, null));
        }

        couponHolder.voucherInfo.setOnClickListener(v -> notifyListener(CouponDelegate.EVENT_EXPAND, item, position, null));
        couponHolder.useNow.setOnClickListener(v -> notifyListener(CouponDelegate.EVENT_USE_NOW, item, position, null));

    }

    static class CouponImageHolder {
        RoundImageView couponImage;
        TextView useNow;
        TextView voucherInfo;

        CouponImageHolder(View itemView) {
            this.couponImage = itemView.findViewById(R.id.coupon_image);
            this.useNow = itemView.findViewById(R.id.use_now);
            this.voucherInfo = itemView.findViewById(R.id.voucher_info);

            // The image radius is set each time the holder is built, which happens on every bind.
            couponImage.setRadius(DimenUtils.dp2px(8));

        }

        public void bind(CouponItem item) {
            int viewStatus = item.getNativeStatus();
            switch (viewStatus) {
                // 可用的
                case 0: {
                    couponImage.setAlpha(1F);
                    useNow.setTextColor(ColorUtils.getColor(R.color.white));
                    useNow.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
                    useNow.setEnabled(true);
                    break;
                }
                // 不可用的，共用置灰样式
                case 10:
                case 2:
                case 3: {
                    // Unusable coupons dim the image to 30% opacity. A later bind with status 0
                    // restores full opacity.
                    couponImage.setAlpha(0.3F);
                    useNow.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    useNow.setBackground(null);
                    useNow.setEnabled(false);

                    break;
                }
            }
            // The image is requested for every status, including disabled ones.
            ImageLoader.loadImage(new ImageRequest(this.couponImage, item.couponDetail.listImgUrl));

            useNow.setText(item.getStatusText());
        }
    }
}
