/*
 * TextView that turns text marked with double asterisks into clickable, coloured links.
 * setLinkText strips the markers, maps the n-th marked span to the n-th URL, and reports taps
 * through ClickLinkListener with that URL.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.ColorUtils;

public class LinkTextView extends AppCompatTextView {

    private ClickLinkListener clickLinkListener;
    private int urlTextColor = ColorUtils.getColor(R.color.red);

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setClickLinkListener(ClickLinkListener clickLinkListener) {
        this.clickLinkListener = clickLinkListener;
    }

    public void setUrlTextColor(int urlTextColor) {
        this.urlTextColor = urlTextColor;
    }

    /**
     * 以 ** 包围的文字依次对应 urlStr 中的链接
     */
    public void setLinkText(String content, String... urlStr) {
        // Splitting on the markers puts plain text at even indexes and marked text at odd ones:
        // "Read **Terms** and **Privacy**" gives ["Read ", "Terms", " and ", "Privacy"].
        String[] strings = content.split("\\*\\*");
        content = content.replace("**", "");
        SpannableString spannableString = new SpannableString(content);
        int startIndex = 0;
        for (int i = 0; i < urlStr.length; i++) {
            String url = urlStr[i];
            // URLs beyond the number of marked spans are skipped, and marked spans beyond the URLs
            // stay plain.
            if ((2 * i + 1) >= strings.length) {
                continue;
            }
            // The offset is counted on from the end of the previous link, so each link maps to
            // its own marked occurrence.
            int start = startIndex + strings[2 * i].length();
            // In the example, Terms covers 5 to 10 and Privacy 15 to 22 of "Read Terms and
            // Privacy".
            int end = start + strings[2 * i + 1].length();
            startIndex = end;
            spannableString.setSpan(new LinkClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // The listener is read at click time, so it can be set after the text; the
                    // colour, by contrast, is taken when setLinkText runs.
                    if (clickLinkListener != null) {
                        clickLinkListener.onLinkClick(view, url);
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(urlTextColor), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableString);
        // Without this movement method the clickable spans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ClickLinkListener {
        void onLinkClick(View view, String url);
    }
}
