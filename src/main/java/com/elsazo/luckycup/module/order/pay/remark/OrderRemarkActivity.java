/*
 * Lets the user edit an order remark of at most 20 characters and returns it to the caller. The
 * starting text comes from the "remark" intent extra. When the title action is tapped, the result
 * goes back under the same key with RESULT_OK. A presenter loads remembered remarks, which appear
 * as tappable tags that append to the input. On submit, a non-blank remark is passed to the
 * presenter to remember. initContent and the tag callback use the views found in initView, so
 * initView must run first.
 */
package com.elsazo.luckycup.module.order.pay.remark;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.order.pay.remark.remembered.RemarkPresenterImpl;
import com.elsazo.luckycup.module.order.pay.remark.remembered.RemarkTagsView;
import com.elsazo.luckycup.module.order.pay.remark.remembered.RemarkPresenter;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

/**
 * @Description 订单备注页
 */
public class OrderRemarkActivity extends BaseTitleActivity implements RemarkTagsView {

    private EditText remarkInput;
    private TextView numberTip;
    private View historyContainer;
    private FlowLayout historyLayout;

    private RemarkPresenter presenter;

    private void updateCount(int length) {
        // Formats the counter as length and limit, for example "5/20个字".
        numberTip.setText(String.format("%s/%s个字", length, 20));
    }

    /**
     * Builds the styled tag view only; its margins and click handling are set in showRemarkTags.
     */
    private TextView createHistoryTag() {
        TextView tv = new TextView(this);
        tv.setTextColor(ColorUtils.getColor(R.color.black_333333));
        tv.setBackgroundResource(R.drawable.bg_corner_solid_f4f4f7_4dp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DimenUtils.dp2px(19), DimenUtils.dp2px(7), DimenUtils.dp2px(19), DimenUtils.dp2px(7));
        return tv;
    }

    private void submit() {
        // Only leading and trailing whitespace is trimmed, and an empty result is still returned,
        // so clearing the input sends back an empty remark.
        String remark = remarkInput.getText().toString().trim();
        saveRemark(remark);
        Intent intent = new Intent();
        intent.putExtra("remark", remark);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void saveRemark(String text) {
        // Every space is removed before remembering. "no ice" is returned as typed but remembered
        // as "noice", and an all-space remark is not remembered.
        final String remark = text.replace(" ", "");
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        presenter.rememberRemark(remark);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_remark;
    }

    @Override
    protected void initView() {
        super.initView();
        this.remarkInput = findViewById(R.id.remark);
        this.numberTip = findViewById(R.id.number_tip);
        this.historyContainer = findViewById(R.id.history_layout);
        this.historyLayout = findViewById(R.id.history);
        this.remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 20 characters, for example a 25-character paste, is cut to its first
                // 20 with the cursor at the end. The setText call runs this watcher again, and
                // that second run takes the else branch with length 20.
                if (s.length() > 20) {
                    remarkInput.setText(s.subSequence(0, 20));
                    remarkInput.setSelection(20);
                    ToastUtils.show(String.format("最多输入%s个字", 20));
                    updateCount(20);
                } else {
                    updateCount(s.length());
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is created and attached before loading, so its results can come back
        // through showRemarkTags.
        this.presenter = new RemarkPresenterImpl();
        this.presenter.attachView(this);
        // 获取常用备注标签
        this.presenter.loadRemarkTags();
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("订单备注");
        setTextAction("完成", v -> {
            submit();
        });
        // A passed-in remark prefills the input with the cursor at its end; without one the
        // counter starts at 0/20.
        final String remark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(remark)) {
            remarkInput.setText(remark);
            remarkInput.setSelection(remark.length());
            updateCount(remark.length());
        } else {
            updateCount(0);
        }
    }

    @Override
    public void showRemarkTags(@NonNull List<String> remarkTags) {
        // An empty list hides the whole history section.
        if (remarkTags.isEmpty()) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            // Old tags are cleared first, so loading again does not duplicate them.
            historyLayout.removeAllViews();
            for (String tag : remarkTags) {
                TextView tv = createHistoryTag();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DimenUtils.dp2px(12);
                lp.bottomMargin = DimenUtils.dp2px(12);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tag);
                tv.setOnClickListener(v -> {
                    String originText = tv.getText().toString();
                    String oldText = remarkInput.getText().toString();
                    String newText;
                    // 拼接时的逗号也计入字数
                    if (oldText.length() + originText.length() + (TextUtils.isEmpty(oldText) ? 0 : 1) > 20) {
                        ToastUtils.show(String.format("最多输入%s个字哦", 20));
                        newText = oldText;
                    } else {
                        newText = TextUtils.isEmpty(oldText) ? originText : oldText + "," + originText;
                        remarkInput.setText(newText);
                        remarkInput.setSelection(newText.length());
                    }
                    // The counter is refreshed on both paths, using the unchanged text when the
                    // tag was rejected.
                    updateCount(newText.length());
                });
                historyLayout.addView(tv, lp);
            }
        }
    }

}
