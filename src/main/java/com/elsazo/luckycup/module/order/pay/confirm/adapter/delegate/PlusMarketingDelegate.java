/*
 * Renders a horizontally scrolling strip of add-on products on a rounded background. Each product
 * shows its price, an optional struck-through original price and a quantity stepper. bind attaches
 * a PlusProductAdapter, which creates one ProductViewHolder per product and wires its stepper to a
 * ProductNumberListener. That listener calls getTotalAmount to check the per-order cap and sends
 * increase and decrease events to this delegate's listener. The quantities themselves come from
 * each PlusProduct's productAmount.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemEventListener;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;

public class PlusMarketingDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 32;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        PlusMarketingViewHolder viewHolder = new PlusMarketingViewHolder(holder.itemView);
        // Passes the delegate's listener down so that stepper changes reach ConfirmAdapter as
        // events 20 and 19.
        viewHolder.bind((PlusMarketingInfo) item, holder.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_plus_product_all;
    }

    static class PlusMarketingViewHolder {
        RoundImageView backgroundImage;
        RecyclerView productList;

        PlusMarketingViewHolder(View view) {
            backgroundImage = view.findViewById(R.id.background);
            productList = view.findViewById(R.id.recyclerView);
        }

        public void bind(PlusMarketingInfo info, Context context, ItemEventListener listener) {
            if (context == null || info == null) {
                return;
            }

            backgroundImage.setRadius(DimenUtils.dp2px(12));

            // A new adapter is created on each bind and keeps a reference to this holder so it can
            // call getTotalAmount.
            PlusProductAdapter adapter = new PlusProductAdapter(this, context, info, listener);
            productList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The RecyclerView is reused across binds, so the 12dp right gap between products is
            // added only the first time; adding it on every bind would stack the offsets.
            if (productList.getItemDecorationCount() == 0) {
                productList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        outRect.set(0, 0, DimenUtils.dp2px(12), 0);
                    }
                });
            }
            productList.setAdapter(adapter);
        }

        /**
         * Sums productAmount over every product; amounts 2, 0 and 1 give 3. Skipping zeros does
         * not change the sum.
         */
        public int getTotalAmount(PlusMarketingInfo info) {
            int amount = 0;
            for (PlusMarketingInfo.PlusProduct product : info.products) {
                if (product.productAmount == 0) {
                    continue;
                }
                amount += product.productAmount;
            }
            return amount;
        }

        static class ProductViewHolder extends RecyclerView.ViewHolder {

            private RoundImageView productImage;
            private TextView titleText;
            private TextView priceText;
            private TextView originPriceText;
            GoodsNumberView numberView;

            public ProductViewHolder(@NonNull View itemView) {
                super(itemView);
                productImage = itemView.findViewById(R.id.product_img);
                titleText = itemView.findViewById(R.id.title);
                priceText = itemView.findViewById(R.id.price);
                originPriceText = itemView.findViewById(R.id.origin_price);
                numberView = itemView.findViewById(R.id.number);
            }

            void bind(PlusMarketingInfo.PlusProduct info) {
                // The title is the name alone, or the name and attribute description joined by a
                // slash, so "Tea" with "Large" becomes "Tea/Large".
                if (TextUtils.isEmpty(info.getAttrDesc())) {
                    titleText.setText(info.productName);
                } else {
                    titleText.setText(info.productName + "/" + info.getAttrDesc());
                }

                productImage.setCorners(DimenUtils.dp2px(8), DimenUtils.dp2px(8),
                        DimenUtils.dp2px(8), DimenUtils.dp2px(8));
                ImageLoader.loadImage(new ImageRequest(productImage, info.productLogo));

                PriceFormatter.setPrice(priceText, info.productPrice);

                // The two prices are compared with !=, so the original price shows whenever the
                // values differ. INVISIBLE keeps the view's space so the rows line up.
                if (info.originPrice != info.productPrice) {
                    originPriceText.setVisibility(View.VISIBLE);
                    PriceFormatter.setPriceWithStrike(originPriceText, info.originPrice, true);
                } else {
                    originPriceText.setVisibility(View.INVISIBLE);
                }

                // The stepper range runs from 0 to the smaller of the per-product order limit and
                // the marketing stock; a limit of 5 with a stock of 3 gives 3.
                numberView.setNumberRange(
                        Math.min(info.orderLimit, info.marketingStock),
                        0
                );

                // Only positive amounts are pushed to the stepper; a zero amount leaves the
                // stepper's current number unchanged.
                if (info.productAmount > 0) {
                    numberView.setNumberAndStep(info.productAmount, 1);
                }
            }

        }
    }
}
