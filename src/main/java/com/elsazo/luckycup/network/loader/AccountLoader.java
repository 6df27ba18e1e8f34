/*
 * Declares the account, sign-in, third-party binding, points and consignee address requests. Each
 * method returns an Observable of the raw response body and leaves parsing to the subscriber.
 * AccountLoaderImpl carries out each call by placing its arguments in query values, a path segment
 * or a body map for one server endpoint. It then passes the result through applySchedulers.
 */
package com.elsazo.luckycup.network.loader;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

public interface AccountLoader {

    // 发送短信验证码
    Observable<ResponseBody> sendCaptcha(String mobilePhone, String captchaVerifyParam);

    // 验证码登录
    Observable<ResponseBody> loginWithCaptcha(String mobilePhone, String captcha);

    // 修改手机号
    Observable<ResponseBody> modifyPhone(String mobilePhone, String captcha);

    // 绑定手机号
    Observable<ResponseBody> bindPhone(ThirdUserInfo userInfo);

    /**
     * Daily sign-in; the implementation sends a bare GET with no parameters or body.
     */
    Observable<ResponseBody> daySign();

    // 获取第三方信息
    Observable<ResponseBody> getThirdUserInfo(String code, String type);

    // 获取用户行为信息
    Observable<ResponseBody> getUserBehavior();

    // 第三方用户登录
    Observable<ResponseBody> loginByUnionId(String unionId, String third);

    // 获取积分规则
    Observable<ResponseBody> getRules();


    // 获取用户信息
    Observable<ResponseBody> getUserInfo();

    // 删除地址
    Observable<ResponseBody> deleteConsigneeAddress(String id);

    // 根据id查看地址
    Observable<ResponseBody> queryAddressInfo(String id);


    // 取消第三方绑定
    Observable<ResponseBody> unbindThird(String type);

    // 第三方注册
    Observable<ResponseBody> registerThirdUser(ThirdUserInfo userInfo);

    /**
     * Links a third-party account. Like registerThirdUser, the implementation encodes the nickname
     * in place on the given object and puts the openId in the unionid when the unionid is empty.
     */
    Observable<ResponseBody> bindThird(ThirdUserInfo userInfo);

    // 获取地址列表
    Observable<ResponseBody> getConsigneeAddresses(String shopId);

    /**
     * The type value is sent unchanged under the key type to the member levels endpoint.
     */
    Observable<ResponseBody> getLevelRights(int type);

    /**
     * rightLevel is sent as levelType, together with the current customer id and a fixed channel
     * type of 1.
     */
    Observable<ResponseBody> receiveRights(int rightLevel, String rightId);

    /**
     * The caller's map is changed: a nickname entry is replaced by its encoded form before the map
     * is copied and signed.
     */
    Observable<ResponseBody> updateUserInfo(@NonNull Map<String, Object> params);

    // 获取积分列表
    Observable<ResponseBody> getCoinRecords(int changeType, int pageNo, int pageSize);

    // 获取日历
    Observable<ResponseBody> getCoffeeCalendar(String startDate, String endDate);

    // 注销账号
    Observable<ResponseBody> cancelAccount();

    /**
     * Coordinates come latitude first, then longitude.
     */
    Observable<ResponseBody> updateAddress(String consigneeAddressId,
                                           String address,
                                           String consigneeName,
                                           String mobilePhone,
                                           String doorNumber,
                                           int sex,
                                           double lat,
                                           double lng);

    /**
     * Takes the same fields as updateAddress without the address id; doorNumber is sent as
     * detailAddress and sex as gender.
     */
    Observable<ResponseBody> addAddress(String address,
                                         String consigneeName,
                                         String mobilePhone,
                                         String doorNumber,
                                         int sex,
                                         double lat,
                                         double lng);
}
