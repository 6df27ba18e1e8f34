/*
 * Turns each AccountLoader call into a request on the Retrofit-backed AccountService interface.
 * Arguments travel in one of three ways: as query values or path segments, as a body map built by
 * buildParams or buildParamsArray, or as a hand-filled map passed to signParams before sending.
 * Every result goes through applySchedulers from the base class before it is returned.
 */
package com.elsazo.luckycup.network.loader.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;
import com.elsazo.luckycup.network.base.BaseRequest;
import com.elsazo.luckycup.network.loader.AccountLoader;
import com.elsazo.luckycup.network.loader.RetrofitClient;
import com.elsazo.mxbase.utils.BeanUtils;
import com.elsazo.mxbase.utils.StringCodec;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AccountLoaderImpl extends BaseRequest implements AccountLoader {
    /**
     * Created once per loader instance from the shared client when the object is constructed.
     */
    private final AccountService service = RetrofitClient.getInstance()
        .createService(AccountService.class);

    @Override
    public Observable<ResponseBody> sendCaptcha(String mobilePhone, String captchaVerifyParam) {
        Observable<ResponseBody> observable;
        // TextUtils.isEmpty is true for null as well as an empty string, so either case sends only
        // the phone number.
        if (TextUtils.isEmpty(captchaVerifyParam)) {
            observable = service.sendCaptchaSms(buildParams("mobilePhone", mobilePhone));
        } else {
            // Keys and values are paired by position in the two arrays, so they must keep the same
            // order; captchaVerifyParam is added only when present.
            observable = service.sendCaptchaSms(
                buildParamsArray(
                    new String[]{"mobilePhone", "captchaVerifyParam"},
                    new Object[]{mobilePhone, captchaVerifyParam}));
        }

        return applySchedulers(observable);
    }

    @Override
    public Observable<ResponseBody> loginWithCaptcha(String mobilePhone, String captcha) {
        // Login sends the phone number and the entered captcha together as one body map.
        return applySchedulers(
            service.login(
                buildParamsArray(
                    new String[]{"mobilePhone", "captcha"},
                    new Object[]{mobilePhone, captcha})));
    }

    @Override
    public Observable<ResponseBody> modifyPhone(String mobilePhone, String captcha) {
        return applySchedulers(
            service.updatePhone(
                buildParamsArray(
                    new String[]{"mobilePhone", "captcha"},
                    new Object[]{mobilePhone, captcha})));
    }

    @Override
    public Observable<ResponseBody> bindPhone(ThirdUserInfo userInfo) {
        // Built by hand instead of through buildParamsArray, then signed. Only captcha, mobile
        // phone and third are taken from the user info.
        HashMap<String, Object> params = new HashMap<>();
        params.put("captcha", userInfo.getCaptcha());
        params.put("mobilePhone", userInfo.getMobilePhone());
        params.put("third", userInfo.getThird());
        signParams(params);
        return applySchedulers(service.bindToPhone(params));
    }

    @Override
    public Observable<ResponseBody> daySign() {
        return applySchedulers(service.signIn());
    }

    @Override
    public Observable<ResponseBody> getThirdUserInfo(String code, String type) {
        // The type argument is sent under the key third alongside code.
        return applySchedulers(service.getThirdUserInfo(
            buildParamsArray(new String[]{"code", "third"}, new Object[]{code, type})));
    }

    @Override
    public Observable<ResponseBody> getUserBehavior() {
        return applySchedulers(service.getUserBehavior());
    }

    @Override
    public Observable<ResponseBody> loginByUnionId(String unionId, String third) {
        // The body key is the lowercase unionid, not unionId.
        return applySchedulers(service.loginByUnionid(
            buildParamsArray(new String[]{"unionid", "third"}, new Object[]{unionId, third})));
    }

    @Override
    public Observable<ResponseBody> getRules() {
        return applySchedulers(service.getPointRule());
    }

    @Override
    public Observable<ResponseBody> getUserInfo() {
        return applySchedulers(service.getUserInfo());
    }

    @Override
    public Observable<ResponseBody> deleteConsigneeAddress(String id) {
        // The id is sent twice: as the path segment and again as consigneeAddressId in the body.
        return applySchedulers(service.deleteAddress(id,
            buildParamsArray(new String[]{"consigneeAddressId"}, new Object[]{id})));
    }

    @Override
    public Observable<ResponseBody> queryAddressInfo(String id) {
        return applySchedulers(service.getAddressInfo(id));
    }

    @Override
    public Observable<ResponseBody> unbindThird(String type) {
        // The type argument is sent under the key third.
        return applySchedulers(service.thirdUnbind(buildParamsArray(new String[]{"third"}, new Object[]{type})));
    }

    @Override
    public Observable<ResponseBody> registerThirdUser(ThirdUserInfo userInfo) {
        // The nickname is encoded on the caller's object itself, so passing the same object twice
        // encodes an already encoded nickname again. An empty or null nickname is left as it is.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            userInfo.setNickname(StringCodec.encode(userInfo.getNickname()));
        }
        // When the unionid is null or empty, the openId is copied into it, so a user known only by
        // openId still sends a unionid value.
        if (TextUtils.isEmpty(userInfo.getUnionid())) {
            userInfo.setUnionid(userInfo.getOpenId());
        }
        // BeanUtils turns the adjusted object into a map, which is then signed and sent as the
        // body.
        Map<String, Object> params = BeanUtils.toMap(userInfo);
        signParams(params);
        return applySchedulers(service.thirdRegister(params));
    }

    @Override
    public Observable<ResponseBody> bindThird(ThirdUserInfo userInfo) {
        // Same nickname encoding and unionid fallback as registerThirdUser, but sent to the bind
        // endpoint instead of the register one.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            userInfo.setNickname(StringCodec.encode(userInfo.getNickname()));
        }
        if (TextUtils.isEmpty(userInfo.getUnionid())) {
            userInfo.setUnionid(userInfo.getOpenId());
        }
        Map<String, Object> params = BeanUtils.toMap(userInfo);
        signParams(params);
        return applySchedulers(service.bindToUnionid(params));
    }

    @Override
    public Observable<ResponseBody> getConsigneeAddresses(String shopId) {
        // Both service methods hit the same path. An empty or null shopId uses the variant without
        // parameters, so the request carries no shopId query at all.
        if (TextUtils.isEmpty(shopId)) {
            return applySchedulers(service.listAllAddresses());
        }
        return applySchedulers(service.listAddressesByShop(shopId));
    }

    @Override
    public Observable<ResponseBody> getLevelRights(int type) {
        return applySchedulers(
            service.getMemberLevels(buildParamsArray(new String[]{"type"}, new Object[]{type})));
    }

    @Override
    public Observable<ResponseBody> receiveRights(int rightLevel, String rightId) {
        HashMap<String, Object> params = new HashMap<>();
        // channelType is fixed at 1 and rightLevel is sent as levelType. For example, rightLevel 2
        // and rightId "r1" give levelType 2, rightId "r1", channelType 1 and the current customer
        // id.
        params.put("customerId", getCustomerId());
        params.put("channelType", 1);
        params.put("levelType", rightLevel);
        params.put("rightId", rightId);
        signParams(params);
        return applySchedulers(service.getMemberRightCoupons(params));
    }

    @Override
    public Observable<ResponseBody> updateUserInfo(@NonNull Map<String, Object> params) {
        // The encoded nickname is written back into the caller's map. If the key is present with a
        // null value, String.valueOf yields the text null, and that text is what gets encoded.
        if (params.containsKey("nickname")) {
            params.put("nickname", StringCodec.encode(String.valueOf(params.get("nickname"))));
        }
        // Signing works on this copy, so anything signParams adds stays out of the caller's map.
        Map<String, Object> mParam = new HashMap<>(params);
        signParams(mParam);
        return applySchedulers(service.updateCustomer(mParam));
    }

    @Override
    public Observable<ResponseBody> getCoinRecords(int changeType, int pageNo, int pageSize) {
        // pageNo is sent as pageNumber; the other two names match their keys.
        return applySchedulers(service.getPointList(
            buildParamsArray(
                new String[]{"changeType", "pageNumber", "pageSize"},
                new Object[]{changeType, pageNo, pageSize})));
    }

    @Override
    public Observable<ResponseBody> getCoffeeCalendar(String startDate, String endDate) {
        // Both dates travel as the query values startTime and endTime, in whatever string form the
        // caller gives.
        return applySchedulers(service.getCoffeeCalendar(startDate, endDate));
    }

    @Override
    public Observable<ResponseBody> cancelAccount() {
        return applySchedulers(service.unregister());
    }

    @Override
    public Observable<ResponseBody> updateAddress(String consigneeAddressId,
                                                  String address,
                                                  String consigneeName,
                                                  String mobilePhone,
                                                  String doorNumber,
                                                  int sex,
                                                  double lat,
                                                  double lng) {
        // doorNumber is sent as detailAddress and sex as gender. For example, sex 1, lat 31.2 and
        // lng 121.5 become gender 1, latitude 31.2 and longitude 121.5, each at the index matching
        // its key.
        return applySchedulers(service.updateAddress(
            buildParamsArray(
                new String[]{"consigneeAddressId", "address", "consigneeName", "mobilePhone",
                    "detailAddress", "gender", "latitude", "longitude"},
                new Object[]{consigneeAddressId, address, consigneeName, mobilePhone, doorNumber, sex, lat, lng})));
    }

    @Override
    public Observable<ResponseBody> addAddress(String address,
                                                String consigneeName,
                                                String mobilePhone,
                                                String doorNumber,
                                                int sex,
                                                double lat,
                                                double lng) {
        return applySchedulers(service.saveAddress(
            buildParamsArray(
                new String[]{"address", "consigneeName", "mobilePhone", "detailAddress",
                    "gender", "latitude", "longitude"},
                new Object[]{address, consigneeName, mobilePhone, doorNumber, sex, lat, lng})));
    }

    /**
     * Each path starts with a slash, so Retrofit resolves it from the host of the base URL and
     * drops any path the base URL itself carries.
     */
    interface AccountService {
        @POST("/api/v1/app/captchaSms")
        Observable<ResponseBody> sendCaptchaSms(@Body Map<String, Object> map);

        @POST("/api/v1/app/login")
        Observable<ResponseBody> login(@Body Map<String, Object> map);

        @POST("/api/v1/customer/updatePhone")
        Observable<ResponseBody> updatePhone(@Body Map<String, Object> map);

        @POST("/api/v1/app/bindToPhone")
        Observable<ResponseBody> bindToPhone(@Body Map<String, Object> map);

        @GET("/api/v1/customer/signin")
        Observable<ResponseBody> signIn();

        @POST("/api/v1/app/getUserInfo")
        Observable<ResponseBody> getThirdUserInfo(@Body Map<String, Object> map);

        @GET("/submsg/webapp/v1/user-behavior/get")
        Observable<ResponseBody> getUserBehavior();

        @POST("/api/v1/app/loginByUnionid")
        Observable<ResponseBody> loginByUnionid(@Body Map<String, Object> map);

        @GET("/api/v1/customerule/point")
        Observable<ResponseBody> getPointRule();

        @GET("/api/v1/customer/info")
        Observable<ResponseBody> getUserInfo();

        @POST("/api/v1/consigneeaddress/delete/{consigneeAddressId}")
        Observable<ResponseBody> deleteAddress(@Path("consigneeAddressId") String id,
                                               @Body Map<String, Object> map);

        @GET("/api/v1/consigneeaddress/info/{consigneeAddressId}")
        Observable<ResponseBody> getAddressInfo(@Path("consigneeAddressId") String id);

        @POST("/api/v1/app/thirdUnbind")
        Observable<ResponseBody> thirdUnbind(@Body Map<String, Object> map);

        @POST("/api/v1/app/thirdReg")
        Observable<ResponseBody> thirdRegister(@Body Map<String, Object> map);

        @POST("/api/v1/app/bindToUnionid")
        Observable<ResponseBody> bindToUnionid(@Body Map<String, Object> map);

        /**
         * listAllAddresses and listAddressesByShop share one path and differ only by the shopId
         * query.
         */
        @GET("/api/v3/consigneeaddress/listAll")
        Observable<ResponseBody> listAllAddresses();

        @GET("/api/v3/consigneeaddress/listAll")
        Observable<ResponseBody> listAddressesByShop(@Query("shopId") String shopId);

        @POST("/api/v1/memberRights/levels")
        Observable<ResponseBody> getMemberLevels(@Body Map<String, Object> map);

        @POST("/api/v1/customer/update")
        Observable<ResponseBody> updateCustomer(@Body Map<String, Object> map);

        @POST("/api/v1/memberRights/getCoupons")
        Observable<ResponseBody> getMemberRightCoupons(@Body Map<String, Object> map);

        @POST("/api/v1/customer/getPointList")
        Observable<ResponseBody> getPointList(@Body Map<String, Object> map);

        @GET("/api/v1/customer/myCoffeeCalendar")
        Observable<ResponseBody> getCoffeeCalendar(@Query("startTime") String startDate, @Query("endTime") String endDate);

        /**
         * Account cancellation is a GET with no parameters.
         */
        @GET("/api/v1/app/unreg")
        Observable<ResponseBody> unregister();

        @POST("/api/v1/consigneeaddress/save")
        Observable<ResponseBody> saveAddress(@Body Map<String, Object> map);

        @POST("/api/v1/consigneeaddress/update")
        Observable<ResponseBody> updateAddress(@Body Map<String, Object> map);
    }
}
