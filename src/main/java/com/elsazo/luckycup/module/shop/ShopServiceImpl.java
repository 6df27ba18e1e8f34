/*
 * Serves shop lookups, favourites and menu navigation. It issues StoreLoader requests through
 * LoaderProvider and answers the caller from ApiObserver subclasses that turn JSON replies into
 * Shop objects. Location-based searches first ask LocationService for a position, then continue in
 * the separate location-callback classes, which call StoreLoader or searchNearestShops. gotoMenu
 * consults ShopStatusHelper before navigating and shows ShopTipDialog otherwise. The class has no
 * fields, and apart from getShopLocation, results come back only through the callbacks passed in.
 */
package com.elsazo.luckycup.module.shop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.luckycup.module.shop.dialog.ShopTipDialog;
import com.elsazo.luckycup.module.shop.model.Shop;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ShopServiceImpl implements ShopService {
    /**
     * This method and version below are the IService members: the fully qualified class name and
     * version 1.
     */
    @Override
    public String serviceClassPath() {
        return ShopServiceImpl.class.getName();
    }

    @Override
    public int version() {
        return 1;
    }


    @Override
    public void setFavoriteShop(String shopId, SuccessCallback callback) {
        // Only success reaches the callback. A failure shows the server message as a toast and the
        // callback hears nothing, so callers must not wait on onSuccess.
        LoaderProvider.getInstance().getStoreLoader().addFavoriteShop(shopId).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void cancelFavoriteShop(String shopId, SuccessCallback callback) {
        // Same contract as setFavoriteShop: success calls onSuccess, and failure only shows a
        // toast.
        LoaderProvider.getInstance().getStoreLoader().removeFavoriteShop(shopId).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void getShopContact(String shopId, ShopCallback callback) {
        // 收集门店的联系电话
        List<String> phones = new ArrayList();
        // The list is created before the request and filled in the reply with contactPhone and
        // then contactPhone2, each only when non-empty, so it holds zero, one or two entries. A
        // reply with neither phone still calls onPhonesFound with an empty list. No failure
        // handler is overridden here.
        LoaderProvider.getInstance().getStoreLoader().getShopContact(shopId).subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject jsonObject) {
                Shop shop = jsonObject.toJavaObject(Shop.class);
                if (!TextUtils.isEmpty(shop.contactPhone)) {
                    phones.add(shop.contactPhone);
                }
                if (!TextUtils.isEmpty(shop.contactPhone2)) {
                    phones.add(shop.contactPhone2);
                }
                callback.onPhonesFound(phones);
            }
        });
    }

    @Override
    public void findFavourite(@NonNull ShopCallback callback) {
        // A failed request is reported as an empty list, the same as having no favourites, so
        // callers cannot tell the two cases apart.
        LoaderProvider.getInstance().getStoreLoader().getFavouriteShops().subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray jsonArray) {
                List<Shop> shopList = jsonArray.toJavaList(Shop.class);
                callback.onShopsFound(new ArrayList<>(shopList));
            }

            @Override
            protected void onFailure(int status, String message) {
                callback.onShopsFound(new ArrayList<>());
            }
        });
    }

    @Override
    public void findNearest(@NonNull ShopCallback callback) {
        // Uses getLocation, the same call searchNearShop makes when fresh is false.
        // NearestLocationCallback then runs searchNearestShops with the position.
        ServiceManager.getService(LocationService.class)
                .getLocation(new NearestLocationCallback(this, callback));
    }


    @Override
    public void findOften(@NonNull ShopCallback callback) {
        // Mirrors findFavourite: a failure arrives as an empty list through onShopsFound.
        LoaderProvider.getInstance().getStoreLoader().getOftenShops().subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray jsonArray) {
                List<Shop> shopList = jsonArray.toJavaList(Shop.class);
                callback.onShopsFound(new ArrayList<>(shopList));
            }

            @Override
            protected void onFailure(int status, String message) {
                callback.onShopsFound(new ArrayList<>());
            }
        });
    }

    @Override
    public void findRecommend(@NonNull ShopCallback callback) {
        //查询推荐门店
        RecommendLocationCallback locationCallback = new RecommendLocationCallback(this, callback);
        // Uses searchLocation, the call searchNearShop makes when fresh is true, unlike
        // findNearest.
        ServiceManager.getService(LocationService.class).searchLocation(locationCallback);
    }


    @Override
    public void getShopInfo(String shopId, @NonNull ShopCallback callback) {
        // 获取门店信息
        LoaderProvider.getInstance().getStoreLoader().getShopInfo(shopId)
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject jsonObject) {
                        Shop shop = jsonObject.toJavaObject(Shop.class);
                        // A null result sends no event, and no failure handler is overridden, so
                        // the callback may hear nothing. gotoMenu(String) acts only on
                        // onShopFound.
                        if (shop != null) {
                            callback.onShopFound(shop);
                        }
                    }
                });
    }

    @Override
    public Location getShopLocation(ShopInfo shopInfo) {
        // Any exception, such as a null shopInfo or a coordinate like "abc" that
        // Double.parseDouble rejects, yields a new Location with nothing set, not even the
        // address. For example, "31.23" and "121.47" become 31.23 and 121.47.
        try {
            Location location = new Location();
            location.setLatitude(Double.parseDouble(shopInfo.getLatitude()));
            location.setLongitude(Double.parseDouble(shopInfo.getLongitude()));
            location.setAddress(shopInfo.getAddress());
            return location;
        } catch (Exception e) {
            return new Location();
        }
    }


    @Override
    public void searchSupportCouponShop(Coupon coupon, ShopCallback callback) {
        ServiceManager.getService(LocationService.class).getLocation(new CouponLocationCallback(this, coupon, callback));
    }

    @Override
    public void searchNearShop(ShopInfo shopInfo, int type, @NonNull ShopCallback callback) {
        // Uses the shop's own latitude and longitude strings unchanged. Only array data is
        // handled, so a failed request sends no event.
        LoaderProvider.getInstance().getStoreLoader().searchNearShops(
                shopInfo.getLatitude(),
                shopInfo.getLongitude(),
                "10",
                type
        ).subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray jsonArray) {
                List<Shop> shopList = jsonArray.toJavaList(Shop.class);
                callback.onShopsFound(new ArrayList<>(shopList));
            }
        });
    }

    @Override
    public void searchNearShop(Location location, int type, @NonNull ShopCallback callback) {
        // Same search from a known position. The doubles are converted with String.valueOf, so
        // 31.23 becomes "31.23".
        LoaderProvider.getInstance().getStoreLoader().searchNearShops(
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                "10",
                type
        ).subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray jsonArray) {
                List<Shop> shopList = jsonArray.toJavaList(Shop.class);
                callback.onShopsFound(new ArrayList<>(shopList));
            }
        });
    }

    @Override
    public void searchNearShop(boolean fresh, int type, @NonNull ShopCallback callback) {
        // One callback object serves both branches; fresh picks searchLocation over getLocation.
        NearShopLocationCallback usedCallback = new NearShopLocationCallback(this, type, callback);
        if (fresh) {
            ServiceManager.getService(LocationService.class).searchLocation(usedCallback);
        } else {
            ServiceManager.getService(LocationService.class).getLocation(usedCallback);
        }
    }

    /**
     * Public so that NearestLocationCallback can call it. It searches type 1 around the position
     * and wraps the callback in DelegatingShopCallback, so the caller receives the first shop
     * through onShopFound, or onEmpty for an empty list.
     */
    public void searchNearestShops(ShopCallback callback, Location gpsLocation) {
        searchNearShop(gpsLocation, 1, new DelegatingShopCallback(this, callback));
    }


    @Override
    public void gotoMenu(ShopInfo shopInfo, int orderType) {
        // The contract and store status must be NORMAL first, and orderType 2 also needs the
        // takeout status to be TAKEOUT_NORMAL. For example, a Shop with a valid contract and
        // payStatus 0 gets PAY_OVERDUE and a tip dialog instead of the menu. A ShopInfo that is
        // not a Shop always reaches the menu.
        int licensedStatus = ShopStatusHelper.getLicensedStatus(shopInfo);
        if (licensedStatus == ShopStatusHelper.NORMAL) {
            if (orderType == 2) {
                int takeoutStatus = ShopStatusHelper.getTakeoutStatus(shopInfo);
                if (takeoutStatus == ShopStatusHelper.TAKEOUT_NORMAL) {
                    realGotoMenuShop(shopInfo, orderType);
                } else {
                    // Reaching this branch means getLicensedStatus gave NORMAL, so shopStatus and
                    // operationStatus are both 1. The only code that can arrive here is therefore
                    // TAKEOUT_OPENSOON.
                    ShopTipDialog.showTipForStatus(shopInfo, ShopStatusHelper.getTakeoutStatus(shopInfo));
                }
            } else {
                realGotoMenuShop(shopInfo, orderType);
            }
        } else {
            ShopTipDialog.showTipForStatus(shopInfo, licensedStatus);
        }
    }

    private void realGotoMenuShop(ShopInfo shopInfo, int orderType) {
        HomeTabNavigator.openHomeWithShop(shopInfo.getShopId(), orderType);
    }

    @Override
    public void gotoMenu(String shopId, int orderType) {
        // Loads the shop first, then navigates from onShopFound through the status checks above.
        // Every other event goes to ShopCallbacks, whose bodies are empty, so a missing or failed
        // shop ends with no navigation and no message.
        getShopInfo(shopId, new ShopCallback() {
            @Override
            public void onShopFound(@NonNull ShopInfo shopInfo) {
                gotoMenu(shopInfo, orderType);
            }

            @Override
            public void onEmpty() {
                ShopCallbacks.notifyEmpty(this);
            }

            @Override
            public void onShopsFound(@NonNull List<ShopInfo> shops) {
                ShopCallbacks.notifyShops(this, shops);
            }

            @Override
            public void onPhonesFound(List<String> phones) {
                ShopCallbacks.notifyPhones(this, phones);
            }

            @Override
            public void onError() {
                ShopCallbacks.notifyFailed(this);
            }
        });
    }
}
