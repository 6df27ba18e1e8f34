/*
 * Hosts one fragment from createFragment() in the R.id.content_layout frame of a shared layout,
 * following BaseActivity's onCreate order: initView finds the frame, then initContent adds the
 * fragment.
 */
package com.elsazo.luckycup.base.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elsazo.luckycup.R;

/**
 * 只有一个fragment容器的Activity
 * 根容器 FrameLayout
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    protected FrameLayout contentLayout;

    @Override
    protected void initContent() {
        // 把子类提供的Fragment放入容器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // createFragment is called only when R.id.content_layout holds no fragment yet, and the
        // fragment is placed in R.id.content_layout.
        if (fragmentManager.findFragmentById(R.id.content_layout) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_layout, createFragment());
            transaction.commit();
        }
    }

    @Override
    protected void initView() {
        // 内容容器就是framLayout
        contentLayout = findViewById(R.id.content_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 获取容器中fragment
    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The hosted fragment gets the result before super, so BaseActivity's install-result check
        // still runs afterwards.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 公共布局
    @Override
    protected int getLayoutId() {
        // A subclass that overrides this must keep a view with id R.id.content_layout, which
        // initView, initContent and getCurrentFragment look up.
        return R.layout.activity_base_fragment;
    }

    protected abstract Fragment createFragment();
}
