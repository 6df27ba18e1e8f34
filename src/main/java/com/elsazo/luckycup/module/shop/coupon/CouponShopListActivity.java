/*
 * Lists the shops that accept a coupon passed in the intent, reusing the nearby-shop adapter and
 * item type. initView finds the list and empty view. initContent then reads the order type and
 * coupon, builds the adapter and spacing, and starts the search through ShopService. Results are
 * appended to shopItems, which the adapter shares. An empty result or an error switches the
 * EmptyView to a message, and the error case offers a settings shortcut that retries on return
 * once location permission is granted.
 */
package com.elsazo.luckycup.module.shop.coupon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.LocationUtils;
import com.elsazo.mxbase.permission.PermissionHelper;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.module.shop.ShopCallbacks;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.model.ShopLocationItem;
import com.elsazo.luckycup.module.shop.near.adapter.NearbyShopAdapter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class CouponShopListActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private EmptyView emptyView;

    /**
     * Order type handed on when a shop is opened; 1 when the intent has no such extra.
     */
    private int orderType;
    private Coupon coupon;
    /**
     * Backing list shared with the adapter; the search callback appends to it and then notifies
     * the adapter.
     */
    private final List<IItem> shopItems = new ArrayList<>();
    private NearbyShopAdapter adapter;

    @Override
    protected void initContent() {
        super.initContent();
        // Any exception from reading extras or building the list is swallowed, leaving the list
        // empty. The title below is outside the try and is set in every case.
        try {
            orderType = getIntent().getIntExtra("orderType", 1);
            coupon = (Coupon) getIntent().getSerializableExtra("coupon");
            // Without a coupon there is nothing to search for, so the page finishes.
            if (coupon == null) {
                finish();
                return;
            }
            adapter = new NearbyShopAdapter(this, shopItems);
            adapter.setListener(new NearbyShopAdapter.ShopActionListener() {
                @Override
                public void onShopClicked(ShopInfo shopInfo) {
                    // Tapping a shop opens home with that shop and the intent's order type. The
                    // favorite and contact actions do nothing on this page.
                    HomeTabNavigator.openHomeWithShop(shopInfo.getShopId(), orderType);
                }

                @Override
                public void onFavoriteCancelled(ShopInfo shopInfo) {
                }

                @Override
                public void onContactClicked(ShopInfo shopInfo) {
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first row gets 12dp above and below and every later row only below, so
                    // rows are evenly spaced by 12dp, including the gap at the top of the list.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12));
                    } else {
                        outRect.set(0, 0, 0, DimenUtils.dp2px(12));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            loadNearbyCouponShops();
        } catch (Exception ignore) {
        }
        setTitleText("附近可用优惠券门店列表");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_shop_list;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
    }

    private void loadNearbyCouponShops() {
        ServiceManager.getService(ShopService.class).searchSupportCouponShop(coupon, new ShopService.ShopCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onShopsFound(@NonNull List<ShopInfo> shops) {
                // An empty result goes to this callback's own onEmpty, so both empty paths show
                // the same message.
                if (!shops.isEmpty()) {
                    for (ShopInfo shop : shops) {
                        shopItems.add(new ShopLocationItem(shop));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    onEmpty();
                }
            }

            @Override
            public void onError() {
                // A search error is shown as missing location, with a button that opens the
                // location settings.
                emptyView.showNoLocation("未开启定位信息，无法为您匹配附近门店");
                emptyView.showAction(ResourceUtils.getString(R.string.goto_setting_location), v -> {
                    LocationUtils.openLocationSettings(CouponShopListActivity.this);
                    // The retry is queued for the next resume and runs only if fine location has
                    // been granted by then. Returning without permission leaves the message in
                    // place.
                    setPendingResumeTask(() -> {
                        if (PermissionHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            loadNearbyCouponShops();
                        }
                    });
                });
            }

            @Override
            public void onEmpty() {
                emptyView.showShopEmpty("附近没有搜索到可用门店");
            }

            @Override
            public void onShopFound(@NonNull ShopInfo shop) {
                // Single-shop and phone results are not used here; they are passed to
                // ShopCallbacks together with this callback.
                ShopCallbacks.notifyShop(this, shop);
            }

            @Override
            public void onPhonesFound(List<String> phones) {
                ShopCallbacks.notifyPhones(this, phones);
            }
        });
    }
}
