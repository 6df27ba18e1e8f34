/*
 * Shows shops on a map above a scrolling list, with three tabs (nearby, often, favourite) that
 * switch which shops are loaded. ShopListPresenter loads lists and calls back through the
 * ShopListView methods such as showShopList, showLoading and the empty-state methods.
 * NearShopPresenter drives the map by calling moveCamera and addMarker. Both presenters are
 * created in onViewReady, and every click listener and camera callback reads them only when it
 * runs. The shared shopItems list backs the adapter, the item decoration and marker-click
 * reordering, while the map view is recreated in place when location permission changes.
 */
package com.elsazo.luckycup.module.shop.near;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.format.LocationUtils;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.base.page.BaseTitleFragment;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.HorizontalTabView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.ScrollDistanceRecyclerView;
import com.elsazo.luckycup.module.dialog.PhoneDialogFragment;
import com.elsazo.luckycup.module.location.LocationCameraListener;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.model.ShopLocationItem;
import com.elsazo.luckycup.module.shop.near.adapter.MarkerInfoWindowAdapter;
import com.elsazo.luckycup.module.shop.near.adapter.NearbyShopAdapter;
import com.elsazo.luckycup.module.shop.near.presenter.ShopListView;
import com.elsazo.luckycup.module.shop.near.presenter.NearMapView;
import com.elsazo.luckycup.module.shop.near.presenter.NearShopPresenter;
import com.elsazo.luckycup.module.shop.near.presenter.NearShopPresenterImpl;
import com.elsazo.luckycup.module.shop.near.presenter.ShopListPresenter;
import com.elsazo.luckycup.module.shop.near.presenter.ShopListPresenterImpl;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the map's marker-click handler and as the view side of both presenters.
 */
public class ShopNearFragment extends BaseTitleFragment implements AMap.OnMarkerClickListener, ShopListView, NearMapView {

