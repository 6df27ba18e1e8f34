/*
 * Implemented by screens that can show a loading indicator with text and hide it again.
 */
package com.elsazo.luckycup.base.widget;

/**
 * 能显示 / 隐藏加载提示的页面
 */
public interface LoadingListener {

    void showLoading(String text);

    void hideLoading();
}
