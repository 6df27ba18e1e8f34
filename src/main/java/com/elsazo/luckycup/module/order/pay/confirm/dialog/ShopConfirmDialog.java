/*
 * Asks the user to confirm a shop, showing its name, address and distance on rounded backgrounds.
 * setShop stores the ShopInfo, and findViews looks up the three text views after the base views.
 * bindData fills those views and styles the background, shop panel, title and buttons. bindData
 * depends on findViews having assigned the text views, and the shop must be set before bindData
 * runs or the shop texts stay empty.
 */
package com.elsazo.luckycup.module.order.pay.confirm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.RoundRectDrawable;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class ShopConfirmDialog extends CommonDialog {
    private TextView shopNameText;
    private TextView shopAddressText;
    private TextView shopDistanceText;

    /**
     * Null until setShop is called; while it is null, bindData skips the shop texts and the
     * distance badge.
     */
    private ShopInfo shop;

    public ShopConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setShop(ShopInfo shop) {
        this.shop = shop;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Lets the user dismiss the dialog with the back key.
        setCancelable(true);

        if (shop != null) {
            shopNameText.setText(shop.getStoreName());
            shopAddressText.setText(shop.getAddress());
            shopDistanceText.setText(DistanceFormatter.formatDistance(shop));
            // The badge uses 8dp corners and two colors that differ only in alpha, the second
            // fully transparent.
            shopDistanceText.setBackground(new RoundRectDrawable(
                    DimenUtils.dp2px(8), Color.parseColor("#FFFFDFDF"), Color.parseColor("#00FFDFDF")
            ));
        }

        findViewById(R.id.background)
                .setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.grey_background)));
        findViewById(R.id.shop_layout)
                .setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));
        // titleView, cancelButton and confirmButton are inherited from CommonDialog and may be
        // null, so each one is checked before styling.
        if (titleView != null) {
            titleView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), Color.parseColor("#FD5041")));
        }
        if (cancelButton != null) {
            cancelButton.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(4), 1, ColorUtils.getColor(R.color.grey_aaaaaa)));
        }
        if (confirmButton != null) {
            confirmButton.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
        }
    }

    @Override
    protected void findViews() {
        // The base views are found first so that the inherited fields are set before this class
        // does its own lookups.
        super.findViews();
        shopNameText = findViewById(R.id.shop_name);
        shopAddressText = findViewById(R.id.shop_address);
        shopDistanceText = findViewById(R.id.shop_distance);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_conifrm;
    }
}
