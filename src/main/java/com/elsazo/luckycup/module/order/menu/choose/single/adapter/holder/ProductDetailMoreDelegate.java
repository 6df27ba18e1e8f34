/*
 * Binds the detail-info row of the product page: a vertical list of detail images plus material
 * and price descriptions, each section hidden when it has nothing to show. Image URLs from the
 * item's ProductDetail are wrapped as HelpItems and shown by a nested SimpleItemAdapter. That
 * adapter sizes each image view to the bitmap's aspect ratio once the bitmap loads.
 */
package com.elsazo.luckycup.module.order.menu.choose.single.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.choose.single.item.OrderProductDetailItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.HelpItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.utils.DimenUtils;

import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 商品详情描述信息holder
 **/
public class ProductDetailMoreDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        // Matches OrderProductDetailItem, whose item type is 11.
        return item.getDataItemType() == 11;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {

        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The row view's context feeds both the nested adapter and its layout manager.
        new ProductDetailMoreViewHolder(holder.itemView).bind((OrderProductDetailItem) item, holder.itemView.getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_detail_more_info;
    }

    static class ProductDetailMoreViewHolder {

        LinearLayout imagesLayout;
        LinearLayout materialDescLayout;
        LinearLayout priceDescLayout;

        RecyclerView imagesRecycler;
        TextView materialDescView;
        TextView priceDescView;

        SimpleItemAdapter imageAdapter;
        /**
         * Backing list of the nested adapter; loadImageItems clears and refills it, so it holds
         * only the last bound item's URLs.
         */
        List<IItem> imageItems = new ArrayList<>();

        ProductDetailMoreViewHolder(View view) {
            imagesLayout = view.findViewById(R.id.detail_images_layout);
            materialDescLayout = view.findViewById(R.id.material_desc_layout);
            priceDescLayout = view.findViewById(R.id.price_desc_layout);

            imagesRecycler = view.findViewById(R.id.detail_images);
            materialDescView = view.findViewById(R.id.material_desc);
            priceDescView = view.findViewById(R.id.price_desc);
        }

        public void bind(OrderProductDetailItem item, Context context) {
            if (context == null || item == null) {
                return;
            }
            loadImageItems(item);
            // A new adapter is created on every bind and set on the recycler, replacing any
            // earlier one.
            imageAdapter = new SimpleItemAdapter(context, imageItems) {
                @Override
                public void bindItem(ItemViewHolder holder, IItem item, int position) {
                    final ImageView imageView = holder.itemView.findViewById(R.id.img);
                    ImageLoader.loadBitmap(((HelpItem) item).getObject().toString(), new ImageLoader.BitmapCallback() {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Skipping zero-width bitmaps keeps the ratio below from dividing by
                            // zero.
                            if (bitmap.getWidth() > 0) {
                                // Width is screen width less 24dp, ratio is height over width;
                                // e.g. a 1080px screen at density 3 gives 1080 − 72 = 1008px, and
                                // a 750x1500 bitmap gives ratio 2.0.
                                int w = DimenUtils.getScreenWidth() - DimenUtils.dp2px(24);
                                float percent = (float) bitmap.getHeight() * 1f / bitmap.getWidth();
                                DimenUtils.setViewRatio(imageView, w, percent);
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }

                @Override
                public int getViewType() {
                    return R.layout.item_product_detail_img;
                }
            };
            imagesRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            imagesRecycler.setAdapter(imageAdapter);

            // Hides the image section when no non-empty URL was found.
            if (imageItems.size() < 1) {
                imagesLayout.setVisibility(View.GONE);
            } else {
                imagesLayout.setVisibility(View.VISIBLE);
            }
            // item.productDetail is read here and in loadImageItems with no null check, so it must
            // be set.
            boolean emptyMaterialDesc = TextUtils.isEmpty(item.productDetail.materialDesc);
            boolean emptyPriceDesc = TextUtils.isEmpty(item.productDetail.priceDesc);

            if (emptyMaterialDesc) {
                materialDescLayout.setVisibility(View.GONE);
            } else {
                materialDescLayout.setVisibility(View.VISIBLE);
                materialDescView.setText(item.productDetail.materialDesc);
            }
            if (emptyPriceDesc) {
                priceDescLayout.setVisibility(View.GONE);
            } else {
                priceDescLayout.setVisibility(View.VISIBLE);
                priceDescView.setText(item.productDetail.priceDesc);
            }

        }

        private void loadImageItems(OrderProductDetailItem item) {
            imageItems.clear();
            // Null or empty URLs are skipped; a null or empty list leaves imageItems empty, which
            // hides the image section in bind.
            if (item.productDetail.detailImages != null && item.productDetail.detailImages.size() > 0) {
                for (String url : item.productDetail.detailImages) {
                    if (!TextUtils.isEmpty(url)) {
                        imageItems.add(new HelpItem(url));
                    }
                }
            }
        }

    }
}
