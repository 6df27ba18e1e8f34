package com.elsazo.luckycup.module.account.editinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.SpanUtils;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.ResourceUtils;

/**
 * Phone-change screen. Fetch-code is enabled only for a non-empty number, and submit only when
 * both the number and the code are non-empty.
 */
public class PhoneModifyActivity extends BaseActivity {
    private View closeButton;

    private TextView tipText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView fetchCodeButton;
    private View actionButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_phone;
    }

    @Override
    protected void initContent() {
        super.initContent();
        tipText.setText(SpanUtils.applyColorSpans(ResourceUtils.getString(R.string.phone_edit_tip),
                ColorUtils.getColor(R.color.black_333333), "示例品牌", "APP"));
    }

    @Override
    protected void initData() {
        super.initData();

        closeButton.setOnClickListener(v -> finish());

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fetchCodeButton.setEnabled(s.length() > 0);
            }
        });

        fetchCodeButton.setOnClickListener(v -> {
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit state is recomputed only when the code changes, and it requires a
                // non-empty phone field at that moment.
                actionButton.setEnabled(s.length() > 0 && phoneEdit.getText().length() > 0);
            }
        });

        actionButton.setOnClickListener(v -> {
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the screen opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish to suppress the closing animation. Placed before it, finish
        // would apply its own transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        closeButton = findViewById(R.id.close);
        tipText = findViewById(R.id.tip_content);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        fetchCodeButton = findViewById(R.id.fetch_code);
        actionButton = findViewById(R.id.action);
    }
}
