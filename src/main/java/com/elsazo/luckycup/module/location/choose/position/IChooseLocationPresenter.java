package com.elsazo.luckycup.module.location.choose.position;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxbase.mvp.BasePresenter;

/**
 * Presenter side of the location picker. Its view is expected to receive results through
 * ChooseLocationView's moveCamera and showLocations.
 */
public interface IChooseLocationPresenter extends BasePresenter {

    /**
     * 定位
     */
    void locate();

    /**
     * 选中位置
     *
     * @param location {@link Location}
     */
    void selectLocation(Location location);

    /**
     * 位置详情
     *
     * @param location {@link Location}
     */
    void showLocationDetail(Location location);

    /**
     * 搜索关键字
     *
     * @param keyword 关键字
     */
    void searchKeyword(String keyword);

    /**
     * 清除搜索
     */
    void clearSearch();

}
