/*
 * Presenter contract for the coin task screen; it adds nothing to BasePresenter.
 */
package com.elsazo.luckycup.module.member.cointask.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface CoinTaskPresenter extends BasePresenter {
}
