/*
 * Renders the menu category tabs and tracks the selected one. A tap selects that tab, redraws
 * every tab and notifies the OnTabClickListener. selectTabByText selects a tab from outside by its
 * text, redrawing and scrolling the list only when the selection really changes. Each tab shows
 * either a corner tag or a category image, and a tab with an image is drawn taller.
 */
package com.elsazo.luckycup.order.menu.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.OrderTabItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import app.adapter.SimpleItemAdapter;

import java.util.List;

public class MenuTabAdapter extends SimpleItemAdapter {
    /**
     * Used only to scroll to a tab chosen by text.
     */
    private final RecyclerView recyclerView;
    /**
     * bindItem compares this by reference, while selectTabByText compares it with equals.
     */
    private IItem selectedItem;
    private MenuTabAdapter.OnTabClickListener tabClickListener;

    public MenuTabAdapter(Context context, RecyclerView recyclerView, List<IItem> list) {
        super(context, list);
        this.recyclerView = recyclerView;
    }


    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setSelectedItem(IItem item) {
        this.selectedItem = item;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bindItem(ItemViewHolder holder, IItem item, int position) {
        // Every item in this adapter must be an OrderTabItem, or this cast fails.
        OrderTabItem orderTabItem = (OrderTabItem) item;
        TabViewHolder viewHolder = new TabViewHolder(holder.itemView);
        // A selected tab gets bold text, a white background and a red marker; other tabs clear
        // both backgrounds so the highlight does not stay on an earlier row.
        if (selectedItem == item) {
            // 选中状态
            viewHolder.tabText.setSelected(true);
            viewHolder.tabText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.selectBg.setBackground(DrawableUtils.createRoundRect(0, ColorUtils.getColor(R.color.white)));
            viewHolder.selectFlag.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(1), ColorUtils.getColor(R.color.red)));
        } else {
            viewHolder.tabText.setSelected(false);
            viewHolder.tabText.setTypeface(Typeface.DEFAULT);
            viewHolder.selectBg.setBackgroundResource(0);
            viewHolder.selectFlag.setBackground(null);
        }
        // Tabs without an image are 66dp tall and tabs with one are 91dp; the height follows the
        // image field even when a corner tag hides the image.
        if (TextUtils.isEmpty(orderTabItem.getImage())) {
            DimenUtils.setViewHeight(holder.itemView, DimenUtils.dp2px(66));
        } else {
            DimenUtils.setViewHeight(holder.itemView, DimenUtils.dp2px(91));
        }
        viewHolder.bind(orderTabItem);
        // selectedItem is updated before the listener runs, and every row is redrawn so the
        // previously selected tab loses its highlight.
        holder.itemView.setOnClickListener(view -> {
            selectedItem = item;
            notifyDataSetChanged();
            if (tabClickListener != null) {
                tabClickListener.onTabClick(item);
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectTabByText(String text) {
        OrderTabItem tabItem = null;
        int position = 0;
        // Linear search for the first OrderTabItem whose text equals text; TextUtils.equals also
        // treats two nulls as equal.
        for(int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OrderTabItem
                    && TextUtils.equals(((OrderTabItem) items.get(i)).getTabText(), text)) {
                tabItem = (OrderTabItem) items.get(i);
                position = i;
                break;
            }
        }
        // No match, or a match that is already selected, changes nothing, so repeated calls with
        // the same text redraw only once.
        if (tabItem != null && !tabItem.equals(selectedItem)) {
            setSelectedItem(tabItem);
            notifyDataSetChanged();
            // Brings the newly selected tab into view.
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as the view type.
        return R.layout.item_menu_tab;
    }

    public interface OnTabClickListener {

        void onTabClick(IItem item);
    }

    static class TabViewHolder {
        ImageView tabImage;
        TextView tabText;
        TextView cornerTag;
        View selectBg;
        View selectFlag;

        TabViewHolder(View itemView) {
            tabImage = itemView.findViewById(R.id.tab_img);
            tabText = itemView.findViewById(R.id.tab_tv);
            cornerTag = itemView.findViewById(R.id.corner_tag);
            selectBg = itemView.findViewById(R.id.select_bg);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }

        void bind(OrderTabItem item) {
            // Empty tab text leaves the TextView's previous text in place.
            if (!TextUtils.isEmpty(item.getTabText())) {
                tabText.setText(item.getTabText());
            }
            // A corner tag with content wins over the image; its bgColor and fontColor must be
            // colour strings that Color.parseColor accepts, or it throws.
            if (item.getCornerTag() != null && !TextUtils.isEmpty(item.getCornerTag().content)) {
                // 显示角标
                cornerTag.setVisibility(View.VISIBLE);
                // Three of the four corner radii are 4dp and one is 0.
                cornerTag.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(4), DimenUtils.dp2px(4), DimenUtils.dp2px(4), 0,
                        Color.parseColor(item.getCornerTag().bgColor), Paint.Style.FILL));
                cornerTag.setText(item.getCornerTag().content);
                cornerTag.setTextColor(Color.parseColor(item.getCornerTag().fontColor));
                tabImage.setVisibility(View.GONE);
            } else {
                // 显示分类图标
                if (!TextUtils.isEmpty(item.getImage())) {
                    tabImage.setVisibility(View.VISIBLE);
                    // The image is centre-cropped into the tab icon.
                    ImageRequest.Builder requestBuilder = new ImageRequest(tabImage, item.getImage()).toBuilder();
                    requestBuilder.setCenterCrop(true);
                    ImageLoader.loadImage(requestBuilder.build());
                } else {
                    tabImage.setVisibility(View.GONE);
                }
                // Hidden here so a tag from an earlier bind of this view is cleared.
                cornerTag.setVisibility(View.GONE);
            }
        }
    }
}
