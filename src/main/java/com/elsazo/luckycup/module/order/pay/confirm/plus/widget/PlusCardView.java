/*
 * Shows one add-on product as a card with image, title, current price, an optional struck-through
 * original price and a quantity counter. bind fills the views from a product and connects the
 * counter to a PlusMarketingListener. Each step up first asks the listener whether the order-wide
 * limit is reached, then either reports the addition or rolls the counter back. Each step down
 * reports a removal. The child views are looked up once in the constructor, and bind with a null
 * product leaves them as the layout set them.
 */
package com.elsazo.luckycup.module.order.pay.confirm.plus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.plusmarketing.PlusMarketingListener;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;

/**
 * @Description 加购卡片
 */
public class PlusCardView extends FrameLayout {

    private final RoundImageView productImage;
    private final TextView titleView;
    private final TextView priceView;
    private final TextView originPriceView;
    private final GoodsNumberView numberView;

    public PlusCardView(@NonNull Context context) {
        // Both shorter constructors chain into the three-argument one with null attributes and
        // style 0, so the layout is always inflated there.
        this(context, null);
    }

    public PlusCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the layout's children to this view, which the
        // findViewById calls below depend on.
        FrameLayout.inflate(context, R.layout.view_plus_card, this);
        this.productImage = findViewById(R.id.product_img);
        this.titleView = findViewById(R.id.title);
        this.priceView = findViewById(R.id.price);
        this.originPriceView = findViewById(R.id.origin_price);
        this.numberView = findViewById(R.id.number);
    }

    public void bind(final PlusMarketingInfo.PlusProduct product, final PlusMarketingListener listener) {
        if (product == null) {
            return;
        }
        // With an attribute description the title reads "name/description", for example
        // "Latte/Large"; otherwise it is the product name alone.
        if (TextUtils.isEmpty(product.getAttrDesc())) {
            titleView.setText(product.productName);
        } else {
            titleView.setText(product.productName + "/" + product.getAttrDesc());
        }
        // Passes 8dp for the first two corner radii and 0 for the last two.
        productImage.setCorners(DimenUtils.dp2px(8), DimenUtils.dp2px(8), DimenUtils.dp2px(0), DimenUtils.dp2px(0));
        ImageLoader.loadImage(new ImageRequest(productImage, product.productLogo));
        PriceFormatter.setPrice(priceView, product.productPrice);
        // The struck-through original price is made visible only when it differs from the current
        // price; otherwise its visibility is left as the layout set it.
        if (product.originPrice != product.productPrice) {
            originPriceView.setVisibility(VISIBLE);
            PriceFormatter.setPriceWithStrike(originPriceView, product.originPrice, true);
        }
        numberView.setNumberAndStep(product.productAmount, 1);
        // The first range value is the smaller of stock and per-order limit, so stock 5 with a
        // limit of 3 passes 3; the second value is 0.
        numberView.setNumberRange(Math.min(product.marketingStock, product.orderLimit), 0);
        numberView.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
            @Override
            public void onExceedMin(int minValue) {

            }

            @Override
            public void onExceedMax(int maxValue) {
                // The message states the largest count this item can reach, using the value the
                // counter reports.
                ToastUtils.show("该商品最多加购" + maxValue + "个");
            }

            // The order-wide limit is checked before adding. If it is reached, the counter is set
            // to oldNumber, nothing is added, and the limit message is shown.
            @Override
            public void onIncrease(int oldNumber, int newNumber) {
                // With a null listener the counter still moves, but nothing records the change.
                if (listener != null) {
                    if (!listener.isLimitReached()) {
                        listener.onProductAdded(product);
                    } else {
                        numberView.setNumberAndStep(oldNumber, 1);
                        listener.onLimitExceeded();
                    }
                }
            }

            @Override
            public void onDecrease(int oldNumber, int newNumber) {
                // Removals are forwarded without a limit check; the listener decides whether
                // anything was actually removed.
                if (listener != null) {
                    listener.onProductRemoved(product);
                }
            }
        });
    }

}
