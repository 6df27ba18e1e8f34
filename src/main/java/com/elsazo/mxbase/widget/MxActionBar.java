/*
 * A title bar that inflates a layout into itself and exposes setters for its back button, title
 * and divider. The constructor looks up the child views by id right after inflation and keeps them
 * in fields. Every setter uses those fields, so the layout must contain each id or the setter
 * works on a null view.
 */
package com.elsazo.mxbase.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.mxbase.LayoutRes;
import com.elsazo.mxbase.ResourceIds;

public class MxActionBar extends FrameLayout {

    private ImageView pageBack;
    private TextView titleView;
    private TextView actionView;
    private ImageView actionImage;
    private View divider;

    public MxActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MxActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below search that tree.
        inflate(context, LayoutRes.layout_title_bar, this);
        pageBack = findViewById(ResourceIds.page_back);
        titleView = findViewById(ResourceIds.page_title);
        actionView = findViewById(ResourceIds.page_action);
        actionImage = findViewById(ResourceIds.page_img_action);
        divider = findViewById(ResourceIds.page_title_divider);
    }

    public void setDividerVisible(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPageBack(OnClickListener onClickListener) {
        // Each call makes the back button visible, whatever listener is passed.
        pageBack.setVisibility(VISIBLE);
        pageBack.setOnClickListener(onClickListener);
    }

    public void setPageBackResource(int resId) {
        pageBack.setImageResource(resId);
    }

    public void setTitle(String title) {
        // A null or empty title keeps the text already shown instead of clearing it.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }
}
