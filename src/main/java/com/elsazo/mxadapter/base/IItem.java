package com.elsazo.mxadapter.base;

/**
 * <p>
 * 列表Item接口，通过分组类型和子类型区分不同的Item
 * </p>
 */

public interface IItem {

    /**
     * 获取Item的分组类型
     */
    int getDataGroupType();

    /**
     * 获取Item的子类型
     */
    int getDataItemType();

}
