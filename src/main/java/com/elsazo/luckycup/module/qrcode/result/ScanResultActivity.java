/*
 * Screen that shows the raw text of a scan, passed in through the "result" intent extra and
 * formatted with TextFormatUtils.
 */
package com.elsazo.luckycup.module.qrcode.result;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class ScanResultActivity extends BaseTitleActivity {

    private TextView resultView;

    public static void start(Context activity, String result) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra("result", result);
        activity.startActivity(intent);
    }

    @Override
    protected void initContent() {
        setTitleText("扫描结果");
        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // Relies on initView having already set resultView before this runs.
        resultView.setText(TextFormatUtils.format(result));
    }

    @Override
    protected void initView() {
        super.initView();
        resultView = findViewById(R.id.result);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }
}
