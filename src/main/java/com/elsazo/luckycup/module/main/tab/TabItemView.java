/*
 * Draws one tab cell from view_tab_item: an icon, a title and an unread badge, with the TabModel
 * kept both in a field and in the view tag. Enabled means unselected here. setEnabled(true) shows
 * the static unselected icon, while setEnabled(false) plays a frame animation built from the tab
 * tag and then, after 812 ms, switches to the selected icon if the tab is still disabled. Clicks
 * pass through a debounce listener and hand the tagged model to a TabClickListener, which TabView
 * implements. setupTabView has to run before setEnabled, because setEnabled reads tabModel.
 */
package com.elsazo.luckycup.module.main.tab;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.FrameAnimationDrawable;
import com.elsazo.luckycup.base.format.DrawableLoader;
import com.elsazo.luckycup.base.widget.GraySupportImageView;
import com.elsazo.mxbase.DebounceClickListener;

public class TabItemView extends FrameLayout {

    /**
     * Receives the TabModel stored in the view's tag when onValidClick fires.
     */
    public interface TabClickListener {
        void onTabClick(TabModel tabModel);
    }

    private final GraySupportImageView iconView;
    private final TextView titleView;
    /**
     * Set by setupTabView; setEnabled dereferences it, so it must be set first.
     */
    private TabModel tabModel;

    private final TextView unreadView;
    /**
     * The last value passed to setUnread, kept as given even when it is zero or negative.
     */
    private int unread;

    private TabClickListener clickListener;

    public TabItemView(@NonNull Context context) {
        this(context, null);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_tab_item, this);
        iconView = findViewById(R.id.tab_iv);
        titleView = findViewById(R.id.tab_tv);
        unreadView = findViewById(R.id.unread);
        // Clicks go through DebounceClickListener, which calls onValidClick. If setupTabView has
        // not yet set a TabModel tag, or no listener is set, the click sends nothing.
        setOnClickListener(new DebounceClickListener() {
            @Override
            public void onValidClick(View v) {
                Object tag = getTag();
                if (tag instanceof TabModel) {
                    if (clickListener != null) {
                        clickListener.onTabClick((TabModel) tag);
                    }
                }
            }
        });
    }

    public int getUnread() {
        return unread;
    }

    private void startIconAnimation() {
        Drawable drawable = iconView.getDrawable();
        // Drawables that are not an AnimationDrawable are left alone.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    private void stopIconAnimation() {
        Drawable drawable = iconView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            // Only a running animation is stopped.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * The title's enabled state is set to the same value, so its styling tracks the selection as
     * well.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        if (enabled) {
            // The current animation is stopped before its drawable is replaced by the static
            // unselected icon.
            stopIconAnimation();
            iconView.setImageDrawable(DrawableLoader.loadResourceDrawable(tabModel.getUnselectResId()));
        } else {
            // Builds a frame animation from the tab tag; 58 is passed as-is to
            // FrameAnimationDrawable.
            iconView.setImageDrawable(new FrameAnimationDrawable(tabModel.getTabTag(), 58));
            // If another tab is chosen within 812 ms, setEnabled(true) runs and isEnabled is true,
            // so the delayed task keeps the unselected icon.
            iconView.postDelayed(() -> {
                // 动画播放结束后若仍为选中态，则切换为选中态图标
                if (!isEnabled()) {
                    iconView.setImageDrawable(DrawableLoader.loadResourceDrawable(tabModel.getSelectResId()));
                }
            }, 812L);
            // The start runs on a later pass of the message queue, and startIconAnimation reads
            // the drawable again at that time, so it starts whatever icon is current then.
            iconView.post(TabItemView.this::startIconAnimation);
        }
    }

    public void setTabClickListener(TabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUnread(int unread) {
        // A count above zero shows the badge with the number. Zero or a negative count hides the
        // badge and resets its text to 0.
        if (unread > 0) {
            unreadView.setVisibility(VISIBLE);
            unreadView.setText(String.valueOf(unread));
        } else {
            unreadView.setText("0");
            unreadView.setVisibility(GONE);
        }
        this.unread = unread;
    }

    /**
     * Also sets the tag that the click handler and TabView read. Call this before setEnabled.
     */
    public void setupTabView(TabModel tabModel) {
        this.tabModel = tabModel;
        setTag(tabModel);
        titleView.setText(tabModel.getTabText());
        // The tab always starts on the unselected icon; the selected look comes from a later
        // setEnabled(false).
        iconView.setImageDrawable(DrawableLoader.loadResourceDrawable(tabModel.getUnselectResId()));
    }
}
