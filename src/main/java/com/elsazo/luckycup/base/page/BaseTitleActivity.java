/*
 * Adds a title bar on top of BaseActivity: initView looks up the bar's views by fixed ids, sizes
 * the bar and wires or hides the back button, and initContent shows getPageTitle(). Each setter
 * checks its view for null, so layouts without some of these ids simply skip them. The text and
 * image actions share one slot: showing either hides the other.
 */
package com.elsazo.luckycup.base.page;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public abstract class BaseTitleActivity extends BaseActivity {
    protected FrameLayout titleLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView actionText;
    protected ImageView actionImage;
    protected View titleDivider;

    @Override
    protected void initView() {
        titleLayout = findViewById(R.id.page_title_layout);
        backButton = findViewById(R.id.page_back);
        titleView = findViewById(R.id.page_title);
        actionText = findViewById(R.id.page_action);
        actionImage = findViewById(R.id.page_img_action);
        titleDivider = findViewById(R.id.page_title_divider);
        if (titleLayout != null) {
            // The height is the status bar height plus dp2px of the integer resource; e.g. an 80
            // px status bar plus a converted 132 px gives 212 px.
            DimenUtils.setViewHeight(titleLayout, DimenUtils.getStatusBarHeight() + DimenUtils.dp2px(getResources().getInteger(R.integer.status_bar_height)));
        }
        // 变相一个显示隐藏
        if (showBackButton()) {
            if (backButton != null) {
                // Back finishes the activity; when showBackButton returns false the button is
                // hidden and gets no listener.
                backButton.setOnClickListener(v -> finish());
            }
        } else {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initContent() {
        // Runs after initView in BaseActivity's onCreate, so titleView has already been looked up
        // when the title is set.
        super.initContent();
        // 显示页面标题
        setTitleText(getPageTitle());
    }

    // 是否显示返回按钮
    protected boolean showBackButton() {
        return true;
    }

    // 显示页面标题
    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(TextFormatUtils.format(title));
        }
    }

    protected void setTextAction(String info, View.OnClickListener clickListener) {
        if (actionText != null) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(TextFormatUtils.format(info));
            actionText.setOnClickListener(clickListener);
        }
        if (actionImage != null) {
            actionImage.setVisibility(View.GONE);
        }
    }

    protected void setImageAction(String url, View.OnClickListener clickListener) {
        if (actionImage != null) {
            actionImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(new ImageRequest(actionImage, url));
            actionImage.setOnClickListener(clickListener);
        }
        if (actionText != null) {
            actionText.setVisibility(View.GONE);
        }
    }

    protected void setImageActionRes(int id, View.OnClickListener clickListener) {
        if (actionImage != null) {
            actionImage.setVisibility(View.VISIBLE);
            actionImage.setImageResource(id);
            actionImage.setOnClickListener(clickListener);
        }
        if (actionText != null) {
            actionText.setVisibility(View.GONE);
        }
    }

    protected void setTitleDividerVisible(boolean visible) {
        if (titleDivider != null) {
            // GONE rather than INVISIBLE, so a hidden divider takes no space.
            titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
