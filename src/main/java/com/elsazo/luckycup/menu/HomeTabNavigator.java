/*
 * Sends the user to the home tab route, always with tab 2, and passes extra context either as
 * route parameters or through the shared CacheService. Product id, product name and sale category
 * name are written to the cache before navigating, so the opened screen must read them from there.
 * orderType travels as a route parameter, taken from the caller or from the cached value that
 * cacheParamsFromIntent can store from an incoming Intent.
 */
package com.elsazo.luckycup.menu;

import android.content.Intent;
import android.text.TextUtils;

import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class HomeTabNavigator {
    
    /**
     * Adds no orderType and touches no cache entries.
     */
    public static void openHomeTab() {
        AppRouter.navigateWithParam("/home/tab", "tab", 2);
    }
    
    public static void openHomeWithProductId(String productId) {
        // The product id goes through the cache rather than the route parameters.
        ServiceManager.getService(CacheService.class).saveCache("productId", productId);
        
        Map<String, Object> params = new HashMap<>();
        params.put("tab", 2);
        
        // orderType is added only when one was cached; if reading it throws, the error is
        // swallowed and the route goes without orderType.
        try {
            Integer savedOrderType = ServiceManager.getService(CacheService.class).getCache("orderType");
            if (savedOrderType != null) {
                params.put("orderType", savedOrderType);
            }
        } catch (Exception ignored) { }
        
        AppRouter.navigate("/home/tab", params);
    }
    
    public static void openHomeWithProductName(String productName) {
        ServiceManager.getService(CacheService.class).saveCache("productName", productName);
        
        Map<String, Object> params = new HashMap<>();
        params.put("tab", 2);
        
        try {
            Integer savedOrderType = ServiceManager.getService(CacheService.class).getCache("orderType");
            if (savedOrderType != null) {
                params.put("orderType", savedOrderType);
            }
        } catch (Exception ignored) { }
        
        AppRouter.navigate("/home/tab", params);
    }
    
    /**
     * Uses the caller's orderType directly and neither reads nor writes the cache.
     */
    public static void openHomeWithOrderType(int orderType) {
        Map<String, Object> params = new HashMap<>();
        params.put("tab", 2);
        params.put("orderType", orderType);
        AppRouter.navigate("/home/tab", params);
    }
    
    public static void openHomeWithCategorySale(String categoryNameSale) {
        ServiceManager.getService(CacheService.class).saveCache("categoryNameSale", categoryNameSale);
        
        Map<String, Object> params = new HashMap<>();
        params.put("tab", 2);
        
        try {
            Integer savedOrderType = ServiceManager.getService(CacheService.class).getCache("orderType");
            if (savedOrderType != null) {
                params.put("orderType", savedOrderType);
            }
        } catch (Exception ignored) { }
        
        AppRouter.navigate("/home/tab", params);
    }
    
    /**
     * Unlike cacheParamsFromIntent, the shop id here is only a route parameter and is not cached.
     */
    public static void openHomeWithShop(String shopId, int orderType) {
        Map<String, Object> params = new HashMap<>();
        params.put("tab", 2);
        params.put("shopId", shopId);
        params.put("orderType", orderType);
        AppRouter.navigate("/home/tab", params);
    }
    
    /**
     * String extras that are null are skipped, so earlier cached values for those keys stay in
     * place.
     */
    public static void cacheParamsFromIntent(Intent intent) {
        if (intent == null) return;
        
        String shopId = intent.getStringExtra("shopId");
        if (shopId != null) {
            ServiceManager.getService(CacheService.class).saveCache("shopId", shopId);
        }
        
        // orderType may arrive either as a numeric string or as an int extra.
        try {
            String orderTypeStr = intent.getStringExtra("orderType");
            if (orderTypeStr != null && !TextUtils.isEmpty(orderTypeStr)) {
                // A non-numeric string such as "abc" makes parseInt throw, the catch skips the int
                // fallback, and the cached orderType is left unchanged.
                ServiceManager.getService(CacheService.class).saveCache("orderType", Integer.parseInt(orderTypeStr));
            } else {
                // Without a usable string extra the int extra is stored, defaulting to 1, so an
                // intent with no orderType at all overwrites the cache with 1.
                ServiceManager.getService(CacheService.class).saveCache("orderType", intent.getIntExtra("orderType", 1));
            }
        } catch (Exception ignored) { }
        
        String productId = intent.getStringExtra("productId");
        if (productId != null) {
            ServiceManager.getService(CacheService.class).saveCache("productId", productId);
        }
        
        String productName = intent.getStringExtra("productName");
        if (productName != null) {
            ServiceManager.getService(CacheService.class).saveCache("productName", productName);
        }
        
        String categoryNameSale = intent.getStringExtra("categoryNameSale");
        if (categoryNameSale != null) {
            ServiceManager.getService(CacheService.class).saveCache("categoryNameSale", categoryNameSale);
        }
    }
}
