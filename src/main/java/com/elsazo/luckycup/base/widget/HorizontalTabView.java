/*
 * Builds a horizontal row of text tabs, each an inflated item view whose tag holds its TabItem;
 * that tag is the key for de-duplication, removal and selection. Selecting a tab restyles every
 * holder through updateTabStates, so at most one is marked selected, disabled and flagged. The
 * first tab added is selected at once by clicking it, which also calls its listener, while
 * selectTab changes only the look and calls no listener.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.INoProguard;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 水平Tab页面
 */
public class HorizontalTabView extends LinearLayout {

    /**
     * Width given to each tab as it is added; changing it later does not resize existing tabs.
     */
    private int tabWidth = DimenUtils.dp2px(99);
    private final List<TabViewHolder> tabHolders = new ArrayList<>();
    /**
     * Base size in sp, read whenever tab states are applied, so a change takes effect on the next
     * selection.
     */
    private int textSize = 16;
    private int selectedColor = ColorUtils.getColor(R.color.black_333333);
    private int unselectedColor = ColorUtils.getColor(R.color.black_777777);

    public HorizontalTabView(Context context) {
        this(context, null);
    }

    public HorizontalTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void addTab(String tabName, TabSelectListener listener) {
        addTab(new TabItem(tabName), listener);
    }

    public void addTab(TabItem tabItem, TabSelectListener listener) {
        for (TabViewHolder holder : tabHolders) {
            // TabItem equality compares tabText only, so a tab with the same text but another
            // count counts as a duplicate, and its listener is dropped.
            if (Objects.equals(holder.itemView.getTag(), tabItem)) {
                return;
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, -1);
        // Tabs sized to their content get a 16dp right margin; fixed-width tabs sit flush.
        if (tabWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.rightMargin = DimenUtils.dp2px(16);
        }

        // Inflated without a parent; addView applies the LayoutParams above.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item_horizontal, null);
        addView(tabView, params);

        TabViewHolder holder = new TabViewHolder(tabView);
        holder.bind(tabItem);
        tabHolders.add(holder);

        holder.itemView.setOnClickListener(view -> {
            TabItem item = (TabItem) view.getTag();
            // Restyling happens before the listener runs, so getSelectPosition already returns the
            // new tab inside onTabSelected.
            updateTabStates(tabItem);
            if (listener != null) {
                listener.onTabSelected(item);
            }
        });

        if (tabHolders.size() == 1) {
            // Auto-selects the first tab, firing its listener once; later tabs keep their inflated
            // look until the next selection applies the unselected style.
            holder.itemView.performClick();
        }
    }

    public void removeTab(String tabText) {
        TabViewHolder removeHolder = null;
        for (TabViewHolder holder : tabHolders) {
            Object tag = holder.itemView.getTag();
            if (!(tag instanceof TabItem)) {
                continue;
            }
            // Only the first tab with that text is removed; if it was the selected one, no tab
            // stays selected until another is chosen.
            if (Objects.equals(((TabItem) tag).tabText, tabText)) {
                removeHolder = holder;
                break;
            }
        }
        if (removeHolder != null) {
            removeView(removeHolder.itemView);
            tabHolders.remove(removeHolder);
        }
    }

    public void selectTab(int index) {
        if (index >= 0 && index < tabHolders.size()) {
            TabViewHolder holder = tabHolders.get(index);
            // Styles the tab as selected without calling its listener.
            updateTabStates((TabItem) holder.itemView.getTag());
        }
    }

    public int getSelectPosition() {
        for (int index = 0; index < tabHolders.size(); index ++) {
            TabViewHolder holder = tabHolders.get(index);
            if (holder.itemView.isSelected()) {
                return index;
            }
        }
        // Returns 0 both when the first tab is selected and when none is, including an empty row.
        return 0;
    }

    @Override
    public boolean performClick() {
        for (int index = 0; index < tabHolders.size(); index++) {
            if (tabHolders.get(index).itemView.isSelected()) {
                tabHolders.get(index).itemView.setEnabled(true);
                tabHolders.get(index).itemView.performClick();
                return true;
            }
        }
        // With no selected tab this falls back to the row's own click handling.
        return super.performClick();
    }

    private void updateTabStates(TabItem tabItem) {
        for (int index = 0; index < tabHolders.size(); index++) {
            final TabViewHolder holder = tabHolders.get(index);
            holder.applyState(tabItem, textSize, selectedColor, unselectedColor);
        }
    }

    public void refreshTabs() {
        for (TabViewHolder holder : tabHolders) {
            // Rebinding re-reads tabText and count from each item, so a count changed in place
            // shows after this call; selection styling is left as it was.
            holder.bind(holder.getItem());
        }
    }

    /**
     * Tab数据
     */
    public static class TabItem implements INoProguard {
        public String tabText;
        /**
         * A negative count shows no count; 0 or more is appended in parentheses.
         */
        public int count = -1;

        public TabItem(String tabText) {
            this.tabText = tabText;
        }

        public TabItem(String tabText, int count) {
            this.tabText = tabText;
            this.count = count;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class and compares tabText alone, matching hashCode.
            if (o == null || TabItem.class != o.getClass()) return false;
            TabItem tabItem = (TabItem) o;
            return Objects.equals(tabText, tabItem.tabText);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tabText);
        }
    }

    /**
     * ViewHolder 持有View
     */
    static class TabViewHolder {
        View itemView;
        TextView tabTextView;
        View flagView;

        public TabViewHolder(View itemView) {
            this.itemView = itemView;
            this.tabTextView = itemView.findViewById(R.id.tab_content);
            this.flagView = itemView.findViewById(R.id.tab_flag);
        }

        /**
         * 绑定TabItem数据
         */
        public void bind(TabItem item) {
            itemView.setTag(item);
            if (item.count >= 0) {
                // Example: text "All" with count 3 shows "All(3)".
                tabTextView.setText(String.format("%s(%s)", item.tabText, item.count));
            } else {
                tabTextView.setText(item.tabText);
            }
        }

        public TabItem getItem() {
            return (TabItem) itemView.getTag();
        }

        /**
         * @return true 当前Item 是选中状态
         */
        public boolean applyState(TabItem selectedItem, int textSize, int selectedColor, int unselectedColor) {
            final boolean selected;
            if (Objects.equals(selectedItem, itemView.getTag())) {
                selected = true;
                itemView.setSelected(true);
                // The selected tab is disabled, so touches on it are ignored until another tab is
                // chosen.
                itemView.setEnabled(false);
                tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                tabTextView.setTextColor(selectedColor);
                // Sizes above 16 grow by 2sp when selected, others by 1sp: the default 16 gives
                // 17, and 18 gives 20.
                if (textSize > 16) {
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 2);
                } else {
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 1);
                }
                tabTextView.setEnabled(false);
                flagView.setVisibility(View.VISIBLE);
            } else {
                selected = false;
                itemView.setSelected(false);
                itemView.setEnabled(true);
                tabTextView.setTypeface(Typeface.DEFAULT);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tabTextView.setTextColor(unselectedColor);
                tabTextView.setEnabled(true);
                flagView.setVisibility(View.INVISIBLE);
            }
            // updateTabStates ignores the returned flag.
            return selected;
        }
    }

    /**
     * Tab 选中监听
     */
    public interface TabSelectListener {
        void onTabSelected(TabItem item);
    }
}
