/*
 * Renders one product row of the order confirmation list. The delegate claims items of data type
 * 7, and on each bind it wraps the row view in a fresh CartProductViewHolder, which looks up the
 * widgets and fills them from the item's CartProduct. Combos and combo groups show a multiline
 * breakdown of their inner products built by buildComboDetail. Plain products show their attribute
 * string instead.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.luckycup.module.order.menu.model.item.CartProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.List;

/**
 * des:商品列表item
 */
public class CartProductDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 7;
    }

    @Override
    public boolean isEnabled(IItem dataItem, int position) {
        // A row counts as enabled only when its group type is 3, whatever its item type.
        return 3 == dataItem.getDataGroupType();
    }

    @Override
    public void bindView(final ItemViewHolder viewHolder, IItem dataItem, int position) {
        // A new holder is built on every bind, so nothing is remembered between binds except what
        // was written into the views. That is why bind sets each visibility it touches in every
        // branch.
        final CartProductViewHolder holder = new CartProductViewHolder(viewHolder.itemView);
        holder.bind((CartProductItem) dataItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_pay_product;
    }

    static class CartProductViewHolder {
        RoundImageView productImage;
        TextView title;
        TextView price;
        TextView originPrice;
        TextView attribute;
        TextView number;
        TextView label;

        CartProductViewHolder(View itemView) {
            productImage = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            originPrice = itemView.findViewById(R.id.origin_price);
            attribute = itemView.findViewById(R.id.attribute);
            number = itemView.findViewById(R.id.number);
            label = itemView.findViewById(R.id.label);
        }

        public void bind(final CartProductItem item) {
            // With a null item or product, the row keeps whatever the previous bind wrote into it.
            if (item == null || item.getProduct() == null) {
                return;
            }

            productImage.setRadius(DimenUtils.dp2px(6));
            ImageLoader.loadImage(new ImageRequest(productImage, item.getProduct().getPic()));
            title.setText(TextFormatUtils.format(item.getProduct().productName));
            // The struck-through original price appears only when it is strictly greater than the
            // selling price. For example, origin 18 and price 15 shows both, while equal prices
            // hide the original with GONE so it takes no space.
            if (item.getProduct().originPrice > item.getProduct().price) {
                originPrice.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithStrike(originPrice, item.getProduct().originPrice, true);
            } else {
                originPrice.setVisibility(View.GONE);
            }
            PriceFormatter.setPriceFullSize(price, item.getProduct().price, 3);
            // The count is the raw amount after "x ", e.g. amount 2 gives "x 2".
            number.setText("x " + item.getProduct().productAmount);
            if (item.getProduct().isProductCombo() || item.getProduct().isProductComboGroup()) {
                attribute.setText(buildComboDetail(item.getProduct().comboProductDetail));
            } else {
                attribute.setText(item.getProduct().getAttributeStr());
            }
            // Label priority is product vouchers first, showing their count, then the first
            // promotion label. With neither, the label turns INVISIBLE rather than GONE, so the
            // row keeps its height.
            if (item.getProduct().productVoucherList != null
                    && item.getProduct().productVoucherList.size() > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText("使用商品抵扣券x" + item.getProduct().productVoucherList.size());
            } else if (item.getProduct().promotionLabels != null && item.getProduct().promotionLabels.size() > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(item.getProduct().promotionLabels.get(0));
            } else {
                label.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Each inner product becomes one line. With an attribute string, e.g. name Latte,
         * attribute Large and amount 1, the line reads "Latte（Large）x1"; without one it reads
         * "Latte x1", with a space before the x. Every line ends with a newline, which the return
         * removes from the last one.
         */
        private String buildComboDetail(List<CartProduct> products) {
            StringBuilder comboBuilder = new StringBuilder();

            for (CartProduct inner : products) {
                if (TextUtils.isEmpty(inner.getAttributeStr())) {
                    comboBuilder.append(inner.productName);
                    comboBuilder.append(inner.getAttributeStr());
                    comboBuilder.append(" x");
                    comboBuilder.append(inner.productAmount);
                    comboBuilder.append("\n");
                } else {
                    comboBuilder.append(inner.productName);
                    comboBuilder.append("（");
                    comboBuilder.append(inner.getAttributeStr());
                    comboBuilder.append("）");
                    comboBuilder.append("x");
                    comboBuilder.append(inner.productAmount);
                    comboBuilder.append("\n");
                }
            }
            // This drops the trailing newline; an empty list gives "".
            return comboBuilder.length() == 0 ? "" : comboBuilder.substring(0, comboBuilder.toString().length() - 1);
        }
    }
}
