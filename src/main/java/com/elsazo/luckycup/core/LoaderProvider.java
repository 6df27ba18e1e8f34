/*
 * Holds one instance of each API loader behind a lazily created process-wide singleton, so every
 * caller shares the same loader objects. All loaders are built as field initializers when the
 * singleton is first constructed, and the getters only return them.
 */
package com.elsazo.luckycup.core;

import com.elsazo.luckycup.network.loader.AccountLoader;
import com.elsazo.luckycup.network.loader.AdLoader;
import com.elsazo.luckycup.network.loader.AppLoader;
import com.elsazo.luckycup.network.loader.CartLoader;
import com.elsazo.luckycup.network.loader.ICouponLoader;
import com.elsazo.luckycup.network.loader.JsonLoader;
import com.elsazo.luckycup.network.loader.ShopLoader;
import com.elsazo.luckycup.network.loader.impl.AccountLoaderImpl;
import com.elsazo.luckycup.network.loader.impl.AdLoaderImpl;
import com.elsazo.luckycup.network.loader.impl.AppLoaderImpl;
import com.elsazo.luckycup.network.loader.impl.CouponLoader;
import com.elsazo.luckycup.network.loader.impl.OrderLoader;
import com.elsazo.luckycup.network.loader.impl.ShopLoaderImpl;
import com.elsazo.luckycup.network.loader.impl.ThirdPartyLoader;

/**
 * 各接口加载器的唯一入口，加载器在第一次 getInstance 时一起创建，共用 RetrofitClient。
 */
public class LoaderProvider {

    /**
     * Volatile so that the double-checked locking in getInstance never hands a partly constructed
     * provider to another thread.
     */
    private static volatile LoaderProvider instance;

    private final AccountLoader authLoader = new AccountLoaderImpl();
    /**
     * Typed as CartLoader but created from OrderLoader; callers see only the interface.
     */
    private final CartLoader goodsLoader = new OrderLoader();
    private final ShopLoader storeLoader = new ShopLoaderImpl();
    private final ICouponLoader couponLoader = new CouponLoader();
    private final AdLoader adLoader = new AdLoaderImpl();
    private final AppLoader appLoader = new AppLoaderImpl();
    private final JsonLoader jsonLoader = new ThirdPartyLoader();

    private LoaderProvider() { }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static LoaderProvider getInstance() {
        if (instance == null) {
            synchronized (LoaderProvider.class) {
                if (instance == null) {
                    instance = new LoaderProvider();
                }
            }
        }
        return instance;
    }

    /** 账号、会员、地址 */
    public AccountLoader getAuthLoader() {
        return authLoader;
    }

    /** 购物车、订单 */
    public CartLoader getGoodsLoader() {
        return goodsLoader;
    }

    /** 门店 */
    public ShopLoader getStoreLoader() {
        return storeLoader;
    }

    /** 优惠券 */
    public ICouponLoader getCouponLoader() {
        return couponLoader;
    }

    /** 广告位、热销商品 */
    public AdLoader getAdLoader() {
        return adLoader;
    }

    /** 应用配置、版本、推送注册、服务器时间 */
    public AppLoader getAppLoader() {
        return appLoader;
    }

    /** 按 url 取 JSON */
    public JsonLoader getJsonLoader() {
        return jsonLoader;
    }
}
