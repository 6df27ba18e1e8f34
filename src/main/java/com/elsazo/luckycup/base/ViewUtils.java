/*
 * Sets a view's top margin in place and reapplies the layout params.
 */
package com.elsazo.luckycup.base;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * 设置上边距；没有 LayoutParams 或不是 MarginLayoutParams 时不处理
     */
    public static void setTopMargin(View view, int topMargin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = topMargin;
            // Setting the params again triggers a new layout so the changed margin takes effect.
            view.setLayoutParams(params);
        }
    }
}
