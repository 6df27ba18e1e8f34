package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

/**
 * Stand-in for ZXing-lite's analyzer, decoding with zxing core's MultiFormatReader under the
 * config's hints, over the config's scan area of the frame.
 */
public class MultiFormatAnalyzer implements Analyzer {
    private final DecodeConfig config;
    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config == null ? new DecodeConfig() : config;
    }

    @Override
    public Result analyze(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        if (!config.isFullAreaScan()) {
            int side = (int) (Math.min(w, h) * config.getAreaRectRatio());
            int left = Math.max(0, Math.min(w - side, (w - side) / 2 + config.getAreaRectHorizontalOffset()));
            int top = Math.max(0, Math.min(h - side, (h - side) / 2 + config.getAreaRectVerticalOffset()));
            source = source.crop(left, top, side, side);
        }
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), config.getHints());
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