    private View shopBackground;
    private ScrollDistanceRecyclerView recyclerView;
    private NearbyShopAdapter shopListAdapter;
    /**
     * Handed to the adapter by reference, so it is mutated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private final List<IItem> shopItems = new ArrayList<>();
    private HorizontalTabView tabView;
    private View searchContainer;
    private TextView searchText;
    /**
     * Its Integer tag records the background already applied: 0 initially, 1 for solid white, 2
     * for grey border. The apply methods skip redrawing when the tag already matches.
     */
    private View listTopBackground;
    /**
     * 地图View
     */
    private TextureMapView mapView;
    /**
     * 地图
     */
    private AMap aMap;
    private ImageView locateButton;
    private ShopListPresenter shopListPresenter;
    private NearShopPresenter nearPresenter;
    private EmptyView emptyView;
    private LoadingFrame loadingFrame;
    private ImageView currentLocationIcon;
    /**
     * Rebuilt by every setupMap call, so after recreateMapView it belongs to the new map.
     */
    private LocationCameraListener mapCameraListener;
    private TextView cityText;
    /**
     * Starts true and is set from the real permission in initData. While false, the next
     * showShopList recreates the map once and sets it back to true.
     */
    private boolean hasLocationPermission = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_near;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cityText = findView(R.id.city);
        // 设置Tab标签
        tabView = findView(R.id.shop_tab);
        // Each tab gets a quarter of the screen width, so the three tabs fill three quarters. For
        // example, 1080 px gives 270 px per tab.
        tabView.setTabWidth(DimenUtils.getScreenWidth() / 4);
        shopBackground = findView(R.id.shop_background);
        // 列表上方背景
        listTopBackground = findView(R.id.bg_list_top);
        // Tag 0 matches neither 1 nor 2, so the first call to either apply method always paints.
        listTopBackground.setTag(0);
        // 搜索框
        searchContainer = findView(R.id.search_container);
        searchText = findView(R.id.search_text);
        // 初始化店铺列表
        recyclerView = findView(R.id.recyclerView);
        emptyView = findView(R.id.empty_view);
        loadingFrame = findView(R.id.loadingFrame);
        // 地图
        mapView = findView(R.id.mapView);
        locateButton = findView(R.id.locate_action);
        currentLocationIcon = findView(R.id.current_location);
        // setupMap needs mapView, which is assigned just above.
        setupMap();
        // 设置圆角描边背景
        View layerView = findView(R.id.layer_view);
        layerView.setBackground(new RoundedStrokeDrawable(DimenUtils.dp2px(12), ColorUtils.getColor(R.color.white)));
        View pressView = findView(R.id.press);
        pressView.setBackground(DrawableUtils.createRoundRect(
                DimenUtils.dp2px(2)
                , ColorUtils.getColor(R.color.black_40)
        ));
    }

    @Override
    protected void initData() {
        shopListAdapter = new NearbyShopAdapter(getContext(), shopItems);
        shopListAdapter.setListener(new NearbyShopAdapter.ShopActionListener() {
            @Override
            public void onFavoriteCancelled(@NonNull ShopInfo shop) {
                // Index 2 is the favourites tab, the third tab added in onViewReady. Reloading it
                // drops the unfavourited shop from the list.
                if (tabView.getSelectPosition() == 2) {
                    shopListPresenter.loadFavouriteShops();
                }
            }

            @Override
            public void onShopClicked(@NonNull ShopInfo shop) {
                ServiceManager.getService(ShopService.class).gotoMenu(shop, 1);
            }

            @Override
            public void onContactClicked(@NonNull ShopInfo shop) {
                shopListPresenter.queryShopPhones(shop.getShopCode());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // First item gets 10dp above and below, last item 100dp below, all others 10dp
                // below. With one item the first branch wins, so it gets no 100dp. With three
                // items: position 0 gets 10/10, 1 gets 10 below, 2 gets 100 below.
                if (parent.getChildAdapterPosition(view) == 0 ) {
                    outRect.set(0, DimenUtils.dp2px(10),0, DimenUtils.dp2px(10));
                } else if (parent.getChildAdapterPosition(view) == shopItems.size() - 1) {
                    outRect.set(0, 0, 0, DimenUtils.dp2px(100));
                }else {
                    outRect.set(0, 0, 0, DimenUtils.dp2px(10));
                }
            }
        });
        recyclerView.setAdapter(shopListAdapter);
        // 权限判断
        if (getContext() != null) {
            hasLocationPermission = PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            AppLogger.debug("位置权限： %s", hasLocationPermission);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        locateButton.setBackground(
                DrawableUtils.createRoundRect(DimenUtils.dp2px(8), ColorUtils.getColor(R.color.white))
        );
        locateButton.setOnClickListener(view -> {
            // Relocates and searches, refreshes the map, returns to the nearby tab and restores
            // the default search hint.
            shopListPresenter.relocateAndSearch();
            nearPresenter.refresh();
            tabView.selectTab(0);
            searchContainer.setVisibility(View.VISIBLE);
            searchText.setText(ResourceUtils.getString(R.string.search_shop));
        });
        searchText.setOnClickListener(view -> {
            // The chooser hands the picked Location to onSearchLocation.
            ServiceManager.getService(LocationService.class).chooseLocation(this::onSearchLocation);
        });
    }

    /**
     * Shows the picked address, switches to the nearby tab, moves the camera there and lists shops
     * around it.
     */
    private void onSearchLocation(@NonNull Location location) {
        searchText.setText(location.getAddress());
        tabView.selectTab(0);
        // 移动地图
        nearPresenter.moveToLocation(location);
        shopListPresenter.searchAround(location);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Created here, after the views exist. Until this runs, the locate button, search
        // callbacks and camera callback would find null presenters.
        nearPresenter = new NearShopPresenterImpl();
        nearPresenter.attachView(this);
        nearPresenter.refresh();
        shopListPresenter = new ShopListPresenterImpl();
        shopListPresenter.attachView(this);
        // Tab order fixes the indices 0, 1 and 2 that onFavoriteCancelled, onLoginSuccess and
        // showShopList compare against.
        tabView.addTab(ResourceUtils.getString(R.string.shop_near), view -> {
            // 更新搜索框
            searchContainer.setVisibility(View.VISIBLE);
            searchText.setText(ResourceUtils.getString(R.string.search_shop));
            applySolidTopBackground();
            shopListPresenter.loadNearbyShops();
            if (mapCameraListener != null) {
                // Only the nearby tab enables the listener's user-gesture mode. That listener's
                // callback runs searchAround, which replaces the list with shops near a location.
                mapCameraListener.setUserGestureEnabled(true);
            }
        });
        tabView.addTab(ResourceUtils.getString(R.string.shop_often), view -> {
            searchContainer.setVisibility(View.GONE);
            applyGreyBorderTopBackground();
            shopListPresenter.loadOftenShops();
            if (mapCameraListener != null) {
                mapCameraListener.setUserGestureEnabled(false);
            }
        });
        tabView.addTab(ResourceUtils.getString(R.string.shop_collect), view -> {
            searchContainer.setVisibility(View.GONE);
            applyGreyBorderTopBackground();
            shopListPresenter.loadFavouriteShops();
            if (mapCameraListener != null) {
                mapCameraListener.setUserGestureEnabled(false);
            }
        });
    }

    private void setupMap() {
        // Also called from recreateMapView, so it must reattach the click listener, the info
        // window adapter and a fresh camera listener to whichever map mapView now holds.
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        // 关闭定位图层
        aMap.setMyLocationEnabled(false);
        // 隐藏地图默认的"回到定位点"按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置显示比例尺
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // 设置不显示缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置自定义信息窗口
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getContext()));
        mapCameraListener = new LocationCameraListener(aMap,
                location -> shopListPresenter.searchAround(location));
        aMap.addOnCameraChangeListener(mapCameraListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The consent calls run before mapView.onCreate, so the map is created only after privacy
        // show and agree are reported to the SDK.
        MapsInitializer.updatePrivacyShow(MxBase.getApplication(), true, true);
        MapsInitializer.updatePrivacyAgree(MxBase.getApplication(), true);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view's lifecycle is forwarded from the fragment: create, pause, resume, save and
        // destroy.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Guards against mapView never having been assigned.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * 重新创建地图View
     */
    private void recreateMapView() {
        // Does nothing unless the map sits directly in a FrameLayout.
        ViewParent parent = mapView.getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) parent;
            // The old view is paused then destroyed before removal, mirroring the normal lifecycle
            // order.
            mapView.onPause();
            mapView.onDestroy();
            layout.removeView(mapView);
            mapView = new TextureMapView(getContext());
            // Index 0 keeps the new map beneath the FrameLayout's other children, which draw after
            // it.
            layout.addView(mapView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            // An empty Bundle means no saved map state is restored. Existing markers are not
            // carried over.
            mapView.onCreate(new Bundle());
            // Rebinds aMap to the new view; the old aMap belongs to the destroyed one.
            setupMap();
            mapView.onResume();
        }
    }

    /**
     * 设置白色背景
     */
    private void applySolidTopBackground() {
        try {
            // Repaints only when the tag is an Integer other than 1, then records 1. Any exception
            // is swallowed, leaving the background unchanged.
            if (listTopBackground.getTag() instanceof Integer &&
                    (int) listTopBackground.getTag() != 1) {
                listTopBackground.setBackground(DrawableUtils.createCornerDrawable(
                        DimenUtils.dp2px(8),
                        0,
                        ColorUtils.getColor(R.color.white),
                        Paint.Style.FILL
                ));
                listTopBackground.setTag(1);
            }
        } catch (Exception e){
            // 忽略判断异常
        }

    }

    /**
     * 设置灰色边框，白色背景
     */
    private void applyGreyBorderTopBackground() {
        try {
            // Same guard as applySolidTopBackground, but for style 2.
            if (listTopBackground.getTag() instanceof Integer && (int) listTopBackground.getTag() != 2) {
                listTopBackground.setBackground(DrawableUtils.createBorderRoundDrawable(
                        DimenUtils.dp2px(8),
                        DimenUtils.dp2px(12),
                        ColorUtils.getColor(R.color.white),
                        ColorUtils.getColor(R.color.grey_F5F5F5)
                ));
                listTopBackground.setTag(2);
            }
        } catch (Exception e){
            // 忽略判断异常
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers built by addMarker carry a ShopInfo. Returning true consumes the click;
        // false leaves other markers to the map's default handling.
        if (marker.getObject() instanceof ShopInfo) {
            ShopInfo shop = (ShopInfo) marker.getObject();
            IItem target = null;
            // Finds the first list item whose shop id equals the marker's, using Objects.equals so
            // two null ids also match.
            for (IItem item : shopItems) {
                if (item instanceof ShopLocationItem) {
                    if (Objects.equals(shop.getShopId(), ((ShopLocationItem) item).getShop().getShopId())) {
                        target = item;
                        break;
                    }
                }
            }
            if (target != null) {
                // Removes the tapped item, restores the original order by sortIndex, then puts the
                // item first. Example: order [2,0,1,3] with item 2 previously on top; tapping 3
                // gives [2,0,1], then sorted [0,1,2], then [3,0,1,2].
                shopItems.remove(target);
                Collections.sort(shopItems, (o1, o2) -> {
                    if (o1 instanceof ShopLocationItem && o2 instanceof ShopLocationItem) {
                        return Integer.compare(
                                ((ShopLocationItem) o1).getSortIndex(),
                                ((ShopLocationItem) o2).getSortIndex()
                        );
                    }
                    // Non-ShopLocationItem pairs compare equal; Collections.sort is stable, so
                    // they keep their relative order.
                    return 0;
                });
                shopListAdapter.setSelectedItem(target);
                shopItems.add(0, target);
                shopListAdapter.notifyDataSetChanged();
            }
            // Shown even when no list item matched the marker.
            marker.showInfoWindow();
            return true;
        }
        return false;
    }

    @Override
    public void showPhones(@NonNull List<String> contacts) {
        new PhoneDialogFragment(contacts)
                .show(requireActivity().getSupportFragmentManager(), PhoneDialogFragment.class.getName());
    }

    @Override
    public void showLoading() {
        // The spinner appears only over an empty list, so reloading keeps existing rows visible.
        if (shopItems.isEmpty()) {
            loadingFrame.showNormalLoading();
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showLocationUnavailable() {
        // Empties the list and shows the no-location state, with a button that opens location
        // settings.
        shopItems.clear();
        shopListAdapter.notifyDataSetChanged();
        shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout);
        emptyView.showNoLocation(ResourceUtils.getString(R.string.permission_location_miss));
        emptyView.showAction(ResourceUtils.getString(R.string.goto_setting_location), view -> {
            LocationUtils.openLocationSettings(getContext());
            setPendingResumeTask(() -> {
                // Permission is rechecked when the task runs, and the map is recreated only if it
                // was granted.
                if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    recreateMapView();
                }
            });
        });
    }

    @Override
    public void centerOnLocation(@NonNull Location location) {
        // Updates the city label and lets nearPresenter build the camera move, which returns
        // through moveCamera.
        cityText.setText(location.getCity());
        nearPresenter.moveToLocation(location);
    }

    @Override
    public void showLoginRequired() {
        // Hides the current-location icon and shows a login prompt in place of the list.
        currentLocationIcon.setVisibility(View.GONE);
        shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout);
        applySolidTopBackground();
        emptyView.showNotLoggedIn();
        emptyView.showAction(ResourceUtils.getString(R.string.login), view -> {
            // 需要登录
            ServiceManager.getService(AccountService.class).login(new ShopNearLoginListener(this));
        });
    }

    public void onLoginSuccess(UserInfo userInfo) {
        // Reloads whichever tab is selected: 0 is nearby with a solid top, 1 is often, and
        // anything else is favourites, both with a grey border.
        if (tabView.getSelectPosition() == 0) {
            applySolidTopBackground();
            shopListPresenter.loadNearbyShops();
        } else if (tabView.getSelectPosition() == 1) {
            shopListPresenter.loadOftenShops();
            applyGreyBorderTopBackground();
        } else {
            shopListPresenter.loadFavouriteShops();
            applyGreyBorderTopBackground();
        }
    }

    @Override
    public void showNoFavouriteShops() {
        // Refreshes the map and shows the current-location icon with the empty favourites message.
        nearPresenter.refresh();
        currentLocationIcon.setVisibility(View.VISIBLE);
        shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout);
        emptyView.showShopEmpty(ResourceUtils.getString(R.string.no_collect_shop));
        applySolidTopBackground();
    }

    @Override
    public void showNoOftenShops() {
        // Same as showNoFavouriteShops but with the often-visited message.
        nearPresenter.refresh();
        // 显示当前位置图标
        currentLocationIcon.setVisibility(View.VISIBLE);
        shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout);
        // 显示空文本
        emptyView.showShopEmpty(ResourceUtils.getString(R.string.no_often_shop));
        applySolidTopBackground();
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void hideLoading() {
        loadingFrame.hide();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showShopList(@NonNull List<ShopInfo> shops) {
        // Runs at most once per false flag; the flag is set back to true right after recreating
        // the map.
        if (!hasLocationPermission) {
            recreateMapView();
            hasLocationPermission = true;
        }
        // Removes all old markers before nearPresenter.showShops adds new ones through addMarker.
        aMap.clear();
        // 隐藏异常文本
        emptyView.hide();
        // 地图展示门店信息
        nearPresenter.showShops(shops);
        if (!shops.isEmpty()) {
            shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout_grey);
        } else {
            shopBackground.setBackgroundResource(R.drawable.bg_bottom_layout);
            emptyView.showShopEmpty(ResourceUtils.getString(R.string.no_near_shop));
        }

        shopItems.clear();
        for (int i = 0; i < shops.size(); i++) {
            ShopLocationItem item = new ShopLocationItem(shops.get(i));
            // sortIndex is the shop's position in the incoming list; onMarkerClick sorts by it to
            // restore this order.
            item.setSortIndex(i);
            shopItems.add(item);
        }
        if (!shopItems.isEmpty()) {
            shopListAdapter.setSelectedItem(shopItems.get(0));

            // On the often and favourite tabs the camera jumps to the first shop. On the nearby
            // tab it stays where the search was made.
            if (tabView.getSelectPosition() > 0) {
                nearPresenter.moveToLocation(ServiceManager.getService(ShopService.class)
                        .getShopLocation(((ShopLocationItem) shopItems.get(0)).getShop()));
            }
        }
        shopListAdapter.notifyDataSetChanged();
        // Scrolls back to the top and resets the distance that ScrollDistanceRecyclerView tracks,
        // so both agree after the reload.
        recyclerView.scrollToPosition(0);
        recyclerView.resetScrollDistance();
    }

    @Override
    public void moveCamera(@NonNull CameraUpdate cameraUpdate) {
        // Applies camera updates that nearPresenter builds.
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void addMarker(@NonNull ShopInfo shop, @NonNull MarkerOptions markerOption, boolean showInfoWindow) {
        Marker marker = aMap.addMarker(markerOption);
        // Attaching the ShopInfo lets onMarkerClick map the marker back to its list item.
        marker.setObject(shop);
        if (showInfoWindow) {
            marker.showInfoWindow();
        }
    }
}
