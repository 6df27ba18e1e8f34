/*
 * Binds cart product rows: it claims items of data type 7 and fills in the title, the attributes
 * or combo contents, the current and original price, the quantity and the image. It turns quantity
 * stepper presses into adapter events 6 for decrease and 7 for increase, which CartAdapter maps to
 * its CartListener. An increase is held back while the top activity is a ChooseCallback reporting
 * isShowing.
 */
package com.elsazo.luckycup.order.menu.cart;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.List;

public class CartProductDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        // Rows of type 7 are cast to CartProductItem in bindView without a further check.
        return item.getDataItemType() == 7;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        // Only rows in group 3 are enabled.
        return item.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // A new holder is built on every bind, so the views are looked up again each time.
        CartProductViewHolder viewHolder = new CartProductViewHolder(holder.itemView);
        viewHolder.bind((CartProductItem) item);
        // The listener is replaced on every bind, so it always reports the item and position of
        // the latest bind.
        viewHolder.numberView.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
            @Override
            public void onDecrease(int value, int delta) {
                // Decrease is always forwarded, with no check on the top activity.
                notifyListener(6, item, position, null);
            }

            @Override
            public void onIncrease(int value, int delta) {
                Activity activity = ActivityStack.instance.getTopActivity();
                // While a choose dialog on the top activity is showing, the increase is not
                // forwarded and the stepper is set to the value it reported, with step 1.
                if (activity instanceof ChooseCallback && ((ChooseCallback) activity).isShowing()) {
                    viewHolder.numberView.setNumberAndStep(value, 1);
                    return;
                }
                notifyListener(7, item, position, null);
            }

            @Override
            public void onExceedMin(int minValue) {
            }

            @Override
            public void onExceedMax(int maxValue) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cart_product;
    }

    static class CartProductViewHolder {
        TextView titleText;
        TextView attributeText;
        TextView priceText;
        TextView originPriceText;
        GoodsNumberView numberView;
        RoundImageView imageView;

        CartProductViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.title);
            attributeText = itemView.findViewById(R.id.attribute);
            priceText = itemView.findViewById(R.id.price);
            originPriceText = itemView.findViewById(R.id.origin_price);
            numberView = itemView.findViewById(R.id.number);
            imageView = itemView.findViewById(R.id.image);
            imageView.setRadius(DimenUtils.dp2px(6));
        }

        public void bind(CartProductItem item) {
            // A null item or product returns at once and leaves the views as they were.
            if (item == null || item.getProduct() == null) {
                return;
            }
            titleText.setText(TextFormatUtils.format(item.getProduct().productName));
            // Combos and combo groups show their sub-products, one per line, in place of an
            // attribute string.
            if (item.getProduct().isProductCombo() || item.getProduct().isProductComboGroup()) {
                attributeText.setText(joinProductNames(item.getProduct().comboProductDetail));
            } else {
                attributeText.setText(item.getProduct().getAttributeStr());
            }
            PriceFormatter.setPriceWithSize(priceText, item.getProduct().price, 8);
            // The struck-through original price is shown only when it differs from the selling
            // price; otherwise it is hidden.
            if (item.getProduct().price != item.getProduct().originPrice) {
                originPriceText.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithStrike(originPriceText, item.getProduct().originPrice, true);
            } else {
                originPriceText.setVisibility(View.GONE);
            }
            numberView.setNumberAndStep(item.getProduct().productAmount, 1);
            ImageLoader.loadImage(new ImageRequest(imageView, item.getProduct().productLogo));
        }

        /**
         * Builds one line per sub-product; for example, "Tea" with attribute "Large" and amount 2
         * gives "Tea（Large）x2", and without an attribute "Tea x2". productList must not be null.
         */
        private String joinProductNames(List<CartProduct> productList) {
            StringBuilder builder = new StringBuilder();
            for (CartProduct product : productList) {
                if (TextUtils.isEmpty(product.getAttributeStr())) {
                    builder.append(product.productName)
                            .append(product.getAttributeStr())
                            .append(" x")
                            .append(product.productAmount)
                            .append("\n");
                } else {
                    builder.append(product.productName)
                            .append("（")
                            .append(product.getAttributeStr())
                            .append("）")
                            .append("x")
                            .append(product.productAmount)
                            .append("\n");
                }
            }
            // 没有子商品时不截取末尾换行
            if (builder.length() == 0) {
                return "";
            }
            // Drops the one trailing newline, so two sub-products give "A x1\nB x2".
            return builder.substring(0, builder.toString().length() - 1);
        }
    }
}
