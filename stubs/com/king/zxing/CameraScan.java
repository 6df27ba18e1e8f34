package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;
import com.king.zxing.analyze.MultiFormatAnalyzer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ZXing-lite's camera scanner (the camera is a device): its frame is the image file
 * named by the intent extra {@link #FRAME_IMAGE} of the scanning activity, else by the system
 * property zxing.capture.image. Each start of the camera (each resume of the activity) analyses
 * that frame once on the main looper; a found code goes to the result callback, and analysing
 * ends when the callback returns true. With auto zoom on, a frame without a code is tried again
 * zoomed in twice on its centre.
 */
public class CameraScan {
    public static final String FRAME_IMAGE = "com.king.zxing.FRAME_IMAGE";

    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable analyzeFrame = this::analyzeFrame;
    private Analyzer analyzer = new MultiFormatAnalyzer(new DecodeConfig());
    private OnScanResultCallback callback;
    private boolean vibrate;
    private boolean needAutoZoom;
    private boolean analyzing = true;

    CameraScan(Activity activity) {
        this.activity = activity;
    }

    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CameraScan setNeedAutoZoom(boolean needAutoZoom) {
        this.needAutoZoom = needAutoZoom;
        return this;
    }

    public CameraScan setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.callback = callback;
        return this;
    }

    void startCamera() {
        handler.post(analyzeFrame);
    }

    void stopCamera() {
        handler.removeCallbacks(analyzeFrame);
    }

    private void analyzeFrame() {
        String path = activity.getIntent().getStringExtra(FRAME_IMAGE);
        if (path == null) {
            path = System.getProperty("zxing.capture.image");
        }
        Bitmap frame = null;
        if (path != null) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("CameraScan", "no frame image " + path, e);
            }
        }
        if (!analyzing || frame == null || analyzer == null) {
            return;
        }
        Result result = analyzer.analyze(frame);
        if (result == null && needAutoZoom) {
            int w = frame.getWidth(), h = frame.getHeight();
            Bitmap centre = Bitmap.createBitmap(frame, w / 4, h / 4, Math.max(1, w / 2), Math.max(1, h / 2));
            result = analyzer.analyze(Bitmap.createScaledBitmap(centre, w, h, true));
        }
        if (result == null) {
            return;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
        if (callback != null && callback.onScanResultCallback(result)) {
            analyzing = false;
        }
    }
}
