/*
 * Declares what the location picker screen must do for its presenter: move the map camera by a
 * given update and display a list of locations.
 */
package com.elsazo.luckycup.module.location.choose.position;

import com.amap.api.maps.CameraUpdate;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChooseLocationView extends BaseView {

    /**
     * 移动地图位置
     *
     * @param update 地图变换
     */
    void moveCamera(CameraUpdate update);

    /**
     * 显示位置
     *
     * @param locations {@link Location}
     */
    void showLocations(@NotNull List<Location> locations);
}
