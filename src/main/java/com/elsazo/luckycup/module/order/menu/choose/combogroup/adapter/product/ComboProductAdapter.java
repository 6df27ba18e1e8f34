/*
 * Renders chosen products (item type 48) as rows with a name, a joined attribute line, a raise
 * price, an image and a count stepper. Stepper increases are refused while the top activity is a
 * ChooseCallback that reports it is showing. Otherwise an increase is reported as event 7, and a
 * decrease is always reported as event 6. ComboProductListAdapter maps these codes to its
 * ProductActionListener. A new holder is built and the stepper listener is set again on every
 * bind.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.product;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;

public class ComboProductAdapter extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 48;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cart_combo_product;
    }

    /**
     * View holder for one chosen product row; it looks up its views and gives the image a 6dp
     * corner radius.
     */
    static class ComboProductHolder{
        RoundImageView imageView;
        TextView titleView;
        TextView priceView;
        TextView attributeView;
        GoodsNumberView numberView;

        ComboProductHolder(View itemView) {
            titleView = itemView.findViewById(R.id.title);
            attributeView = itemView.findViewById(R.id.attribute);
            priceView = itemView.findViewById(R.id.price);
            numberView = itemView.findViewById(R.id.number);
            imageView = itemView.findViewById(R.id.image);
            imageView.setRadius(DimenUtils.dp2px(6));
        }
        /**
         * Scans all chosen attributes and keeps the last CupBean found. "Milk Tea" with a cup
         * value of "Large" gives "Milk Tea(Large)"; with no cup, only the product name is shown.
         */
        private String buildNameText(ProductItem item){
            MxbcProduct.CupBean cupBean = null;
            for(GoodsAttribute goodsAttribute : item.getChooseAttributes()){
                if(goodsAttribute instanceof MxbcProduct.CupBean){
                    cupBean = (MxbcProduct.CupBean) goodsAttribute;
                }
            }
            if(cupBean != null){
                return item.getProduct().productName + "(" + cupBean.getAttributeValue() + ")";
            }
            return item.getProduct().productName;
        }

        /**
         * Joins every chosen attribute value with '/', then drops the trailing slash. For example,
         * "Large" and "Less ice" give "Large/Less ice", and no attributes give an empty string.
         */
        private String buildAttributeText(ProductItem item){
            StringBuilder builder = new StringBuilder();
            for(GoodsAttribute goodsAttribute: item.getChooseAttributes()){
                builder.append(goodsAttribute.getAttributeValue()).append('/');
            }
            if(builder.length() > 0){
                return builder.substring(0, builder.length() - 1);
            }
            return builder.toString();
        }
        public void bind(ProductItem item){
            // A null item or product leaves the row's views unchanged.
            if(item == null || item.getProduct() == null){
                return;
            }
            titleView.setText(buildNameText(item));
            attributeView.setText(buildAttributeText(item));
            // A non-positive raise price hides the price with INVISIBLE rather than GONE, so the
            // price keeps its space in the layout.
            if(item.getProduct().detailRaisePrice > 0){
                priceView.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithPrefix(priceView, item.getProduct().detailRaisePrice, 6, "+ ");
            }else{
                priceView.setVisibility(View.INVISIBLE);
            }
            numberView.setNumberAndStep(item.getChooseNumber(), 1);
            // The image comes from productLogo, with no placeholder or error drawable set.
            ImageLoader.loadImage(new ImageRequest(imageView, item.getProduct().productLogo));
        }
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem item, int position) {
        final ComboProductHolder holder = new ComboProductHolder(viewHolder.itemView);
            holder.bind((ProductItem) item);
            holder.numberView.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
                @Override
                public void onIncrease(int oldNumber, int newNumber) {
                    // The top activity is read when the event fires. If it is a ChooseCallback
                    // that reports it is showing, the stepper is reset to oldNumber and no event
                    // is sent, so a tap that goes from 2 to 3 shows 2 again.
                    Activity activity = ActivityStack.instance.getTopActivity();
                    if(activity instanceof ChooseCallback && ((ChooseCallback) activity).isShowing()){// 选择页显示中时只还原数量
                        holder.numberView.setNumberAndStep(oldNumber, 1);
                        return;
                    }
                    notifyListener(7, item, position, null);// 增加数量
                }

                @Override
                public void onDecrease(int oldNumber, int newNumber) {
                    // A decrease is reported without the activity check that increases get.
                    notifyListener(6, item, position, null);// 减少数量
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
    public boolean isEnabled(IItem item, int viewType) {
        // Rows are enabled only when their data group type is 3.
        return item.getDataGroupType() == 3;
    }
}
