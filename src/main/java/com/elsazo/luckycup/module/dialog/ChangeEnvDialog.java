/*
 * Dialog for switching between the dev, QA and production environments. bindData checks the radio
 * button that matches the current EnvConfig, falling back to production. It then replaces the
 * confirm click handler, so that confirming saves the chosen environment, notifies the confirm
 * listener and dismisses the dialog.
 */
package com.elsazo.luckycup.module.dialog;

import android.content.Context;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.EnvConfig;

public class ChangeEnvDialog extends CommonDialog {

    private RadioButton onlineEnvButton;

    private RadioButton testEnvButton;

    private RadioButton qaEnvButton;

    @Override
    protected void findViews() {
        super.findViews();
        testEnvButton = findViewById(R.id.env_test);
        qaEnvButton = findViewById(R.id.env_qa);
        onlineEnvButton = findViewById(R.id.env_online);
    }

    @Override
    protected void bindData() {
        // super.bindData runs first, so the handler set below replaces any confirm handler
        // CommonDialog attached. If no confirm text was set, though, the parent has already hidden
        // the button.
        super.bindData();
        if (EnvConfig.isDevEnv()) {
            testEnvButton.setChecked(true);
        } else if (EnvConfig.isQaEnv()) {
            qaEnvButton.setChecked(true);
        } else {
            onlineEnvButton.setChecked(true);
        }
        // If neither dev nor QA is checked, production is saved, which mirrors the fallback used
        // when the buttons are first checked.
        confirmButton.setOnClickListener(v -> {
            if (testEnvButton.isChecked()) {
                EnvConfig.setDevEnv();
            } else if (qaEnvButton.isChecked()) {
                EnvConfig.setQaEnv();
            } else {
                EnvConfig.setProdEnv();
            }
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_env;
    }

    public ChangeEnvDialog(@NonNull Context context) {
        super(context);
    }
}
