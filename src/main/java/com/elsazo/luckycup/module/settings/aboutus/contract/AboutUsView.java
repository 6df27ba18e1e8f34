/*
 * Callbacks the presenter drives: showItems supplies the list rows, and onLogoutSuccess reports a
 * completed logout.
 */
package com.elsazo.luckycup.module.settings.aboutus.contract;

import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

public interface AboutUsView extends BaseView {

    void showItems(List<IItem> items);

    void onLogoutSuccess();

}
