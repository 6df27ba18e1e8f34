/*
 * A FrameLayout that reports calls to setVisibility which change its own visibility to a single
 * listener.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * setVisibility 改变可见性时回调新的 visibility（View.VISIBLE / INVISIBLE / GONE）的 FrameLayout。
 */
public class VisibleCallBackFragment extends FrameLayout {

    public interface VisibleChangeListener {
        void onVisibleChanged(int visibility);
    }

    private VisibleChangeListener visibleChangeListener;

    public VisibleCallBackFragment(@NonNull Context context) {
        super(context);
    }

    public VisibleCallBackFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super, because afterwards getVisibility already returns the new value.
        // Setting the same value again causes no callback.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && visibleChangeListener != null) {
            visibleChangeListener.onVisibleChanged(visibility);
        }
    }
}
