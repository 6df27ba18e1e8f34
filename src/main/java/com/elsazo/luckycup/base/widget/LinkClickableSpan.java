/*
 * Base class for clickable text that keeps the text's own colour and draws no underline.
 */
package com.elsazo.luckycup.base.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * 可点击的链接文字，不加下划线，也不套用系统链接色（颜色由另加的 ForegroundColorSpan 决定）。
 */
public abstract class LinkClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the paint keeps the colour set by other spans instead of the
        // link colour.
        ds.setUnderlineText(false);
    }
}
