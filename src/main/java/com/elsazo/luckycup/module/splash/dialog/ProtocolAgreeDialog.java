/*
 * Protocol agreement dialog built on CommonDialog that adds a link text with two protocol pages,
 * and routes taps on those links through AppRouter. bindData relies on findViews having set
 * linkText first.
 */
package com.elsazo.luckycup.module.splash.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.LinkTextView;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ResourceUtils;

public class ProtocolAgreeDialog extends CommonDialog {

    private LinkTextView linkText;

    public ProtocolAgreeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Both page addresses pass through ServerUrls.rewriteApiHost before they are attached to
        // the link text.
        linkText.setLinkText(
                ResourceUtils.getString(R.string.link_protocol_agree),
                ServerUrls.rewriteApiHost("https://app.example/agreement.html"),
                ServerUrls.rewriteApiHost("https://app.example/policy.html")
        );
        linkText.setClickLinkListener((v, link) -> {
            AppRouter.routeUrl(link);
        });
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it and the
        // user must press one of its two buttons.
        setCancelable(false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        linkText = findViewById(R.id.linkText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol_agree;
    }
}
