/*
 * Base for fragments: onCreateView inflates getLayoutId(), then onActivityCreated calls initViews,
 * initData, initListeners and onViewReady in that order, and onResume runs a one-shot pending
 * task. Posting to the main thread goes through ThreadPoolManager.
 */
package com.elsazo.luckycup.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsazo.threadpool.ThreadPoolManager;

public abstract class BaseFragment extends Fragment {
    private Runnable pendingResumeTask;

    protected abstract void initData();
    protected void initListeners(){}
    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected void onViewReady() {}
    // 必须在destroy 回调
    protected void onBeforeDestroy() {}

    public void postToMain(Runnable runnable) {
        ThreadPoolManager.getInstance().postToMain(runnable);
    }

    // onResume时执行一次的任务
    public void setPendingResumeTask(Runnable task) {
        this.pendingResumeTask = task;
    }

    protected <T extends View> T findView(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so this works
        // only while the view exists.
        return getView().findViewById(id);
    }


    @Override
    public void onDestroy() {
        onBeforeDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListeners();
        onViewReady();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes are not resolved against container; the
        // fragment system attaches the returned view itself.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingResumeTask != null) {
            // Cleared after running, so each registered task runs at most once.
            pendingResumeTask.run();
            pendingResumeTask = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only calls super here; LazyLoadFragment builds its visibility handling on this override.
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void postToMainDelayed(Runnable runnable, long delayMillis) {
        ThreadPoolManager.getInstance().postToMainDelayed(runnable, delayMillis);
    }

}
