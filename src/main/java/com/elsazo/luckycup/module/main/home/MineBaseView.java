package com.elsazo.luckycup.module.main.home;

import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Marker type for the mine page; it declares nothing beyond BasePresenter.
 */
public interface MineBaseView extends BasePresenter {

}
