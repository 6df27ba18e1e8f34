package com.elsazo.luckycup.module.location.choose;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxadapter.base.IItem;

/**
 * One row of the location list: a searched or nearby place.
 */
public class LocationItem implements IItem {

    private final Location location;

    public LocationItem(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public int getDataGroupType() {
        return 0;
    }

    @Override
    public int getDataItemType() {
        return 0;
    }
}
