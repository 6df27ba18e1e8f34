/*
 * Shows the account release page and takes the user through closing the account. initView gives
 * the content container a rounded, bordered background. initData makes the confirm_action view
 * open an AccountReleaseDialog, which calls back here only after its own agreement check passes.
 * The callback asks AccountService to unreg. The lambda handed to unreg shows a toast and routes
 * to /home/tab with tab set to 4.
 */
package com.elsazo.luckycup.module.account.manage.release;

import android.graphics.Color;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

public class AccountReleaseActivity extends BaseTitleActivity {

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText(ResourceUtils.getString(R.string.account_release));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_release;
    }

    private void showReleaseDialog(){
        // Each tap builds a new dialog, and this method never dismisses it.
        AccountReleaseDialog dialog = new AccountReleaseDialog(this);
        dialog.setCallback(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ServiceManager.getService(AccountService.class).unreg(()->{
                    ToastUtils.show("注销成功");
                    AppRouter.navigateWithParam("/home/tab","tab", 4);
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.confirm_action).setOnClickListener(view -> {
            showReleaseDialog();
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // Only the corner radius goes through dp2px; the 2 and both colours are passed
        // unconverted.
        findViewById(R.id.release_content_container).setBackground(
                new RoundedBorderDrawable(DimenUtils.dp2px(8), 2, ColorUtils.getColor(R.color.white), Color.parseColor("#FF615C"))
        );
    }
}
