/*
 * A text view whose constructors set its link text color once, from the ColorRes.red_FF0F4B
 * resource looked up through ColorUtils.getColor.
 */
package com.elsazo.mxbase.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsazo.mxbase.ColorRes;
import com.elsazo.mxbase.utils.ColorUtils;

public class LinkTextView extends AppCompatTextView {
    public LinkTextView(Context context, @Nullable AttributeSet attrs) {
        // Delegating with defStyleAttr 0 sends both constructors through the same color setup.
        this(context, attrs, 0);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLinkTextColor(ColorUtils.getColor(ColorRes.red_FF0F4B));
    }

    public void setUrlTextColor(int color) {
    }

    public void setClickLinkListener(OnClickLinkListener onClickLinkListener) {

    }

    public interface OnClickLinkListener {
    }
}
