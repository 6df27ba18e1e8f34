/*
 * Wraps an inflated footer view as the SmartRefreshLayout load-more footer. It keeps the wrapper's
 * default state handling and only sets how long the finished footer stays.
 */
package com.elsazo.luckycup.base.widget.refresh;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

@SuppressLint("ViewConstructor")
public class LoadingFooter extends RefreshFooterWrapper {

    public LoadingFooter(View wrapper) {
        super(wrapper);
    }

    @Override
    public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success) {
        // SmartRefreshLayout waits this many milliseconds after onFinish before it closes the
        // footer, whether or not loading succeeded.
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout,
                               @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
    }
}
