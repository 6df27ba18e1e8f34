package com.elsazo.luckycup.module.order.pay.remark.remembered;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Loads the remembered remark tags and remembers new remarks.
 */
public interface RemarkPresenter extends BasePresenter {
    void loadRemarkTags();

    void rememberRemark(String remark);

}
