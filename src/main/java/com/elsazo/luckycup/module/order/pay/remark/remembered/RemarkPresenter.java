package com.elsazo.luckycup.module.order.pay.remark.remembered;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Callbacks reporting the result of saving a remark; a failed save carries an error message.
 */
public interface RemarkPresenter extends BasePresenter {
    void loadRemarkTags();

    void rememberRemark(String error);

}
