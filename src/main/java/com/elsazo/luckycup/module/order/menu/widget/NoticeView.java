/*
 * Shows a rotating ticker of marketing and shop notices using two stacked copies of the same
 * layout. setNoticeList flattens the list items into MarketingNotice entries and shows the first.
 * While there are two or more entries, a task posted every five seconds advances currentIndex and
 * shows the next one. holders works as a two-slot queue: the front holder is rebound and moved to
 * the back, then the old view slides up out of sight while the new one slides in from below. The
 * pending task is cancelled on a new list and on detach.
 */
package com.elsazo.luckycup.module.order.menu.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.market.AllMarketInfoItem;
import com.elsazo.luckycup.module.order.menu.model.item.market.AllNoticeItem;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.task.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends FrameLayout {

    public NoticeView(@NonNull Context context) {
        this(context, null);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both holders inflate the same layout and overlap, each filling the view; which one is
        // seen depends only on translation and visibility.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_take_menu_marketing, null);
        addView(itemView, new FrameLayout.LayoutParams(-1, -1));
        holders.add(new NoticeHolder(itemView));
        View secondItemView = LayoutInflater.from(context).inflate(R.layout.view_take_menu_marketing, null);
        addView(secondItemView, new FrameLayout.LayoutParams(-1, -1));
        holders.add(new NoticeHolder(secondItemView));
    }

    static class NoticeHolder {
        View itemView;
        TextView nameTagView;
        ImageView noticeFlagView;
        TextView detailView;
        public NoticeHolder(View view) {
            itemView = view;
            nameTagView = view.findViewById(R.id.marketing_name_tag);
            noticeFlagView = view.findViewById(R.id.marketing_notice_flag);
            detailView = view.findViewById(R.id.marketing_detail);
        }

        /**
         * A non-empty tag is shown as text. Without one, the tag view keeps its space as INVISIBLE
         * and the flag icon appears instead.
         */
        public void bind(MarketingNotice model) {
            if (!TextUtils.isEmpty(model.tagName)) {
                nameTagView.setVisibility(VISIBLE);
                noticeFlagView.setVisibility(GONE);
                nameTagView.setText(model.tagName);
            } else {
                nameTagView.setVisibility(INVISIBLE);
                noticeFlagView.setVisibility(VISIBLE);
            }
            detailView.setText(model.detailText);
            itemView.setVisibility(VISIBLE);
        }
    }

    static class MarketingNotice {
        String tagName;
        String detailText;

        public MarketingNotice(String tag, String detail) {
            tagName = tag;
            detailText = detail;
        }
    }

    /**
     * Flattened entries from the last setNoticeList call, in item order.
     */
    private final List<MarketingNotice> notices = new ArrayList<>();

    /**
     * After each showNotice, index 1 holds the notice just shown and index 0 is the next to be
     * rebound.
     */
    private final List<NoticeHolder> holders = new ArrayList<>();

    public void setNoticeList(List<IItem> items) {
        notices.clear();
        // The pending rotation is cancelled first, so the five-second cycle restarts from the
        // first entry. An empty list rebinds nothing and schedules nothing.
        removeCallbacks(rotateTask);
        for (IItem it : items) {
            if (it instanceof AllMarketInfoItem) {
                for (int i = 0; i < ((AllMarketInfoItem) it).marketInfoItems.size(); i++) {
                    notices.add(new MarketingNotice(((AllMarketInfoItem) it).marketInfoItems.get(i).getMarketingInfo().tag,
                            ((AllMarketInfoItem) it).marketInfoItems.get(i).getMarketingInfo().marketingDetailInfo));
                }
            } else if (it instanceof AllNoticeItem) {
                for (int i = 0; i < ((AllNoticeItem) it).shopNotices.size(); i++) {
                    // Shop notices get an empty tag, so bind shows the flag icon for them.
                    notices.add(new MarketingNotice("", ((AllNoticeItem) it).shopNotices.get(i).shopNotice));
                }
            }
        }
        if (notices.size() > 0) {
            // Resetting to 0 sends showNotice down the path without animation.
            currentIndex = 0;
            showNotice(notices.get(0));
        }
    }

    private int currentIndex = 0;

    private void showNotice(MarketingNotice model) {
        // Binding the front holder and then moving it to the back leaves holders.get(1) as the new
        // notice and holders.get(0) as the one it replaces.
        NoticeHolder holder = holders.get(0);
        holder.bind(model);
        holders.remove(holder);
        holders.add(holder);
        if (currentIndex > 0) {
            // The slide needs a measured height; before layout, the new notice is only bound. With
            // height 120 the old view moves from 0 to -120 while the new one moves from 120 to 0,
            // both over 300ms.
            int height = getMeasuredHeight();
            if (height > 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(holders.get(0).itemView, "translationY", 0f, -height),
                        ObjectAnimator.ofFloat(holders.get(1).itemView, "translationY", height, 0f)
                );
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        } else {
            // For the first notice there is no slide: the bound view is placed at rest and the
            // other view is hidden.
            holder.itemView.setTranslationY(0f);
            holders.get(0).itemView.setVisibility(INVISIBLE);
        }
        if (notices.size() > 1) {
            // Each show schedules the next one, so rotation continues only while there are at
            // least two notices.
            postDelayed(rotateTask, 5000);
        }
    }

    private final Runnable rotateTask = new AsyncTask() {
        @Override
        public void execute() throws Exception {
            // The modulo wraps round the list: with three notices, currentIndex 3 shows entry 0
            // again.
            currentIndex++;
            if (NoticeView.this.notices.size() > 0) {
                MarketingNotice model = NoticeView.this.notices.get(currentIndex % NoticeView.this.notices.size());
                showNotice(model);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rotateTask);
        super.onDetachedFromWindow();
    }
}
