/*
 * Answers the page's getUserInfo call with the logged-in user's id, nickname, token, points,
 * phone, location fields and app version. When no user is logged in and an activity is on top, it
 * starts a login and replies only after success. A failed login closes the page only when the data
 * set forceLogin. While logged out with no top activity, no reply is sent.
 */
package com.elsazo.luckycup.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.location.model.Location;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.AppUtils;
import com.elsazo.mxjsbridge.model.JsResponse;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerName;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@JsHandlerName(name = "getUserInfo")
public class GetUserInfoHandler extends BaseHandler {

    // Adds the location fields to the user info result
    static void putLocation(Map params, Location location) {
        params.put("longitude", location.getLongitude());
        params.put("latitude", location.getLatitude());
        params.put("areaId", location.getAreaId());
    }

    @Override
    protected void handler(@NonNull JsPageController jsPageController, String data, @NonNull JsCallback callback) {
        final AccountService accountService = ServiceManager.getService(AccountService.class);
        if (accountService.isLogin()) {
            callBackUserInfo(callback);
        } else {
            if (ActivityStack.instance.getTopActivity() != null) {
                // Held in an AtomicBoolean so it can be set inside the try block and still be
                // captured by the login listener.
                final AtomicBoolean forceLogin = new AtomicBoolean(false);
                if (!TextUtils.isEmpty(data)) {
                    // Malformed data is ignored and forceLogin stays false.
                    try {
                        JSONObject jsonObject = JSON.parseObject(data);
                        if (jsonObject.containsKey("forceLogin")) {
                            forceLogin.set(jsonObject.getBoolean("forceLogin"));
                        }
                    } catch (Exception ignored) {
                    }
                }
                accountService.login(new AccountService.LoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        callBackUserInfo(callback);
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        // Without forceLogin, a failed login leaves the page open and sends no
                        // callback response.
                        if (forceLogin.get()) {
                            jsPageController.dismiss();
                        }
                    }

                    @Override
                    public void onLogout() {
                        // On logout the listener passes itself to LoginListeners.notifyLogout.
                        LoginListeners.notifyLogout(this);
                    }
                });
            }
        }
    }

    private void callBackUserInfo(final JsCallback callback) {
        final AccountService accountService = ServiceManager.getService(AccountService.class);
        UserInfo userInfo = accountService.getUserInfo();
        Map params = new HashMap<>();
        // userId is filled from the customer id, and points from the customer point value.
        params.put("userId", userInfo.getCustomerId());
        params.put("nickName", userInfo.getNickname());
        params.put("accessToken", accountService.getToken());
        params.put("points", userInfo.getCustomerPoint());
        params.put("mobilePhone", userInfo.getMobilePhone());
        LocationService locationService = ServiceManager.getService(LocationService.class);
        // The location listener is given this same params map, so location fields appear in the
        // reply only if they are added before onResult serializes the map below.
        locationService.getLocation(new UserInfoLocationListener(params));
        params.put("versionName", AppUtils.getVersionName());
        params.put("versionBuild", AppUtils.getVersionCode());

        callback.onResult(JsResponse.generateResponseString(params));
    }
}
