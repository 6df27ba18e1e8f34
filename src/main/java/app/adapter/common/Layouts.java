/*
 * Holds a list layout resource id for the list adapters.
 */
package app.adapter.common;

import com.elsazo.luckycup.R;

/**
 * 通用列表用到的布局资源 id
 */
public final class Layouts {

    public static final int item_empty = R.layout.item_empty;

    private Layouts() {
    }
}
