/*
 * Base for request classes: helpers that build signed parameter maps, read the logged-in user's id
 * and phone, serialise bodies with fastjson, and put Rx calls on IO and main threads. Signing adds
 * the server time as "t" and the app key as "appId" first, then computes "sign" from the whole
 * map, so RequestSigner receives both.
 */
package com.elsazo.luckycup.network.base;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.core.RequestSigner;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.service.ServiceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类
 * 组装request
 */
public class BaseRequest {

    /**
     * Network work and disposal run on IO threads; results arrive on the main thread so observers
     * can update the UI.
     */
    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //参数签名
    protected Map<String, Object> signParams(Map<String, Object> params) {
        // Mutates and returns the passed map, so it must be mutable; any existing "t", "appId" or
        // "sign" is overwritten.
        params.put("t", ServerTime.currentServerTime());
        params.put("appId", ServerUrls.getAppKey());
        params.put("sign", RequestSigner.sign(params));
        return params;
    }

    /**
     * Empty string when logged out; getMobilePhone follows the same rule.
     */
    protected String getCustomerId() {
        return ServiceManager.getService(AccountService.class).isLogin() ?
                ServiceManager.getService(AccountService.class).getUserInfo().getCustomerId() : "";
    }

    protected String getMobilePhone() {
        return ServiceManager.getService(AccountService.class).isLogin() ?
                ServiceManager.getService(AccountService.class).getUserInfo().getMobilePhone() : "";
    }

    protected Map<String, Object> buildParams(String key, Object value){
        return buildParamsArray(new String[]{key}, new Object[]{value});
    }

    protected Map<String, Object> buildParamsArray(String[] keys, Object[] values){
        // Null or differently sized arrays yield an empty, unsigned map instead of failing.
        if(keys == null || values == null || keys.length != values.length){
            return new HashMap<>();
        }else {
            Map<String, Object> map = new HashMap<>();
            for(int i = 0; i < keys.length; i++){
                // For keys {"id","page"} and values {5,1}, the map holds id, page, t, appId and
                // sign; a duplicate key keeps its last value.
                map.put(keys[i], values[i]);
            }
            map.put("t", ServerTime.currentServerTime());
            map.put("appId", ServerUrls.getAppKey());
            map.put("sign", RequestSigner.sign(map));
            return map;
        }
    }

    protected String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
