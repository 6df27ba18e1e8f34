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

/**
 * Delegate for the magnet card of item type 6: two ad images side by side, each opening its own
 * URL.
 */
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
         * The two images share the screen width minus 40dp. On a 1080px screen at density 3 that
         * is (1080 - 120) / 2 = 480px each.
         */
        private final int itemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(40)) / 2;


        public MagnetViewHolder(View itemView) {
            this.itemView = itemView;
            leftImage = itemView.findViewById(R.id.left);
            rightImage = itemView.findViewById(R.id.right);

            leftImage.setRadius(DimenUtils.dp2px(8));
            rightImage.setRadius(DimenUtils.dp2px(8));
            // The card height keeps one image's 482:288 proportion. A 480px width gives (int) (480
            // * 288 / 482) = 286px.
            DimenUtils.setViewHeight(itemView, (int) (itemWidth * 288f / 482f));
        }

        public void bind(HomeMagnetItem magnetInfo) {
            if (magnetInfo.getLeft() != null) {
                // The tag holds the URL of the last bitmap that loaded. A rebind with the same URL
                // skips loading. The tag is only set on success, so a failed URL is fetched again
                // on the next bind.
                if (!Objects.equals(magnetInfo.getLeft().getAdImg(), leftImage.getTag())) {
                    ImageLoader.loadBitmap(magnetInfo.getLeft().getAdImg(), new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            leftImage.setImageBitmap(bitmap);
                            leftImage.setTag(magnetInfo.getLeft().getAdImg());
                        }

                        @Override
                        public void onFailure() {
                            // On failure the image shows the error icon, centred on a gray rounded
                            // background.
                            leftImage.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#EDEDED")));
                            leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            leftImage.setImageResource(R.drawable.icon_image_error);
                        }
                    });
                }
                // The click listener is set even when loading is skipped. It reads getLeft() again
                // at tap time.
                leftImage.setOnClickListener(v -> AppRouter.routeUrl(magnetInfo.getLeft().getAdUrl()));
            }
            if (magnetInfo.getRight() != null) {
                if (!Objects.equals(magnetInfo.getRight().getAdImg(), rightImage.getTag())) {
                    ImageLoader.loadBitmap(magnetInfo.getRight().getAdImg(), new ImageLoader.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            rightImage.setImageBitmap(bitmap);
                            rightImage.setTag(magnetInfo.getRight().getAdImg());
                        }

                        @Override
                        public void onFailure() {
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
