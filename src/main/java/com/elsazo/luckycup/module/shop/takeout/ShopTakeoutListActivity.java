/*
 * Shows the takeout shops supplied by a TakeoutPresenter in a vertical list and routes the user's
 * choices to other services. initView finds the views, initContent builds the adapter over the
 * shared items list, and initListeners creates, attaches and starts the presenter. The presenter
 * then fills the list through showItems or opens a single shop through showShop. Tapping a shop
 * opens its menu through ShopService, while tapping the address row opens the address chooser,
 * whose selection is cached and followed by presenter.loadAddress.
 */
package com.elsazo.luckycup.module.shop.takeout;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.luckycup.module.shop.takeout.consignee.ConsigneeAdapter;
import com.elsazo.luckycup.module.shop.takeout.contract.TakeoutPresenter;
import com.elsazo.luckycup.module.shop.takeout.contract.TakeoutPresenterImpl;
import com.elsazo.luckycup.module.shop.takeout.contract.TakeoutView;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ShopTakeoutListActivity extends BaseTitleActivity implements TakeoutView, ConsigneeAdapter.Listener {

    /**
     * The adapter and the item decoration share this list, and showItems changes it in place, so
     * both always see the current rows.
     */
    private final List<IItem> items = new ArrayList<>();

    private ConsigneeAdapter adapter;

    private RecyclerView recyclerView;

    private TakeoutPresenter presenter;

    private EmptyView emptyView;

    private LoadingFrame loadingFrame;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takeout_shop_list;
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("选择外卖门店");
        adapter = new ConsigneeAdapter(this, items);
        adapter.setListener(this);
        // Relies on recyclerView having been found in initView before this runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The last row gets 20dp of bottom space and every other row gets 10dp, with the
                // position compared against the activity's own items list.
                if (parent.getChildAdapterPosition(view) == items.size() - 1) {
                    outRect.set(0, 0, 0, DimenUtils.dp2px(20));
                } else {
                    outRect.set(0, 0, 0, DimenUtils.dp2px(10));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShopSelected(ShopInfo item) {
        // Hands the shop and the fixed argument 2 to ShopService.gotoMenu.
        ServiceManager.getService(ShopService.class).gotoMenu(item, 2);
    }

    @Override
    public void onFavoriteCancelled(ShopInfo item) {
    }

    public void onAddressChosen(AddressItem chosen) {
        // The address is cached before loadAddress is called. If initListeners has not run yet,
        // presenter is null and only the cache is updated.
        ServiceManager.getService(CacheService.class).saveCache("key_order_takeout_info", chosen);
        if (presenter != null) {
            presenter.loadAddress();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new TakeoutPresenterImpl();
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        loadingFrame = findViewById(R.id.loading);
    }

    /**
     * notifyDataSetChanged redraws every row, because the whole list is replaced.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull List<IItem> items) {
        // Every list, single-item or empty included, replaces the contents.
        if (items.size() == 1) {
            this.items.clear();
            if (this.items.isEmpty()) {
                this.items.addAll(items);
                adapter.notifyDataSetChanged();
            }
        } else {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showShop(@NonNull Shop shop) {
        // A Shop is a ShopInfo, so the presenter's single shop opens the menu the same way a tap
        // does.
        onShopSelected(shop);
    }

    @Override
    public void onAddressClick() {
        // Passes null as the first argument, and a new TakeoutAddressListener carries the chosen
        // address back to onAddressChosen.
        ServiceManager.getService(AddressService.class).chooseAddress(null, new TakeoutAddressListener(this));
    }
}
