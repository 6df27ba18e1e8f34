/*
 * Horizontal strip that builds one equal-width TabItemView for each TabModel and routes their
 * clicks to a TabActionListener. Selection state lives in the children: the selected tab is the
 * one whose view is disabled. setTabs replaces the model list and rebuilds every child. onTabClick
 * either reports a new page or calls setSelectTab and then onTabSelected.
 */
package com.elsazo.luckycup.module.main.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout implements TabItemView.TabClickListener {

    /**
     * Copy of the last list given to setTabs; findTab searches it, while getSelectTab reads the
     * child views instead.
     */
    private final List<TabModel> tabs = new ArrayList<>();
    private TabActionListener listener;

    public TabView(@NonNull Context context) {
        this(context, null);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    private void addTabItem(TabModel tabModel, int itemWidth, boolean isSelect) {
        TabItemView tabItem = new TabItemView(getContext());
        tabItem.setupTabView(tabModel);
        // Width is the screen width divided by the tab count; the height matches the parent.
        addView(tabItem, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        // The selected tab is disabled and the others enabled. This also sets the icon, so it has
        // to follow setupTabView.
        tabItem.setEnabled(!isSelect);
        tabItem.setTabClickListener(this);
    }

    private void rebuildTabs(int selectTab) {
        removeAllViews();
        // Integer division: a 1080 px screen with 4 tabs gives 270 px each, and with 7 tabs gives
        // 154 px, leaving 2 px unused. An empty list throws ArithmeticException here.
        final int itemWidth = DimenUtils.getScreenWidth() / tabs.size();
        for (TabModel model : tabs) {
            // If no id equals selectTab, every tab stays enabled and none looks selected;
            // duplicate ids would all appear selected.
            addTabItem(model, itemWidth, model.getTabId() == selectTab);
        }
    }

    /**
     * Contents are copied into tabs, so later changes to tabList do not affect this view.
     */
    public void setTabs(@NonNull List<TabModel> tabList, int selectTab) {
        tabs.clear();
        tabs.addAll(tabList);
        rebuildTabs(selectTab);
    }

    /**
     * Returns the id of the first disabled child, which is the selected one; if no child is
     * disabled it returns 1.
     */
    public int getSelectTab() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabItemView && !child.isEnabled()) {
                Object tag = child.getTag();
                if (tag instanceof TabModel) {
                    return ((TabModel) tag).getTabId();
                }
            }
        }

        // 默认值
        return 1;
    }

    /**
     * Every tab gets setEnabled, so a tab that was already selected replays its selection
     * animation.
     */
    public void setSelectTab(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TabItemView) {
                TabItemView tabView = (TabItemView) view;
                Object tab = tabView.getTag();
                if (tab instanceof TabModel) {
                    tabView.setEnabled(((TabModel) tab).getTabId() != tabId);
                }
            }
        }
    }

    /**
     * Linear search over the stored models; returns null when no id matches.
     */
    public TabModel findTab(int tabId) {
        for (TabModel tab : tabs) {
            if (tabId == tab.getTabId()) {
                return tab;
            }
        }
        return null;
    }

    public void setTabActionListener(TabActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabClick(TabModel tabModel) {
        // 新页面，则回调监听
        if (tabModel.isNewPage()) {
            // With no listener set, a newPage click has no effect at all.
            if (listener != null) {
                listener.onNewPageOpen(tabModel);
            }
        } else {
            // 选中态发生变化
            setSelectTab(tabModel.getTabId());
            // Selection changes before the listener is told, so getSelectTab called inside
            // onTabSelected already returns the new id.
            if (listener != null) {
                listener.onTabSelected(tabModel);
            }
        }
    }
}
