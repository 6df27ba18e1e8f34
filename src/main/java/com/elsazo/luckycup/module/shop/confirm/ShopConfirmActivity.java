/*
 * Shows one shop read from the cache: its name, a distance-with-address line, and a map centered
 * on it with a marker whose info window is already open. The user can either accept the shop or go
 * to the nearby-shop list. initView finds the views and configures the AMap instance, initData
 * wires the two buttons, and initContent loads the shop and fills the screen, closing at once when
 * no shop is cached. The activity's lifecycle callbacks are forwarded to the TextureMapView so the
 * map follows the page's state.
 */
package com.elsazo.luckycup.module.shop.confirm;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.shop.near.adapter.MarkerInfoWindowAdapter;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

public class ShopConfirmActivity extends BaseActivity {

    private ShopInfo shop;
    private TextView titleView;
    private TextView addressView;
    private TextureMapView mapView;
    private AMap aMap;
    private TextView toNearView;
    private TextView toShopView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_confirm;
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = findViewById(R.id.title);
        addressView = findViewById(R.id.address);
        mapView = findViewById(R.id.mapView);
        toNearView = findViewById(R.id.to_near);
        toShopView = findViewById(R.id.to_shop);
        findViewById(R.id.bg_shop_notice).setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                Color.parseColor("#FFF8F8"), Paint.Style.FILL));
        // The white corner mask sits over the map so the map shows 8dp rounded corners, the same
        // radius as the notice background.
        findViewById(R.id.map_layer).setBackground(new RoundBorderDrawable(DimenUtils.dp2px(8),
                ColorUtils.getColor(R.color.white)));

        aMap = mapView.getMap();
        // 隐藏自动定位图标
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_self_location));
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // The custom adapter renders the info window that showShopMarker opens for the shop
        // marker.
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
    }

    @Override
    protected void initData() {
        super.initData();
        // Keeping this shop just closes the page. Choosing another opens the nearby route and also
        // finishes, so pressing back does not return here.
        toShopView.setOnClickListener(v -> finish());
        toNearView.setOnClickListener(v -> {
            AppRouter.routeUrl("/shop/near");
            finish();
        });
    }

    @Override
    protected void initContent() {
        // The shop comes from the shared cache under this key. With nothing cached the page
        // finishes and returns before any text or map work.
        shop = ServiceManager.getService(CacheService.class).getCache("key_shop", true);
        if (shop == null) {
            finish();
            return;
        }
        titleView.setText(TextFormatUtils.format(shop.getStoreName()));
        addressView.setText(DistanceFormatter.formatDistanceWithAddress(shop));
        showShopMarker(shop);
    }

    private void showShopMarker(ShopInfo shop) {
        try {
            // Coordinates are stored as strings. A null or unparsable value throws, the catch
            // swallows it, and the map keeps its default camera with no marker.
            LatLng shopLatLng = new LatLng(Double.parseDouble(shop.getLatitude()), Double.parseDouble(shop.getLongitude()));
            // Zoom 14 with tilt and bearing 0 gives a flat, north-up view centered on the shop.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(shopLatLng, 14, 0, 0)));
            // Name and address are shortened through ResourceUtils.ellipsize with a limit of 16
            // before they reach the info window.
            MarkerOptions options = new MarkerOptions().position(shopLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_shop_normal))
                    .title(ResourceUtils.ellipsize(shop.getStoreName(), 16, true))
                    .snippet(ResourceUtils.ellipsize(shop.getAddress(), 16, true))
                    .draggable(false);
            // showInfoWindow opens the bubble right away instead of waiting for a tap on the
            // marker.
            aMap.addMarker(options).showInfoWindow();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is found in initView, so this relies on super.onCreate having run initView
        // already; otherwise mapView is null here. The same bundle carries the map state saved in
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's teardown is handed to the shared thread pool instead of running on the
        // calling thread.
        ThreadPoolManager.getInstance().execute(new AsyncTask() {
            @Override
            public void execute() throws Exception {
                mapView.onDestroy();
            }
        });
    }

    @Override
    protected void onPause() {
        // Pause and resume mirror each other: the map pauses before the activity does and resumes
        // after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
