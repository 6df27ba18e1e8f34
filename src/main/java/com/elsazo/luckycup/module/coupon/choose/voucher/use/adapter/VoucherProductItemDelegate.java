/*
 * Renders one cart product row on the voucher-selection screen: its name, price, attributes or
 * combo contents, and whether a voucher is applied to it. bindView casts the item and hands it to
 * a new ViewHolder, which looks up the row's views. It then sets text, colors, visibility and the
 * click listener from the product's voucher validity flag. Tapping the voucher area of a row that
 * has usable vouchers reports the item through notifyListener. Combo products get a multi-line
 * component summary from buildComboText.
 */
package com.elsazo.luckycup.module.coupon.choose.voucher.use.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.module.coupon.choose.voucher.model.UseVoucherProductItem;
import com.elsazo.luckycup.module.order.menu.model.CartProduct;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.List;

public class VoucherProductItemDelegate extends BaseItemDelegate {

    /**
     * Enabled state depends only on the item's data group type, not on whether the product has
     * usable vouchers.
     */
    @Override
    public boolean isEnabled(IItem item, int position) {
        return item.getDataGroupType() == 3;
    }

    /**
     * bindView casts without checking, so every item that matches this type check must be a
     * UseVoucherProductItem.
     */
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 35;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        UseVoucherProductItem voucherProductItem = (UseVoucherProductItem) item;
        // A ViewHolder, with its own view lookups, is built again on every bind and keeps no state
        // between binds.
        ViewHolder vh = new ViewHolder(holder.itemView);
        vh.bind(voucherProductItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_use_voucher_product;
    }

    class ViewHolder {
        RelativeLayout voucherInfoLayout;
        TextView productName;
        TextView attribute;
        TextView productPrice;
        TextView voucherStatus;
        TextView discountInfo;

        ImageView voucherNext;

        ViewHolder(View view) {
            voucherInfoLayout = view.findViewById(R.id.voucher_info_layout);
            productName = view.findViewById(R.id.product_name);
            attribute = view.findViewById(R.id.attribute);
            productPrice = view.findViewById(R.id.product_price);
            voucherStatus = view.findViewById(R.id.voucher_status);
            discountInfo = view.findViewById(R.id.discount_info);
            voucherNext = view.findViewById(R.id.voucher_next);
        }

        public void bind(UseVoucherProductItem item) {
            if (item == null) {
                return;
            }
            // Each branch sets visibility, colors and the click listener together. A validity
            // value other than 1 or 0 runs neither branch and leaves those views as they were.
            if (item.getProduct().productVoucherValid == 1) {
                if (item.selectedVoucher != null) {
                    voucherStatus.setText("已使用【" + item.selectedVoucher.couponName + "】");
                    // The discount shown is capped at the product price. For example, a voucher
                    // worth 20 on a product priced 15 shows 15.
                    PriceFormatter.setCutoffPrice(discountInfo, Math.min(item.selectedVoucher.priceOriginalShow, item.getProduct().productPrice));
                    discountInfo.setVisibility(View.VISIBLE);
                    voucherNext.setVisibility(View.VISIBLE);
                    voucherStatus.setTextColor(ColorUtils.getColor(R.color.red));
                    discountInfo.setTextColor(ColorUtils.getColor(R.color.red));
                } else {
                    voucherStatus.setText("未使用抵扣券");
                    discountInfo.setText("未使用");
                    discountInfo.setVisibility(View.VISIBLE);
                    voucherNext.setVisibility(View.VISIBLE);
                    voucherStatus.setTextColor(ColorUtils.getColor(R.color.black_777777));
                    discountInfo.setTextColor(ColorUtils.getColor(R.color.black_777777));
                }
                // Only rows with usable vouchers get a click listener. The other branch clears it,
                // so that row stops reacting to taps.
                voucherInfoLayout.setOnClickListener(v -> notifyListener(0, item, 0, null));
                productName.setTextColor(ColorUtils.getColor(R.color.black_333333));
                productPrice.setTextColor(ColorUtils.getColor(R.color.black_333333));
                attribute.setTextColor(ColorUtils.getColor(R.color.black_777777));
            } else if (item.getProduct().productVoucherValid == 0) {
                voucherStatus.setText("无可用抵扣券");
                discountInfo.setVisibility(View.GONE);
                voucherNext.setVisibility(View.GONE);
                voucherInfoLayout.setOnClickListener(null);
                productName.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                productPrice.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                attribute.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                voucherStatus.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
            }
            // Name, price and attribute text are set for every validity value, after the
            // voucher-specific part.
            productName.setText(TextFormatUtils.format(item.getProduct().productName));
            PriceFormatter.setPriceFullSize(productPrice, item.getProduct().productPrice, 3);
            // 套餐展示做特殊处理
            if ((item.getProduct().isProductCombo() || item.getProduct().isProductComboGroup()) && item.getProduct().comboProductDetail != null) {
                attribute.setText(buildComboText(item.getProduct().comboProductDetail));
            } else {
                attribute.setText(item.getProduct().getAttributeStr());
            }
        }

        /**
         * Builds one line per component: "name xN" when the component has no attributes, and
         * "name（attrs）xN" otherwise. For Tea with attribute Large and amount 1, followed by Cake
         * with no attributes and amount 2, the result is "Tea（Large）x1" and "Cake x2" on two
         * lines.
         */
        private String buildComboText(List<CartProduct> comboProductDetail) {
            StringBuilder builder = new StringBuilder();
            for (CartProduct comboProduct : comboProductDetail) {
                if (TextUtils.isEmpty(comboProduct.getAttributeStr())) {
                    builder.append(comboProduct.productName);
                    builder.append(comboProduct.getAttributeStr());
                    builder.append(" x");
                    builder.append(comboProduct.productAmount);
                    builder.append("\n");
                } else {
                    builder.append(comboProduct.productName);
                    builder.append("（");
                    builder.append(comboProduct.getAttributeStr());
                    builder.append("）");
                    builder.append("x");
                    builder.append(comboProduct.productAmount);
                    builder.append("\n");
                }
            }
            // Cuts the newline after the last line. An empty list returns an empty string rather
            // than taking a substring with a negative end.
            return builder.length() == 0 ? "" : builder.substring(0, builder.toString().length() - 1);
        }
    }
}
