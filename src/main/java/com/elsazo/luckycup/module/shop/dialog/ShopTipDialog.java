/*
 * A dialog that tells the user, with an image and text, that the current shop cannot take orders,
 * and steers them to choosing another shop. The two static methods pick the image and text from
 * either a shop status or an error code and show the dialog over the top activity. They do nothing
 * when that activity is not a BaseActivity or already shows a ShopTipDialog. The confirm button
 * either hands control back through confirmListener when the nearby-shop page is already on top,
 * or routes to that page, and it dismisses the dialog in both cases.
 */
package com.elsazo.luckycup.module.shop.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.shop.ShopStatusHelper;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.near.ShopNearActivity;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ShopTipDialog extends CommonDialog {
    protected View rootLayout;
    protected View innerRootView;
    protected ImageView imageView;
    protected ImageView closeButton;

    /**
     * Image for the dialog; 0 keeps whatever image the layout already shows.
     */
    private int imageResId;

    public ShopTipDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_tip;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The back key and taps outside the dialog cannot cancel it.
        setCancelable(false);
        rootLayout = findViewById(R.id.root);
        innerRootView = findViewById(R.id.rootView);
        imageView = findViewById(R.id.image);
        closeButton = findViewById(R.id.close);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The image is applied only here, so setImageResId must be called before bindData runs.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
        // The empty listeners make both containers clickable, so taps on them are consumed and do
        // nothing.
        rootLayout.setOnClickListener(v -> {
        });
        innerRootView.setOnClickListener(v -> {
        });
        closeButton.setOnClickListener(v -> {
            // Close notifies cancelListener, if one is set, before dismissing.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            // When the nearby-shop page is already on top, routing to it again is skipped and
            // confirmListener decides what happens. Everywhere else the button opens that page.
            Activity topActivity = ActivityStack.instance.getTopActivity();
            if (topActivity instanceof ShopNearActivity) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            } else {
                AppRouter.routeUrl("/shop/near");
            }
            dismiss();
        });
    }

    public static void showTipForStatus(ShopInfo shopInfo, int status) {
        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) topActivity;
            // Only one ShopTipDialog is shown at a time; a request made while one is current is
            // dropped.
            if (activity.getCurrentDialog() instanceof ShopTipDialog) {
                return;
            }
            ShopTipDialog dialog = new ShopTipDialog(topActivity);
            // Status 3 and unknown statuses share the busy image and text, and 5 and 6 are identical.
            // Statuses 2 and 7 differ only in wording and read the hours from shopInfo with a
            // fallback.
            if (status == ShopStatusHelper.NAP_TIME) {
                dialog.setImageResId(R.drawable.img_empty_shop);
                dialog.setDialogContent("门店繁忙，暂停接单", "", "", "选择其它门店", null, null);
            } else if (status == ShopStatusHelper.OPEN_SOON) {
                dialog.setImageResId(R.drawable.icon_shop_error_time);
                dialog.setDialogContent("未到营业时间", String.format("本店营业时间: %s", TextFormatUtils.format(shopInfo.getBusinessHoursDay(), "今日休息")), "", "选择其它门店", null, null);
            } else if (status == ShopStatusHelper.TAKEOUT_OPENSOON) {
                dialog.setImageResId(R.drawable.icon_shop_error_time);
                dialog.setDialogContent("未到外卖营业时间", String.format("本店外卖营业时间: %s", TextFormatUtils.format(shopInfo.getBusinessHoursDay(), "今日休息")), "", "选择其它门店", null, null);
            } else if (status == 5) {
                dialog.setImageResId(R.drawable.icon_shop_error_closed);
                dialog.setDialogContent(" 当前门店无法下单，请选择其他门店下单", "", "", "选择其它门店", null, null);
            } else if (status == ShopStatusHelper.SIGN_OUT) {
                dialog.setImageResId(R.drawable.icon_shop_error_closed);
                dialog.setDialogContent(" 当前门店无法下单，请选择其他门店下单", "", "", "选择其它门店", null, null);
            } else {
                dialog.setImageResId(R.drawable.img_empty_shop);
                dialog.setDialogContent("门店繁忙，暂停接单", "", "", "选择其它门店", null, null);
            }
            // Nothing is shown when the top activity is not a BaseActivity.
            dialog.show();
        }
    }

    public static void showTipForErrorCode(int errorCode) {
        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) topActivity;
            if (activity.getCurrentDialog() instanceof ShopTipDialog) {
                return;
            }
            ShopTipDialog dialog = new ShopTipDialog(topActivity);
            // Error 6103 and any code not listed here get the busy image and text. Codes 6104,
            // 6105 and 6210 get the closed image and the cannot-order text.
            if (errorCode == 6103) {
                dialog.setImageResId(R.drawable.img_empty_shop);
                dialog.setDialogContent("门店繁忙，暂停接单", "", "", "选择其它门店", null, null);
            } else if (errorCode == 6104 || errorCode == 6105 || errorCode == 6210) {
                dialog.setImageResId(R.drawable.icon_shop_error_closed);
                dialog.setDialogContent(" 当前门店无法下单，请选择其他门店下单", "", "", "选择其它门店", null, null);
            } else {
                dialog.setImageResId(R.drawable.img_empty_shop);
                dialog.setDialogContent("门店繁忙，暂停接单", "", "", "选择其它门店", null, null);
            }
            dialog.show();
        }
    }
}
