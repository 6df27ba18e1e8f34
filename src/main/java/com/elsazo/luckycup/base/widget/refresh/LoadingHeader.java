/*
 * Turns an inflated header view into the pull-to-refresh header of a SmartRefreshLayout, playing a
 * looping nine-frame animation behind its icon while refreshing. The frames are built once, in the
 * constructor, and set as the icon's background. onStateChanged starts them on Refreshing and
 * stops them on None. onFinish stops them after the same 200 ms hold it reports to the layout.
 */
package com.elsazo.luckycup.base.widget.refresh;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

@SuppressLint("ViewConstructor")
public class LoadingHeader extends RefreshHeaderWrapper {

    /**
     * Found by id inside the wrapped view, so that layout must contain icon_loading.
     */
    private final ImageView iconView;
    private AnimationDrawable animation;

    public LoadingHeader(View wrapper) {
        super(wrapper);
        iconView = wrapper.findViewById(R.id.icon_loading);
        buildAnimation();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void buildAnimation() {
        if (null == animation) {
            animation = new AnimationDrawable();
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_1), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_2), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_3), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_4), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_5), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_6), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_7), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_8), 120);
            animation.addFrame(this.getResources().getDrawable(R.drawable.icon_loading_9), 120);
            animation.setOneShot(false);
            iconView.setBackground(animation);
        }
    }

    @Override
    public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success) {
        // The stop is delayed to match the returned 200, so the icon keeps moving until the layout
        // starts closing the header.
        this.postDelayed(() -> {
            if (null != animation && animation.isRunning()) {
                animation.stop();
            }
        }, 200);
        return 200;
    }

    @Override
    public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout,
                               @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        switch (newState) {
            case Refreshing:
                // Normally does nothing, since the constructor already built the drawable; it only
                // matters if animation is null.
                buildAnimation();
                if (null != animation) {
                    animation.start();
                }
                break;
            case None:
                if (null != animation && animation.isRunning()) {
                    animation.stop();
                }
            default:
        }
    }
}
