/*
 * Draws menu product rows in a list adapter and turns taps on them into numbered listener events.
 * bindView wraps the row in a fresh ProductViewHolder. Its bind fills the image, name, corner tag,
 * tag chips, description and prices from the item's product, then shows either a quantity stepper
 * or a buy button. bindView next installs a row click handler chosen by product kind, and a
 * stepper listener whose increase path either reports directly or replays the row click. Both
 * handlers capture the item and position of this bind.
 */
package com.elsazo.luckycup.menu.product;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.ViewUtils;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.menu.model.CornerTag;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

/**
 * Every item this delegate accepts is cast to ProductItem in bindView, so isForItem must only
 * match items of that class or the cast throws ClassCastException.
 */
public class MenuProductDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem iItem, int position) {
        // Claims only items whose data item type is 4; the position argument is not consulted.
        return iItem.getDataItemType() == 4;
    }

    @Override
    public boolean isEnabled(IItem iItem, int position) {
        // Group type 3 alone decides whether the row is enabled, so an item accepted by isForItem
        // can still be disabled.
        return iItem.getDataGroupType() == 3;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem iItem, int position) {
        ProductItem productItem = (ProductItem) iItem;
        // Views are looked up again on each bind and the holder is not kept anywhere; the
        // listeners below close over this holder, the item and this position.
        ProductViewHolder holder = new ProductViewHolder(viewHolder.itemView);
        holder.bind(productItem);
        // The click handler depends on the stepper's enabled state as holder.bind left it, so bind
        // must run first; when the stepper is disabled the handler is removed and row taps report
        // nothing.
        if (holder.number.getEnable()) {
            holder.productLayout.setOnClickListener((v)-> {
                // Branches are tried in order: a combo with at least one entry reports 2, a combo
                // group 3, a virtual product 4, anything else 5; a combo with an empty combo list
                // falls through to the later checks.
                if (productItem.getProduct().isProductCombo() && productItem.getProduct().getCombos().size() > 0) {
                    notifyListener(2, productItem, position, null);
                } else if (productItem.getProduct().isProductComboGroup()) {
                    notifyListener(3, productItem, position, null);
                } else if (productItem.getProduct().isProductVirtual()) {
                    // A virtual product reports nothing when its status is not 1 or when its order
                    // type rules it out, using the same two order-type conditions that bind uses
                    // to label the buy button.
                    if (productItem.getProduct().getStatus() != 1 ||
                            (productItem.getOrderType() == 2 && productItem.getProduct().isOnlyOrderInShop()) ||
                            (productItem.getOrderType() == 1 && productItem.getProduct().isOnlyOrderTakeOut())) {
                        return;
                    }
                    notifyListener(4, productItem, position, null);
                } else {
                    notifyListener(5, productItem, position, null);
                }
            });
        } else {
            holder.productLayout.setOnClickListener(null);
        }
        // The stepper listener is replaced on every bind; a decrease always reports 6, and the min
        // and max overrun callbacks do nothing.
        holder.number.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
            @Override
            public void onDecrease(int oldNumber, int newNumber) {
                // 减少数量
                notifyListener(6, productItem, position, null);
            }

            @Override
            public void onIncrease(int oldNumber, int newNumber) {
                // 增加数量
                MxbcProduct product = productItem.getProduct();
                // Only a normal product with no cups, attributes or specs is added straight from
                // the stepper, reporting 8; a null list counts the same as an empty one.
                if (product.isProductNormal() &&
                        (product.cups == null || product.cups.isEmpty()) &&
                        (product.productAttrs == null || product.productAttrs.isEmpty()) &&
                        (product.productSpecs == null || product.productSpecs.isEmpty())
                ) {
                    notifyListener(8, productItem, position, null);
                } else {
                    // A product with options goes through the row's click handler, so it gets the
                    // same branch choice as a tap on the card; if that handler was cleared above,
                    // no event is sent.
                    holder.productLayout.performClick();
                }
            }

            @Override
            public void onExceedMin(int min) {

            }

            @Override
            public void onExceedMax(int max) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // bindView receives rows inflated from this layout, and ProductViewHolder looks up its
        // views by ids inside it.
        return R.layout.item_menu_product;
    }

    /**
     * Holds the views of one product row and paints them from a ProductItem; construction only
     * finds views, and nothing is shown until bind is called.
     */
    public static class ProductViewHolder {

        LinearLayout productLayout;
        RoundImageView imageView;
        // 图片蒙板
        TextView imageLabel;

        /**
         * 商品名字
         */
        TextView title;
        TextView cornerTag;
        /**
         * 商品备注
         */
        TextView desc;
        /**
         * 商品标签
         */
        FlowLayout tags;
        /**
         * 商品价格
         */
        TextView price;
        /**
         * 价格前缀
         */
        TextView pricePrefix;
        /**
         * 商品原价
         */
        TextView originPrice;
        /**
         * 商品标签
         */
        TextView goodsLabel;
        /**
         * 购物车数量
         */
        public GoodsNumberView number;
        /**
         * 优惠券专区的购买按钮
         */
        TextView buyCouponGroup;

        public ProductViewHolder(View parent) {
            productLayout = parent.findViewById(R.id.product_layout);
            imageView = parent.findViewById(R.id.image);
            imageLabel = parent.findViewById(R.id.image_label);
            title = parent.findViewById(R.id.title);
            cornerTag = parent.findViewById(R.id.corner_tag);
            desc = parent.findViewById(R.id.desc);
            price = parent.findViewById(R.id.price);
            pricePrefix = parent.findViewById(R.id.price_from);
            originPrice = parent.findViewById(R.id.origin_price);
            number = parent.findViewById(R.id.number);
            buyCouponGroup = parent.findViewById(R.id.buy_coupon_group);
            goodsLabel = parent.findViewById(R.id.goods_label);
            tags = parent.findViewById(R.id.tags);
        }

        /**
         * Each optional view is shown or hidden explicitly in both branches of its condition, so
         * its final state depends only on this item.
         */
        public void bind(ProductItem productItem) {
            // A null item or product returns before any view is touched, leaving whatever the row
            // showed before.
            if (productItem == null || productItem.getProduct() == null) {
                return;
            }
            imageLabel.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(6), ColorUtils.getColor(R.color.black_40)));
            number.setUpdateNumber(false);
            imageView.setRadius(DimenUtils.dp2px(5));
            // Requests the product's picture for the "menu" key, with the default product image
            // used both as placeholder and on error.
            ImageRequest.Builder builder = new ImageRequest(imageView, productItem.getProduct().getProductResolutionPicture("menu")).toBuilder();
            builder.setPlaceholderRes(R.drawable.img_product_default);
            builder.setErrorRes(R.drawable.img_product_default);
            ImageLoader.loadImage(builder.build());
            // When showMorePrice is true the prefix is shown with its paint flags reset to 0,
            // which drops strike-through and any other flag; otherwise it is INVISIBLE rather than
            // GONE, so it still holds its space.
            if (productItem.getProduct().showMorePrice()) {
                pricePrefix.setVisibility(View.VISIBLE);
                pricePrefix.getPaint().setFlags(0);
                pricePrefix.setText("起");
            } else {
                pricePrefix.setVisibility(View.INVISIBLE);
            }
            // The corner tag needs a name of at most 8 characters and non-empty tag content; a
            // 9-character name hides it even when content is set.
            if (productItem.getProduct().getName().length() <= 8 && productItem.getProduct().cornerTag != null && !TextUtils.isEmpty(productItem.getProduct().cornerTag.content)) {
                cornerTag.setVisibility(View.VISIBLE);
                //字体颜色
                int fontColor = ColorUtils.getColor(R.color.red);
                if (!TextUtils.isEmpty(productItem.getProduct().cornerTag.fontColor)) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, so a non-empty fontColor must be a valid color string.
                    fontColor = Color.parseColor(productItem.getProduct().cornerTag.fontColor);
                }
                //边框颜色
                int backgroundStrokeColor = Color.argb(0x66, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
                // The border is the font color at alpha 0x66; a font color of #FF3300 gives a
                // stroke color of #66FF3300 around 4dp corners.
                cornerTag.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4), 1, backgroundStrokeColor));
                cornerTag.setText(productItem.getProduct().cornerTag.content);
                cornerTag.setTextColor(fontColor);
            } else {
                cornerTag.setVisibility(View.GONE);
            }
            // Chips are rebuilt only for a non-empty list; with chips shown, desc is pulled up by
            // 6dp, otherwise its margin goes back to 0. This must run before the description line
            // limit below, which reads the chips' visibility.
            if (productItem.getProduct().productTags != null && productItem.getProduct().productTags.size() > 0) {
                addTags(productItem.getProduct().productTags, tags);
                tags.setVisibility(View.VISIBLE);
                ViewUtils.setTopMargin(desc, DimenUtils.dp2px(-6));
            } else {
                tags.setVisibility(View.GONE);
                ViewUtils.setTopMargin(desc, 0);
            }
            title.setText(TextFormatUtils.format(productItem.getProduct().getName()));
            //当显示商品标签时，最多一行，否则最多2行
            if (tags.getVisibility() == View.VISIBLE) {
                desc.setMaxLines(1);
            } else {
                desc.setMaxLines(2);
            }
            desc.setText(TextFormatUtils.format(productItem.getProduct().getRemark()));
            // The large price shows getFinalPrice, while the struck-through price appears only
            // when originPrice differs from productPrice, not from the final price.
            PriceFormatter.setPriceWithSize(price, productItem.getProduct().getFinalPrice(), 4);
            if (productItem.getProduct().originPrice != productItem.getProduct().productPrice) {
                originPrice.setVisibility(View.VISIBLE);
                PriceFormatter.setPriceWithStrike(originPrice, productItem.getProduct().originPrice, true);
            } else {
                originPrice.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null as empty, and an empty label becomes INVISIBLE,
            // keeping its space.
            String label = productItem.getProduct().getLabel();
            if (!TextUtils.isEmpty(label)) {
                goodsLabel.setVisibility(View.VISIBLE);
                goodsLabel.setText(label);
            } else {
                goodsLabel.setVisibility(View.INVISIBLE);
            }
            // Virtual products swap the stepper for a buy button; the sold-out check comes first,
            // so a sold-out product shows sold-out text even when its order type is also excluded.
            if (productItem.getProduct().isProductVirtual()) {
                // 优惠券专区，使用立即购买按钮
                number.setVisibility(View.GONE);
                buyCouponGroup.setVisibility(View.VISIBLE);
                // 优惠券专区，已售罄处理
                if (productItem.getProduct().statusSoldOut()) {
                    //商品售罄，图片变灰
                    imageLabel.setVisibility(View.VISIBLE);
                    //按钮样式
                    buyCouponGroup.setText("已售罄");
                    buyCouponGroup.setTextColor(ColorUtils.getColor(R.color.white));
                    buyCouponGroup.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red_disable)));
                } else {
                    imageLabel.setVisibility(View.GONE);
                    buyCouponGroup.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
                    // Order type 1 with a take-out-only product, or order type 2 with an
                    // in-shop-only product, gets grey text on white, the same pairs the row click
                    // ignores; the red background set just above is replaced in both.
                    if (productItem.getOrderType() == 1 && productItem.getProduct().isOnlyOrderTakeOut()) {
                        // 显示不支持自提
                        buyCouponGroup.setText("不支持自提");
                        buyCouponGroup.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                        buyCouponGroup.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.white)));
                    } else if (productItem.getOrderType() == 2 && productItem.getProduct().isOnlyOrderInShop()) {
                        // 不支持外送的商品，显示不支持外送
                        buyCouponGroup.setText("不支持外送");
                        buyCouponGroup.setTextColor(ColorUtils.getColor(R.color.grey_cccccc));
                        buyCouponGroup.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.white)));
                    } else {
                        buyCouponGroup.setText("立即购买");
                        buyCouponGroup.setTextColor(ColorUtils.getColor(R.color.white));
                        buyCouponGroup.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
                    }
                }
            } else {
                //普通商品使用number
                if (productItem.getProduct().statusSoldOut()) {
                    //菜单商品售罄
                    imageLabel.setVisibility(View.VISIBLE);
                    // Sold out: title and price are greyed, adding is disabled and the stored
                    // count is still applied.
                    title.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    price.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    number.setAddEnable(false);
                    number.setNumberAndStep(productItem.getChooseNumber(), 1);
                } else {
                    //商品未售罄，数量重新设置
                    imageLabel.setVisibility(View.GONE);
                    title.setTextColor(ColorUtils.getColor(R.color.black_333333));
                    price.setTextColor(ColorUtils.getColor(R.color.black_333333));
                    // setAddEnable is called in both status branches, so the stepper's add state
                    // always follows the current sold-out status.
                    number.setAddEnable(true);
                    // The count is refreshed from the item with step 1.
                    number.setNumberAndStep(productItem.getChooseNumber(), 1);
                }
                // 不支持相关的按钮
                if ((productItem.getOrderType() == 1 && productItem.getProduct().isOnlyOrderTakeOut())
                        || (productItem.getOrderType() == 2 && productItem.getProduct().isOnlyOrderInShop())) {
                    // The stepper gets its disabled state for the same order-type pairs that label
                    // the buy button, and is cleared otherwise; the order type is passed along in
                    // both cases.
                    number.setDisabledState(productItem.getOrderType(), true, false);
                } else {
                    number.setDisabledState(productItem.getOrderType(), false, false);
                }
                number.setVisibility(View.VISIBLE);
                buyCouponGroup.setVisibility(View.GONE);
            }
        }

        /**
         * Clears the layout before adding one chip per tag, so a repeated bind does not stack
         * chips; each chip wraps its content and has a 4dp right margin.
         */
        private void addTags(List<CornerTag> tags, FlowLayout flowLayout) {
            flowLayout.removeAllViews();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                CornerTag tag = tags.get(i);
                TextView textView = createTagView(tag);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DimenUtils.dp2px(4);
                textView.setGravity(Gravity.CENTER);
                // This replaces the TextFormatUtils-formatted text set in createTagView with the
                // raw tag content.
                textView.setText(tag.content);
                flowLayout.addView(textView, layoutParams);
            }

        }

        /**
         * Builds a 9dp centered chip on the application context, using the shared marking
         * background with 4dp side and 1dp vertical padding.
         */
        private TextView createTagView(CornerTag tag) {
            TextView textView = new TextView(MxBase.getApplication());
            textView.setBackgroundResource(R.drawable.bg_marking_text_icon);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DimenUtils.dp2px(4), DimenUtils.dp2px(1), DimenUtils.dp2px(4), DimenUtils.dp2px(1));
            // The background is cast to GradientDrawable to tint it, so that drawable must inflate
            // as a shape; an empty bgColor or fontColor falls back to a fixed default color.
            if (!TextUtils.isEmpty(tag.bgColor)) {
                ((GradientDrawable) textView.getBackground()).setColor(Color.parseColor(tag.bgColor));
            } else {
                ((GradientDrawable) textView.getBackground()).setColor(Color.parseColor("#FFF7E8"));
            }
            if (!TextUtils.isEmpty(tag.fontColor)) {
                textView.setTextColor(Color.parseColor(tag.fontColor));
            } else {
                textView.setTextColor(Color.parseColor("#FF9F00"));
            }
            textView.setText(TextFormatUtils.format(tag.content));
            return textView;
        }
    }
}
