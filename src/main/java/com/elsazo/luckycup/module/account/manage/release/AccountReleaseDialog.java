/*
 * Confirmation dialog for account release that holds back a caller-supplied confirm listener until
 * an agreement toggle is set. findViews binds the cancel, confirm, protocol link and agree views
 * and attaches all their click handlers. agree_check uses its selected state as the checkbox value
 * and flips it on each tap. Confirm forwards to the callback only while that state is set,
 * otherwise shows a toast, and never dismisses the dialog itself.
 */
package com.elsazo.luckycup.module.account.manage.release;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.BaseDialog;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ToastUtils;

public class AccountReleaseDialog extends BaseDialog {

    private TextView cancelButton;

    private TextView confirmButton;

    /**
     * Must be set through setCallback before the user taps confirm, because it is called without a
     * null check.
     */
    protected CommonDialog.ConfirmListener callback;

    private TextView protocolLink;

    private ImageView agreeCheck;


    public AccountReleaseDialog(@NonNull Context context) {
        super(context);
    }

    public void setCallback(CommonDialog.ConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    protected void findViews() {
        super.findViews();
        protocolLink = findViewById(R.id.protocol_link);

        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        agreeCheck = findViewById(R.id.agree_check);
        cancelButton.setOnClickListener(view -> dismiss());
        confirmButton.setOnClickListener(view -> {
            if(agreeCheck.isSelected()){
                callback.onConfirm();
            }else{
                ToastUtils.show("请先阅读并同意账号注销协议");
            }
        });
        protocolLink.setOnClickListener(view->{
            AppRouter.routeUrl("https://agreement.example/agreement/20241226/43a80c21213246a3b4019320894a6b76.html");
        });
        agreeCheck.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_logout;
    }
}
