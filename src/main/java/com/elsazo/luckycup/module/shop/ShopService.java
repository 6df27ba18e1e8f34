package com.elsazo.luckycup.module.shop;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.service.IService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Results arrive through ShopCallback; each method fires only the callback methods its
 * implementation uses, so callers should not expect every one to fire.
 */
public interface ShopService extends IService {

    /**
     * 收藏门店
     *
     * @param shopId   门店id
     * @param callback 结果回调
     */
    void setFavoriteShop(String shopId, SuccessCallback callback);

    /**
     * 取消收藏门店
     *
     * @param shopId   门店id
     * @param callback 结果回调
     */
    void cancelFavoriteShop(String shopId, SuccessCallback callback);

    /**
     * 获取门店联系方式
     *
     * @param shopId   门店id
     * @param callback 结果回调
     */
    void getShopContact(String shopId, ShopCallback callback);

    /**
     * 寻找喜欢的店
     *
     * @param callback 结果回调
     */
    void findFavourite(@NotNull ShopCallback callback);

    /**
     * 寻找常去的店
     *
     * @param callback 结果回调
     */
    void findOften(@NotNull ShopCallback callback);

    /**
     * 根据优惠券搜索门店
     *
     * @param coupon   优惠券
     * @param callback 返回
     */
    void searchSupportCouponShop(Coupon coupon, ShopCallback callback);

    /**
     * 搜索附近的门店
     *
     * @param shopInfo 门店信息
     * @param type     类型
     * @param callback 返回
     */
    void searchNearShop(ShopInfo shopInfo, int type, @NonNull ShopCallback callback);

    /**
     * 搜索附近的门店
     *
     * @param location 经纬度信息
     * @param type     类型
     * @param callback 返回
     */
    void searchNearShop(Location location, int type, @NonNull ShopCallback callback);

    /**
     * 搜索附近的门店
     *
     * @param fresh    是否需要重新定位
     * @param type     类型
     * @param callback 返回
     */
    void searchNearShop(boolean fresh, int type, @NonNull ShopCallback callback);

    /**
     * 搜索最近门店
     *
     * @param callback 回调方法
     */
    void findNearest(@NonNull ShopCallback callback);

    /**
     * 搜索推荐门店
     *
     * @param callback 回调方法
     */
    void findRecommend(@NonNull ShopCallback callback);

    /**
     * 获取门店信息
     *
     * @param shopId 门店Id
     */
    void getShopInfo(String shopId, @NonNull ShopCallback callback);

    /**
     * 获取门店位置信息
     *
     * @param shopInfo 门店
     * @return 位置
     */
    Location getShopLocation(ShopInfo shopInfo);


    /**
     * 通过门店Id，直接跳向点单页
     *
     * @param shopId    门店Id
     * @param orderType 点单类型
     */
    void gotoMenu(String shopId, int orderType);

    /**
     * 跳转到点单页
     *
     * @param shopInfo  门店信息
     * @param orderType 点单类型
     */
    void gotoMenu(ShopInfo shopInfo, int orderType);

    /**
     * Events an implementer leaves out fall to ShopCallbacks. In ShopServiceImpl, list results are copied into new lists, and several lookups report a
     * failed request as an empty list or onEmpty rather than onError.
     */
    interface ShopCallback {

        /**
         * Raised by the location-driven searches when locating fails.
         */
        default void onError() {
            ShopCallbacks.notifyFailed(this);
        }

        /**
         * Raised when a search returns nothing usable, including failed recommended-shop and
         * coupon requests.
         */
        default void onEmpty() {
            ShopCallbacks.notifyEmpty(this);
        }

        /**
         * 找到了某个门店
         */
        default void onShopFound(@NonNull ShopInfo shopInfo) {
            ShopCallbacks.notifyShop(this, shopInfo);
        }

        /**
         * 找到了数个门店
         *
         * @param shops 门店列表，可能为空
         */
        default void onShopsFound(@NonNull List<ShopInfo> shops) {
            ShopCallbacks.notifyShops(this, shops);
        }

        /**
         * 门店联系方式搜索完成
         *
         * @param phones 联系方式
         */
        default void onPhonesFound(List<String> phones) {
            ShopCallbacks.notifyPhones(this, phones);
        }
    }

    /**
     * Called only on success; a failed favourite change shows the server message as a toast
     * instead.
     */
    interface SuccessCallback {

        void onSuccess();
    }
}
