/*
 * Sends the AppLoader requests through the AppService proxy of the shared Retrofit client. Push
 * registration and search words fill a map by hand and sign it, and the version check builds its
 * body with buildParams. The login link, timestamp and config calls pass only a query value or
 * nothing, and each result goes through applySchedulers.
 */
package com.elsazo.luckycup.network.loader.impl;

import com.elsazo.luckycup.base.format.DeviceBrandResolver;
import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.AppLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;
import com.elsazo.mxbase.utils.TextFormatUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class AppLoaderImpl extends BaseRequest implements AppLoader {
    private final AppService service = RetrofitClient.getInstance()
        .createService(AppService.class);

    @Override
    public Observable<ResponseBody> registerPushClientId(String clientId,
                                                 String regId,
                                                 int regType) {

        // clientType is the string "1" while regType stays an int. The device brand from
        // DeviceBrandResolver is added before signParams is called.
        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("clientType", "1");
        params.put("regId", regId);
        params.put("regType", regType);
        params.put("brand", DeviceBrandResolver.getBrand());

        signParams(params);
        return applySchedulers(service.registerPush(params));
    }

    @Override
    public Observable<ResponseBody> getLoginUrl(String url) {
        // The url goes through TextFormatUtils.format and is sent as the dbredirect query value.
        return applySchedulers(service.getDuibaLoginUrl(TextFormatUtils.format(url)));
    }

    @Override
    public Observable<ResponseBody> getTimestamp() {
        return applySchedulers(service.getTimestamp());
    }

    @Override
    public Observable<ResponseBody> getVersionUpdate() {
        // The body holds a fixed versionType of 1, built with buildParams rather than a signed
        // hand-filled map.
        return applySchedulers(
            service.getAppVersion(buildParams("versionType", 1)));
    }

    @Override
    public Observable<ResponseBody> getSearchWords() {
        HashMap<String, Object> params = new HashMap<>();
        // channelType is fixed at 3, and the map is signed before it is sent.
        params.put("channelType", 3);
        signParams(params);
        return applySchedulers(service.getSearchWords(params));
    }

    @Override
    public Observable<ResponseBody> loadAppConfig() {
        return applySchedulers(service.getAppConfig());
    }

    interface AppService {
        /**
         * 注册推送设备信息
         */
        @POST("/api/v1/msgpush/reg")
        Observable<ResponseBody> registerPush(@Body Map<String, Object> map);

        /**
         * 获取兑吧登录链接
         */
        @GET("/api/v1/duiba/getLoginUrl")
        Observable<ResponseBody> getDuibaLoginUrl(@Query("dbredirect") String url);

        /**
         * 获取服务器时间戳
         */
        @GET("/api/v1/app/getTimestamp")
        Observable<ResponseBody> getTimestamp();

        /**
         * 获取版本更新信息
         */
        @POST("/api/v1/app/version")
        Observable<ResponseBody> getAppVersion(@Body Map<String, Object> map);

        /**
         *  获取搜索词
         */
        @POST("/api/v1/searchWord/list")
        Observable<ResponseBody> getSearchWords(@Body Map<String, Object> map);

        /**
         * 获取app配置信息
         */
        @GET("/api/v1/app/config")
        Observable<ResponseBody> getAppConfig();
    }
}
