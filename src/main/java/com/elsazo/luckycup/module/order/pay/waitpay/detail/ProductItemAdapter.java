/*
 * Renders one product row of the order list. The adapter claims items whose item type is 7, and
 * bindView builds a ProductViewHolder over the row view and fills it from the item's product bean.
 * The holder shows the image, the name, the price, a struck-through original price when it is
 * higher, the quantity, either combo lines or an attribute string, and one label taken from
 * vouchers or promotions.
 */
package com.elsazo.luckycup.module.order.pay.waitpay.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.order.pay.waitpay.model.OrderProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.List;

public class ProductItemAdapter extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem data, int position) {
        // Type 7 is the value OrderProductItem.getDataItemType returns, so only those items reach
        // the cast in bindView.
        return data.getDataItemType() == 7;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        // Rows are enabled only for group type 3, which every model item in this package reports.
        return 3 == data.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem data, int position) {
        // The cast relies on isForItem. A new holder is built on every bind, so the views are
        // looked up with findViewById each time rather than kept on the ItemViewHolder.
        new ProductViewHolder(viewHolder.itemView).bind((OrderProductItem) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_product;
    }

    static class ProductViewHolder {

        RoundImageView image;
        TextView     title;
        TextView     price;
        TextView     originPrice;
        TextView     attribute;
        TextView     number;
        TextView     label;

        ProductViewHolder(View itemView) {
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            originPrice = itemView.findViewById(R.id.origin_price);
            attribute = itemView.findViewById(R.id.attribute);
            number = itemView.findViewById(R.id.number);
            label = itemView.findViewById(R.id.label);
        }

        public void bind(OrderProductItem data) {
            // A null item or a null product returns early and leaves every view untouched.
            if (data == null || data.getProduct() == null) {
                return;
            }
            // The corner radius is set in pixels converted from 6 dp, so it scales with screen
            // density.
            image.setRadius(DimenUtils.dp2px(6));
            ImageLoader.loadImage(new ImageRequest(image, data.getProduct().productLogo));
            title.setText(TextFormatUtils.format(data.getProduct().productName));
            // The original price appears only when it is strictly higher than the sale price. With
            // an original price of 20 and a price of 15 it is shown struck through; equal values
            // hide it with GONE, so it takes no space.
            if (data.getProduct().originPrice > data.getProduct().price) {
                originPrice.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithStrike(originPrice, data.getProduct().originPrice, true);
            } else {
                originPrice.setVisibility(View.GONE);
            }
            PriceFormatter.setPriceWithSize(price, data.getProduct().price, 3);
            // The quantity reads as "x " plus productAmount, for example "x 2".
            number.setText("x " + data.getProduct().productAmount);
            // Product types 2 and 4 list their combo entries, one per line; every other type shows
            // its single attribute string.
            if (data.getProduct().productType == 2 || data.getProduct().productType == 4) {
                attribute.setText(buildComboText(data.getProduct().combos));
            } else {
                attribute.setText(data.getProduct().getAttributeStr());
            }
            // Vouchers win over promotion labels. A non-empty productVoucherList shows a fixed
            // prefix plus the voucher count; otherwise the first promotion label is shown. With
            // neither, INVISIBLE hides the label but keeps its layout space.
            if (data.getProduct().productVoucherList != null && data.getProduct().productVoucherList.size() > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText("使用商品抵扣券x" + data.getProduct().productVoucherList.size());
            } else if (data.getProduct().promotionLabels != null && data.getProduct().promotionLabels.size() > 0) {
                label.setVisibility(View.VISIBLE);
                label.setText(data.getProduct().promotionLabels.get(0));
            } else {
                label.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Joins the combo entries one per line. An entry with an attribute becomes
         * name（attribute）x amount, and one without becomes name x amount. For (Tea, Large, 1) and
         * (Cake, empty, 2) the result is "Tea（Large）x1\nCake x2"; an empty list gives an empty
         * string.
         */
        private String buildComboText(List<OrderDetailResp.OrderProductBean> combos) {
            StringBuilder result = new StringBuilder();
            for (OrderDetailResp.OrderProductBean combo : combos) {
                if (TextUtils.isEmpty(combo.getAttributeStr())) {
                    result.append(combo.productName).append(combo.getAttributeStr()).append(" x").append(combo.productAmount).append("\n");
                    continue;
                }
                result.append(combo.productName).append("（").append(combo.getAttributeStr()).append("）")
                        .append("x").append(combo.productAmount).append("\n");
            }
            // drop the trailing line break
            return result.length() == 0 ? "" : result.substring(0, result.toString().length() - 1);
        }
    }
}
