/*
 * Keeps the wrapped object exactly as given, possibly null, and returns it from getObject; both
 * type methods return 0.
 */
package com.elsazo.mxadapter.base;

/**
 * 把任意对象包成列表项（分组与子类型都为 0），供只有一种条目的简单列表用
 */
public class HelpItem implements IItem {

    private final Object object;

    public HelpItem(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
