/*
 * Shows a non-cancelable protocol and privacy-policy update prompt whose confirm button stays
 * disabled until the agreement box is checked. findViews disables and styles the confirm button.
 * bindData sets start-aligned content before the base binding, fills the link text with the policy
 * and agreement URLs, and wires the checkbox toggle.
 */
package com.elsazo.luckycup.module.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.LinkTextView;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.ResourceUtils;

public class ProtocolUpdateDialog extends CommonDialog {


    private ImageView checkBox;
    private LinkTextView protocolText;

    public ProtocolUpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        setContentGravity(Gravity.START);
        super.bindData();
        protocolText.setLinkText(ResourceUtils.getString(R.string.update_link_protocol),
                ServerUrls.rewriteApiHost("https://app.example/policy.html"),
                ServerUrls.rewriteApiHost("https://app.example/agreement.html"));
        // Tapping a link opens it and also toggles the checkbox, just as tapping elsewhere on the
        // text does; a second tap unchecks it again.
        protocolText.setClickLinkListener((linkView, url) -> {
            AppRouter.routeUrl(url);
            checkBox.performClick();
        });
        // The confirm button is enabled only while the agreement box is checked
        checkBox.setOnClickListener(v -> {
            checkBox.setSelected(!checkBox.isSelected());
            confirmButton.setEnabled(checkBox.isSelected());
        });
        protocolText.setOnClickListener(v -> checkBox.performClick());
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
    }

    @Override
    protected void findViews() {
        super.findViews();
        checkBox = findViewById(R.id.select);
        protocolText = findViewById(R.id.update_protocol);
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.bg_login_action);
        confirmButton.setTextColor(ColorUtils.getColor(R.color.white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol_update;
    }
}
