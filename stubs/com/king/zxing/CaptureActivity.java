package com.king.zxing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

/**
 * Stand-in for ZXing-lite's scanning screen (the camera is a device, see {@link CameraScan}):
 * shows the subclass's layout (a black view when it names none), sets up the scanner in
 * {@link #initCameraScan}, runs it while resumed and hands found codes to
 * {@link #onScanResultCallback}, which by default returns the text as the result extra
 * {@link #SCAN_RESULT} and closes.
 */
public class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private CameraScan cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            View preview = new View(this);
            preview.setBackgroundColor(Color.BLACK);
            setContentView(preview);
        }
        initCameraScan();
    }

    /** The screen's layout; 0 for none. */
    public int getLayoutId() {
        return 0;
    }

    public void initCameraScan() {
        cameraScan = new CameraScan(this);
        cameraScan.setOnScanResultCallback(this);
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraScan.startCamera();
    }

    @Override
    protected void onPause() {
        cameraScan.stopCamera();
        super.onPause();
    }

    @Override
    public boolean onScanResultCallback(Result result) {
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
        finish();
        return true;
    }
}
