/*
 * Marker contract for the search presenter; it adds nothing to BasePresenter.
 */
package com.elsazo.luckycup.module.order.menu.search.contract;

import com.elsazo.mxbase.mvp.BasePresenter;

public interface SearchPresenterBase extends BasePresenter {
}
