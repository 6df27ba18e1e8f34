/*
 * Map-based location picker with a search box and a list of nearby places. ChooseLocationPresenter
 * does the lookups and answers through the ChooseLocationView methods showLocations and
 * moveCamera. A user drag sends the map centre to showLocationDetail, and typed text goes to
 * searchKeyword. A new list, or a tapped row, ends in selectLocation. Confirm passes the selected
 * LocationItem's Location to a listener taken from CacheService, then closes the page. initContent
 * and initData use views found in initView, and the handlers call the presenter created in
 * initListeners.
 */
package com.elsazo.luckycup.module.location.choose;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.TextureMapView;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;
import com.elsazo.luckycup.module.location.LocationCallback;
import com.elsazo.luckycup.module.location.LocationCallbackRegistry;
import com.elsazo.luckycup.module.location.LocationCameraListener;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.LocationSelectListener;
import com.elsazo.luckycup.module.location.choose.position.ChooseLocationPresenter;
import com.elsazo.luckycup.module.location.choose.position.IChooseLocationPresenter;
import com.elsazo.luckycup.module.location.choose.position.ChooseLocationView;
import com.elsazo.luckycup.module.location.choose.widget.NestedLocationParentView;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.KeyboardUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChooseLocationActivity extends BaseActivity implements ChooseLocationView, LocationSelectListener {
    private TextureMapView mapView;
    private TextView cancelButton;
    private TextView confirmButton;

    // 当前位置的附近地理位置列表
    private View listContainer;
    private RecyclerView recyclerView;
    private LocationListAdapter listAdapter;

    private AMap aMap;
    private EditText searchText;
    private TextView searchCancel;

    private LocationSelectListener selectListener;
    private IChooseLocationPresenter presenter;
    /**
     * Backing list for listAdapter. showLocations refills this same list rather than replacing it,
     * and then notifies the adapter that was built with it.
     */
    private final List<IItem> items = new ArrayList<>();

    @Override
    protected void initContent() {
        // 从缓存中取出选择结果的监听器
        selectListener = ServiceManager.getService(CacheService.class).getCache(
                "select_location_listener", true);

        // 地理位置选中
        listAdapter = new LocationListAdapter(this, items);
        // Row taps come back through onLocationSelected, which forwards them to
        // presenter.selectLocation.
        listAdapter.setSelectListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected void initData() {
        // 监听键盘弹出情况
        KeyboardUtils.getInstance().addKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int height, int keyboardHeight, boolean hidden) {
                // When hidden is set, both the map and the list go back to their resting offsets.
                if (hidden) {
                    View v = findViewById(R.id.map_container);
                    v.setTranslationY(0);
                    listContainer.setTranslationY(0);
                    return;
                }

                // The cancel button appears whenever the keyboard opens, not only when text has
                // been typed.
                searchCancel.setVisibility(View.VISIBLE);
                // Shifts only when the keyboard would cover the bottom of the search box. The list
                // moves up by the full keyboard height and the map by half of it; for example, a
                // 800 px keyboard gives -800 and -400.
                if (DimenUtils.getViewRect(searchText).bottom > height) {
                    listContainer.setTranslationY(-keyboardHeight);
                    findViewById(R.id.map_container).setTranslationY(-keyboardHeight / 2);
                }
            }

            @Override
            public void onKeyboardHeightChanged(int height, int keyboardHeight) {
            }
        });

        // Only user drags reach showLocationDetail. Camera moves made through moveCamera are not
        // reported, because the listener needs an ACTION_MOVE touch before them.
        aMap.setOnCameraChangeListener(new LocationCameraListener(aMap, location -> {
            presenter.showLocationDetail(location);
        }));

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches with the whole current text, including the empty text that
                // the cancel button sets.
                presenter.searchKeyword(searchText.getText().toString());
            }
        });

        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.searchKeyword(searchText.getText().toString());
            }
            // Returning false leaves the editor's default handling of the action in place, even
            // after a search.
            return false;
        });

        searchCancel.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged, so searchKeyword("") runs before
            // clearSearch below.
            searchText.setText("");
            KeyboardUtils.hideKeyboard(this);
            v.setVisibility(View.GONE);
            // 恢复原来的状态
            if (presenter != null) {
                presenter.clearSearch();
            }
        });

        // 取消
        cancelButton.setOnClickListener(v -> finish());

        // 确认， 处理选中的地理位置
        confirmButton.setOnClickListener(v -> {
            // The selection may be null or some other item type; the instanceof check skips both
            // cases, and the page closes either way.
            IItem item = listAdapter.getSelectedItem();
            if (item instanceof LocationItem) {
                if (selectListener != null) {
                    selectListener.onLocationSelected(((LocationItem) item).getLocation());
                }
            }
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation, matching the call in onCreate that suppresses the enter
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initListeners() {
        // The presenter must exist before any of the handlers from initData fire, since they call
        // it without a null check, apart from the cancel button.
        presenter = new ChooseLocationPresenter();
        presenter.attachView(this);

        // The delivered Location is not read. A fix only triggers locate and then the same reset
        // that the search-cancel button uses.
        ServiceManager.getService(LocationService.class).searchLocation(new LocationCallback() {
            @Override
            public void onActive() {
                LocationCallbackRegistry.register(this);
            }

            @Override
            public void onInactive() {
                LocationCallbackRegistry.unregister(this);
            }

            @Override
            public void onLocation(@NonNull Location location) {
                presenter.locate();
                presenter.clearSearch();
            }

        });
    }


    // 数据回调
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showLocations(@NotNull List<Location> locationList) {
        // Replaces all rows and selects the first one in both the adapter and the presenter.
        // Example: 3 results give 3 LocationItems, with the first one checked and sent to
        // selectLocation.
        items.clear();
        for (Location location : locationList) {
            items.add(new LocationItem(location));
        }
        if (!items.isEmpty()) {
            listAdapter.setSelectedItem(items.get(0));
            presenter.selectLocation(locationList.get(0));
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.mapView);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);

        // 地理位置列表内容
        listContainer = findViewById(R.id.location_list_container);
        recyclerView = findViewById(R.id.recyclerView);
        searchText = findViewById(R.id.search_text);
        searchCancel = findViewById(R.id.search_cancel);

        // 按压区域样式设置
        findViewById(R.id.press).setBackground(DrawableUtils.createRoundRect(
                DimenUtils.dp2px(20),
                ColorUtils.getColor(R.color.black_40)));

        // 地理位置列表滑动区域调整
        if (listContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Only collapsedHeight of the list shows above the bottom edge, while its full height
            // is the screen, so it can slide up to fill it. Example: a 2000 px screen and a 600 px
            // collapsed height give a top margin of 1400.
            int topMargin = DimenUtils.getScreenHeight() - NestedLocationParentView.collapsedHeight;
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) listContainer.getLayoutParams());
            layoutParams.topMargin = topMargin;
            layoutParams.height = DimenUtils.getScreenHeight();
            listContainer.setLayoutParams(layoutParams);
        }

        // 地图第一步
        aMap = mapView.getMap();

        // 地图关闭当前位置
        aMap.setMyLocationEnabled(false);

        // 地图关闭 原来的当前位置
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // 地图关闭 缩放
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.getUiSettings().setScaleControlsEnabled(true);

        // 顶部标题
        findViewById(R.id.page_title_layout).setBackground(DrawableUtils.createGradient(
                DimenUtils.dp2px(88),
                ColorUtils.getColor(R.color.black_40),
                ColorUtils.getColor(R.color.transparent)));
        findViewById(R.id.press).setBackground(DrawableUtils.createRoundRect(
                DimenUtils.dp2px(2),
                ColorUtils.getColor(R.color.black_40)));
    }

    @Override
    protected void onBeforeDestroy() {
        presenter.release();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        // TextureMapView needs the activity lifecycle passed on to it. This call comes after
        // super.onCreate because mapView must already have been found at this point.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity itself is destroyed.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        // Called by the presenter; as noted above, this never produces a showLocationDetail call.
        aMap.moveCamera(update);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    public void onLocationSelected(@NonNull Location location) {
        // Row taps and the automatic first-row selection in showLocations both end in
        // presenter.selectLocation.
        presenter.selectLocation(location);
    }

}
