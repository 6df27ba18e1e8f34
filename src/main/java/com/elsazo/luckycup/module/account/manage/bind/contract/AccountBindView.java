/*
 * View callbacks for the binding page: show setting rows, a bind success, an error with code and
 * message, or an order-merge notice.
 */
package com.elsazo.luckycup.module.account.manage.bind.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AccountBindView extends BaseView {

    void showAccountList(@NotNull List<IItem> dataList);

    void showBindSuccess();

    void showError(int code, String message);

    void showMergeNotice();
}
