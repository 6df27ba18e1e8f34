package com.elsazo.luckycup.module.address.list.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 地址列表View
 */
public interface AddressListView extends BaseView {
    /**
     * 处理地址数据
     *
     * @param data 地址数据
     */
    void showAddresses(@NotNull List<IItem> data);

    /**
     * 显示空布局
     */
    void showEmpty();

    /**
     * 显示异常布局
     */
    void showLoadError();

    /**
     * 显示未登录布局
     */
    void showNotLogin();
}
