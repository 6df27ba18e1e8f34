/*
 * Immutable list row, group 3 type 2, holding one title set at construction; it is both
 * Serializable and a StickyNameProvider.
 */
package com.elsazo.luckycup.module.order.menu.model.item;

import com.elsazo.luckycup.module.common.decoration.StickyNameProvider;
import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

/**
 * 菜单分类标题行（type 2）
 */
public class OrderTitleItem implements IItem, Serializable, StickyNameProvider {
    /**
     * Explicit serial id, as in the other Serializable rows.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not checked for null, so a null title gives a null sticky name.
     */
    private final String title;

    public OrderTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // 分类标题即吸顶名称
    @Override
    public String getStickName() {
        return title;
    }

    @Override
    public int getDataGroupType() {
        return 3;
    }

    @Override
    public int getDataItemType() {
        return 2;
    }
}
