/*
 * Screen titled "使用规则" that shows the usage rules of one coupon passed as the Serializable extra
 * "coupon". It fills in the validity range, the channel type and the remark, rendered from HTML.
 * If the extra is missing, it closes itself.
 */
package com.elsazo.luckycup.module.coupon.rule;

import android.text.Html;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.order.model.Coupon;

public class CouponRuleActivity extends BaseTitleActivity {

    private TextView dateText;

    private TextView channelTypeText;

    private TextView ruleText;

    @Override
    protected void initView() {
        super.initView();
        dateText = findViewById(R.id.date);
        channelTypeText = findViewById(R.id.channel_type);
        ruleText = findViewById(R.id.rule);
        setTitleDividerVisible(true);
    }

    @Override
    protected void initContent() {
        setTitleText("使用规则");
        Coupon detail = (Coupon) getIntent().getSerializableExtra("coupon");
        if (detail == null) {
            finish();
            return;
        }
        // The start and end values are joined with " 至 " between them, for example a start A and
        // an end B show as "A 至 B".
        dateText.setText(detail.startTime + " 至 " + detail.endTime);
        channelTypeText.setText(detail.getChannelTypeStr());
        // Html.fromHtml turns markup in the remark into styled text, so tags show as formatting
        // rather than raw characters.
        ruleText.setText(Html.fromHtml(detail.remark));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_rule;
    }
}
