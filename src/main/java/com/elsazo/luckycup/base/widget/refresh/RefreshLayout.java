/*
 * Combines a SmartRefreshLayout and its RecyclerView, inflated from one layout, into a single view
 * with the custom header and footer attached. Callers toggle refresh and load-more, register
 * listeners, and call finishRefresh or finishLoadMore when their data arrives. Besides the
 * library's own load-more, a throttled scroll listener calls the load-more listener early once the
 * list nears its end. The loadingMore flag keeps that early call from repeating until
 * finishLoadMore or setLoadMoreEnable clears it.
 */
package com.elsazo.luckycup.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import com.elsazo.luckycup.R;
import com.elsazo.mxbase.ElapsedTimer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RefreshLayout extends FrameLayout {

    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final ElapsedTimer scrollThrottle = new ElapsedTimer();

    {
        // The instance initializer runs once, after FrameLayout's constructor, so getContext() is
        // already set whichever constructor is used.
        inflate(getContext(), R.layout.layout_refresh, this);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Inflated without a parent; the header and footer wrappers receive the bare view.
        View headLayout = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, null);
        refreshLayout.setRefreshHeader(new LoadingHeader(headLayout));
        View footLayout = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, null);
        refreshLayout.setRefreshFooter(new LoadingFooter(footLayout));
        // Content ignores touches while a refresh or load-more is in progress.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Nullable
    private OnLoadMoreListener loadMoreListener = null;

    /** Set when the scroll check starts a load-more, cleared by finishLoadMore and setLoadMoreEnable. */
    private boolean loadingMore = false;

    public RefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLoadMoreEnable(boolean enable) {
        // A new list or the end of paging drops a load-more still counted as running.
        loadingMore = false;
        // Turns on both the footer and the library's automatic load-more at the bottom, alongside
        // the early scroll check attached below.
        refreshLayout.setEnableLoadMore(enable);
        refreshLayout.setEnableAutoLoadMore(enable);
        if (enable) {
            recyclerView.addOnScrollListener(scrollListener);
        } else {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Stored as well so checkLoadMore can call it directly, outside the library.
        this.refreshLayout.setOnLoadMoreListener(listener);
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls count, and the check runs at most once per 2000 of the timer's
            // elapsed units; the timer is reset only when a check runs.
            if (dy > 0 && scrollThrottle.getElapsed() > 2000) {
                checkLoadMore();
                scrollThrottle.reset();
            }
            super.onScrolled(recyclerView, dx, dy);
        }

    };

    // 滑动到距离末尾4项以内时提前加载更多
    private void checkLoadMore() {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                recyclerView.getAdapter() instanceof ItemAdapter) {
            ItemAdapter itemAdapter = (ItemAdapter) recyclerView.getAdapter();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with 20 items and the last visible at position 16, 16 + 4 = 20 reaches the
            // count and a load starts; at position 15 it does not. Other layout managers or
            // adapters skip the check.
            if (layoutManager.findLastVisibleItemPosition() + 4 >= itemAdapter.getItemCount()) {
                if (loadMoreListener != null && !loadingMore) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore(refreshLayout);
                }
            }
        }
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        // Clearing the flag lets the next scroll check request another page.
        loadingMore = false;
        refreshLayout.finishLoadMore();
    }
}
