/*
 * Callback reporting whether a view has become visible or hidden on screen.
 */
package com.elsazo.luckycup.base.widget;

import android.view.View;

/**
 * 视图在屏幕上的可见性变化（含父视图变化导致的）
 */
public interface VisibilityChangeListener {

    void onVisibilityChanged(View view, boolean visible);
}
