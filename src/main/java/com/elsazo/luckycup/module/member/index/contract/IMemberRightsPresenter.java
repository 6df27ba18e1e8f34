/*
 * Presenter contract for member rights; adds no methods beyond BasePresenter.
 */
package com.elsazo.luckycup.module.member.index.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface IMemberRightsPresenter extends BasePresenter {

}
