package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Stand-in for ZXing-lite's frame analyzer: a decoded code for a camera frame, or null.
 */
public interface Analyzer {
    Result analyze(Bitmap frame);
}
