package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Stand-in for ZXing-lite's decode settings: zxing hints (null: every format), and the scan area:
 * the whole frame, or a centred square whose side is a ratio of the frame's shorter side, moved by
 * the given pixel offsets.
 */
public class DecodeConfig {
    Map<DecodeHintType, Object> hints;
    boolean fullAreaScan;
    float areaRectRatio = 0.8f;
    int areaRectVerticalOffset;
    int areaRectHorizontalOffset;

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }

    public DecodeConfig setAreaRectRatio(float ratio) {
        this.areaRectRatio = ratio;
        return this;
    }

    public DecodeConfig setAreaRectVerticalOffset(int offset) {
        this.areaRectVerticalOffset = offset;
        return this;
    }

    public DecodeConfig setAreaRectHorizontalOffset(int offset) {
        this.areaRectHorizontalOffset = offset;
        return this;
    }

    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public boolean isFullAreaScan() {
        return fullAreaScan;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    public int getAreaRectVerticalOffset() {
        return areaRectVerticalOffset;
    }

    public int getAreaRectHorizontalOffset() {
        return areaRectHorizontalOffset;
    }
}
