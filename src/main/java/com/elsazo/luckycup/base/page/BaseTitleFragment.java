/*
 * Title-bar handling for fragments on top of LazyLoadFragment: initViews, called from
 * onActivityCreated, looks up the bar views by id, sizes the bar and wires the back button, which
 * finishes the host activity captured in onAttach. Unlike the activity version, no title is set
 * automatically; subclasses call setTitleText.
 */
package com.elsazo.luckycup.base.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public abstract class BaseTitleFragment extends LazyLoadFragment {
    protected Activity hostActivity;
    protected FrameLayout titleLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView actionText;
    protected ImageView actionImage;
    protected View titleDivider;


    @Override
    protected void initViews() {
        titleLayout = findView(R.id.page_title_layout);
        backButton = findView(R.id.page_back);
        titleView = findView(R.id.page_title);
        actionText = findView(R.id.page_action);
        actionImage = findView(R.id.page_img_action);
        titleDivider = findView(R.id.page_title_divider);
        if (titleLayout != null) {
            // Same sizing as the activity version: status bar height plus the integer resource
            // passed through dp2px.
            DimenUtils.setViewHeight(titleLayout, DimenUtils.getStatusBarHeight() + DimenUtils.dp2px(getResources().getInteger(R.integer.status_bar_height)));
        }
        if (isBackEnabled()) {
            if (backButton != null) {
                backButton.setOnClickListener(v -> {
                    // hostActivity is cleared in onDetach, so a click arriving after detach does
                    // nothing.
                    if (hostActivity != null) {
                        hostActivity.finish();
                    }
                });
            }
        } else {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(TextFormatUtils.format(title));
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves hostActivity null and the
        // back button inert.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    // 是否显示返回按钮
    protected boolean isBackEnabled() {
        return true;
    }
}
