/*
 * Supplies the AMap map with a custom info window for a tapped marker. One view is inflated at
 * construction and reused for every marker; each request restyles it with a rounded white
 * background and fills it with the marker's title and snippet.
 */
package com.elsazo.luckycup.module.shop.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;
    private final View infoWindowView;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
        // Inflated once with no parent, so every marker shares this view and its text is
        // overwritten on each getInfoWindow call.
        this.infoWindowView = LayoutInflater.from(context).inflate(R.layout.view_marker, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // With no context or marker there is nothing to fill, so no custom view is returned.
        if (context == null) {
            return null;
        }

        if (marker == null) {
            return null;
        }

        infoWindowView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white)));

        TextView shopName = infoWindowView.findViewById(R.id.shop_name);
        TextView shopAddress = infoWindowView.findViewById(R.id.shop_address);

        shopName.setText(marker.getTitle());
        shopAddress.setText(marker.getSnippet());
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
