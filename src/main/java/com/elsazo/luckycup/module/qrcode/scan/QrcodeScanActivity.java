/*
 * Camera screen that decodes QR codes only and hands each accepted result to the stored callback
 * and to QrcodeService.dealQrcodeResult. Scans within 1500 ms of the previous accepted one are
 * ignored. The static callback is used at most once and then cleared, and the screen closes when
 * the result is handled.
 */
package com.elsazo.luckycup.module.qrcode.scan;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.qrcode.QrcodeService;
import com.elsazo.mxbase.ElapsedTimer;
import com.elsazo.service.ServiceManager;

/**
 * 二维码扫描
 */
public class QrcodeScanActivity extends CaptureActivity {

    /**
     * Static so QrcodeServiceImpl can set it before starting this activity; it outlives the
     * activity until a scan consumes it.
     */
    public static QrcodeService.StringCallback resultCallback;

    private ElapsedTimer scanThrottle;

    @Override
    public void initCameraScan() {
        super.initCameraScan();
        DecodeConfig config = new DecodeConfig();
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)//只识别二维码
                .setFullAreaScan(false)//设置是否全区域识别
                .setAreaRectRatio(0.8f)//设置扫描区域比例
                .setAreaRectVerticalOffset(0)//设置扫描区域垂直方向偏移量
                .setAreaRectHorizontalOffset(0);//设置扫描区域水平方向偏移量
        getCameraScan().setVibrate(false)//设置是否震动
                .setNeedAutoZoom(true)//二维码太小时自动缩放
                .setAnalyzer(new MultiFormatAnalyzer(config));//设置分析器
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        findViewById(R.id.page_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        // Throttle: a scan 900 ms after the last accepted one returns false at once, while the
        // first scan sees a null timer and passes.
        if (scanThrottle != null && scanThrottle.getElapsed() <= 1500) {
            return false;
        }
        if (scanThrottle == null) {
            scanThrottle = new ElapsedTimer();
        }
        scanThrottle.reset();
        String content = result.getText();
        if (resultCallback != null) {
            resultCallback.onText(content);
            resultCallback = null;
        }
        // Runs even when no callback was set, so every accepted scan is also routed by the
        // service.
        boolean success = ServiceManager.getService(QrcodeService.class).dealQrcodeResult(content);
        if (success) {
            finish();
        }
        return success;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }
}
