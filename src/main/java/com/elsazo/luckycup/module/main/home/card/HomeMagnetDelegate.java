/*
 * Renders a two-image ad card for item type 6, with a left and a right image, each opening its own
 * ad URL when tapped. The holder sizes the row height from a per-image width derived from the
 * screen width. It loads each side's bitmap asynchronously, guarded by a URL kept in the view's
 * tag. Both sides run the same logic independently, and a side whose ad is null is left untouched.
 */
package com.elsazo.luckycup.module.main.home.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeMagnetItem;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import java.util.Objects;

public class HomeMagnetDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem data, int position) {
        return data.getDataItemType() == 6;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem data, int position) {
        // The holder is rebuilt on every bind, but the URL guard lives in the view's tag, so it
        // survives across binds of the same row view.
        MagnetViewHolder holder = new MagnetViewHolder(viewHolder.itemView);
        holder.bind((HomeMagnetItem) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_magnet;
    }

    static class MagnetViewHolder {

        private final RoundImageView leftImage;
        private final RoundImageView rightImage;
        private final View itemView;
        /**
         * Width of one image: the screen width minus 40dp, halved. Example: a 1080px screen at 3x
         * density gives (1080 - 120) / 2 = 480px.
         */
        private final int itemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(40)) / 2;


        public MagnetViewHolder(View itemView) {
            this.itemView = itemView;
            leftImage = itemView.findViewById(R.id.left);
            rightImage = itemView.findViewById(R.id.right);

            leftImage.setRadius(DimenUtils.dp2px(8));
            rightImage.setRadius(DimenUtils.dp2px(8));
            // Sets the row height to keep a 288:482 ratio to one image's width. Example: width 480
            // gives 480 * 288 / 482 = 286.8, truncated to 286px.
            DimenUtils.setViewHeight(itemView, (int) (itemWidth * 288f / 482f));
        }

        public void bind(HomeMagnetItem magnetInfo) {
            // When the left ad is null, the left image keeps its previous bitmap, tag and click
            // listener.
            if (magnetInfo.getLeft() != null) {
                // The tag holds the URL last requested for this view. A rebind with the same URL
                // skips loading. A failure clears the tag, so a failed URL is fetched again on the
                // next bind. A late result for a URL the view no longer holds is dropped.
                final String leftUrl = magnetInfo.getLeft().getAdImg();
                if (!Objects.equals(leftUrl, leftImage.getTag())) {
                    leftImage.setTag(leftUrl);
                    ImageLoader.loadBitmap(leftUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (!Objects.equals(leftUrl, leftImage.getTag())) {
                                return;
                            }
                            leftImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure() {
                            if (!Objects.equals(leftUrl, leftImage.getTag())) {
                                return;
                            }
                            leftImage.setTag(null);
                            // On failure the image shows a grey rounded background with a centred
                            // error icon.
                            leftImage.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#EDEDED")));
                            leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            leftImage.setImageResource(R.drawable.icon_image_error);
                        }
                    });
                }
                // The listener reads getLeft() from the bound item at tap time and routes its ad
                // URL.
                leftImage.setOnClickListener(v -> AppRouter.routeUrl(magnetInfo.getLeft().getAdUrl()));
            }
            if (magnetInfo.getRight() != null) {
                // Mirrors the left side, using the right image's own tag, so the two loads never
                // cancel or overwrite each other.
                final String rightUrl = magnetInfo.getRight().getAdImg();
                if (!Objects.equals(rightUrl, rightImage.getTag())) {
                    rightImage.setTag(rightUrl);
                    ImageLoader.loadBitmap(rightUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (!Objects.equals(rightUrl, rightImage.getTag())) {
                                return;
                            }
                            rightImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure() {
                            if (!Objects.equals(rightUrl, rightImage.getTag())) {
                                return;
                            }
                            rightImage.setTag(null);
                            rightImage.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#EDEDED")));
                            rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            rightImage.setImageResource(R.drawable.icon_image_error);
                        }
                    });
                }
                rightImage.setOnClickListener(v -> AppRouter.routeUrl(magnetInfo.getRight().getAdUrl()));
            }

        }

    }
}
