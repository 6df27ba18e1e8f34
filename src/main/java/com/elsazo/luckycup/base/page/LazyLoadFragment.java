/*
 * Tracks fragment visibility from the lifecycle and setUserVisibleHint. It calls onLazyLoad with a
 * running count when the fragment becomes visible, and onInvisible when it stops being visible
 * after a load. dataLoaded records whether a load has fired since the last invisible callback.
 * onDestroyView resets every flag except loadCount, so a recreated view repeats the first-time
 * sequence while the count keeps rising.
 */
package com.elsazo.luckycup.base.page;

import android.os.Bundle;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 懒加载依赖以下五个生命周期回调：
 * 1、onResume
 * 2、onPause
 * 3、setUserVisibleHint
 * 4、onActivityCreated
 * 5、onDestroyView
 * <p>
 * 数据加载放在onLazyLoad中
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean dataLoaded;
    private int loadCount = 1;// onLazyLoad的调用次数，从1开始
    private boolean viewCreated;
    private boolean skipPauseCallback = true; // 首次onResume/onPause不走可见性判断
    private boolean firstVisibleHint = true;// 是否第一次可见
    private HashMap dataCache;// 内存的缓存策略


    private final void lazyLoad() {
        // The first of the two callers, onActivityCreated or the first visible hint, only sets the
        // flag, and the second one loads. E.g. a true hint followed by onActivityCreated loads
        // with count 1, and the first onResume then loads again with count 2.
        if (!viewCreated) {
            viewCreated = true;
        } else {
            dataLoaded = true;
            this.onLazyLoad(loadCount++);
        }
    }


    protected final boolean isDataLoaded() {
        return this.dataLoaded;
    }


    public void onLazyLoad(int loadCount) {
    }

    // 不可见时回调
    public void onInvisible() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        skipPauseCallback = true;
        firstVisibleHint = true;
        dataLoaded = false;
        viewCreated = false;
        clearCache();
    }


    @Override
    public void onPause() {
        super.onPause();
        // 首次onPause只重置标记
        if (skipPauseCallback) {
            skipPauseCallback = false;
        } else if (getUserVisibleHint() && dataLoaded) {
            dataLoaded = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after view creation loads whatever the visibility hint is; later
        // resumes load only while the hint is true.
        if (skipPauseCallback) {
            dataLoaded = true;
            this.onLazyLoad(loadCount++);
            skipPauseCallback = false;
        } else if (getUserVisibleHint()) {
            dataLoaded = true;
            this.onLazyLoad(loadCount++);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 判断是不是第一次可见
            if (firstVisibleHint) {
                firstVisibleHint = false;
                lazyLoad();
            } else {
                dataLoaded = true;
                this.onLazyLoad(loadCount++);
            }
        } else {
            if (dataLoaded) {
                dataLoaded = false;
                onInvisible();
            }
        }
    }

    public void clearCache() {
        if (dataCache != null) {
            dataCache.clear();
        }
    }
}
