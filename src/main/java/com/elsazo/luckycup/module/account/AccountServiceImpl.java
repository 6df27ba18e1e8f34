/*
 * Keeps the signed-in state as an access token plus a UserInfo, restored from PreferenceService at
 * construction and cleared by logout. login stores a one-shot listener and routes to the login
 * page. notifyLoginSuccess and notifyLoginFailed report first to that listener, then to every
 * registered listener still reachable. The token is set in memory by setAccessToken and persisted
 * only when initUserInfo runs, so callers should set the token before initUserInfo and call
 * initUserInfo before notifyLoginSuccess.
 */
package com.elsazo.luckycup.module.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.SharedPrefs;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.service.ServiceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AccountServiceImpl implements AccountService {
    /**
     * Weak references keep registration from holding listeners alive; cleared entries are skipped
     * when notifying but stay in the list until removed.
     */
    private final List<WeakReference<LoginListener>> loginCallbacks = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Read during field initialization, before the constructor body; defaults to "" so isLogin is
     * false on a first run.
     */
    private String accessToken = ServiceManager.getService(PreferenceService.class).getProperty("access_token", "");

    /**
     * The listener passed to {@link #login(LoginListener)}; it is notified once
     * when the login succeeds or fails and then cleared.
     */
    private LoginListener loginListener;


    public AccountServiceImpl() {
        this.userInfo = ServiceManager.getService(PreferenceService.class).getProperty("user_info", (UserInfo) null);
        // Level values are fetched only when the key for the current level is missing, e.g.
        // customer level 3 checks "levelMaxValue3".
        if (userInfo != null && ServiceManager.getService(PreferenceService.class).getProperty("levelMaxValue" + userInfo.getCustomerLevel()) == null) {
            initUserLevelMaxValue();
        }
    }


    private void initUserLevelMaxValue(){
        // Each returned item is stored as "levelMaxValue" + levelType mapped to its
        // growthValueMax; only array data is handled, so an unanswered request leaves the keys
        // unset and the next construction requests them again.
        LoaderProvider.getInstance().getAuthLoader().getLevelRights(2).subscribe(new ApiObserver() {
            @Override
            protected void onArrayData(@NonNull JSONArray data) {
                List<MemberRights> list = data.toJavaList(MemberRights.class);
                for (MemberRights item : list) {
                    ServiceManager.getService(PreferenceService.class).saveProperty("levelMaxValue" + item.levelType, item.growthValueMax);
                }
            }
        });
    }

    @Override
    public void addHeaderParam(Map<String, String> requestBody) {
        // A null map is ignored; when logged out the header is still added, with an empty value.
        if (requestBody != null) {
            if (isLogin()) {
                requestBody.put("Access-Token", accessToken);
            } else {
                requestBody.put("Access-Token", "");
            }
        }
    }

    @Override
    public String getToken() {
        return TextFormatUtils.format(accessToken);
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }


    @Override
    public void initUserInfo(@NonNull UserInfo userInfo) {
        this.userInfo = userInfo;
        SharedPrefs.getInstance().putString("user_id",userInfo.getCustomerId());
        ServiceManager.unregister(PreferenceService.class);
        ServiceManager.getService(PreferenceService.class).saveProperty("user_info", userInfo);
        // Persists the token currently held, so a token given to setAccessToken after this call is
        // not saved here.
        ServiceManager.getService(PreferenceService.class).saveProperty("access_token", accessToken);
    }

    @Override
    public boolean isLogin() {
        // TextUtils.isEmpty treats null as empty, so the null token left by logout also reads as
        // logged out.
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public void login(LoginListener listener) {
        this.loginListener = listener;
        AppRouter.routeUrl("/login");
    }

    @Override
    public void logout(LogoutCallback callback) {
        accessToken = null;
        userInfo = null;
        ServiceManager.getService(PreferenceService.class).deleteProperty("user_info");
        ServiceManager.getService(PreferenceService.class).deleteProperty("access_token");
        // The callback is dereferenced without a check and runs before the registered listeners;
        // the one-shot loginListener is left as it is.
        callback.onLogout();
        for (WeakReference<LoginListener> listenerRef : loginCallbacks) {
            LoginListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    @Override
    public void notifyLoginFailed(int code, String msg) {
        // The one-shot listener is cleared after one report, so a later failure reaches only the
        // registered listeners.
        if (loginListener != null) {
            loginListener.onLoginFailed(code, msg);
            loginListener = null;
        }
        for (WeakReference<LoginListener> callback : loginCallbacks) {
            LoginListener listener = callback.get();
            if (listener != null) {
                listener.onLoginFailed(code, msg);
            }
        }
    }

    @Override
    public void notifyLoginSuccess() {
        // With no user info, the pending listener is dropped silently and registered listeners
        // hear nothing, so initUserInfo must come first.
        if (userInfo == null) {
            loginListener = null;
            return;
        }
        // Level values are requested again on every successful login, whether or not they were
        // cached.
        initUserLevelMaxValue();
        if (loginListener != null) {
            loginListener.onLoginSuccess(userInfo);
            loginListener = null;
        }
        for (WeakReference<LoginListener> callback : loginCallbacks) {
            LoginListener listener = callback.get();
            if (listener != null) {
                listener.onLoginSuccess(userInfo);
            }
        }
    }

    @Override
    public void refreshUserInfo(final UserInfoCallback callback) {
        // When not logged in, nothing is requested and the callback is never invoked.
        if (isLogin()) {
            LoaderProvider.getInstance().getAuthLoader().getUserInfo().subscribe(new ApiObserver() {
                private boolean notified;

                @Override
                protected void onObjectData(@NotNull JSONObject data) {
                    // A refresh that yields a user calls callback here, and onFinish then skips it.
                    UserInfo refreshed = data.toJavaObject(UserInfo.class);
                    if (refreshed != null) {
                        userInfo = refreshed;
                        SharedPrefs.getInstance().putString("user_id",refreshed.getCustomerId());
                        ServiceManager.getService(PreferenceService.class).saveProperty("user_info", refreshed);
                        if (callback != null) {
                            notified = true;
                            callback.onUserInfoRefreshed(getUserInfo());
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    // If onObjectData did not notify, the callback receives the user info held
                    // before the refresh.
                    if (callback != null && !notified) {
                        callback.onUserInfoRefreshed(getUserInfo());
                    }
                }
            });
        }
    }

    @Override
    public void registerLoginListener(LoginListener listener) {
        // Registering the same listener twice adds two entries, so it is notified twice until
        // unregistered.
        loginCallbacks.add(new WeakReference<>(listener));
    }

    @Override
    public void unregisterLoginListener(LoginListener listener) {
        Iterator<WeakReference<LoginListener>> iterator = loginCallbacks.iterator();
        while (iterator.hasNext()) {
            // Every entry is scanned, so all duplicates of the listener are removed; passing null
            // removes the entries whose referent was collected.
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

    @Override
    public String serviceClassPath() {
        return AccountServiceImpl.class.getName();
    }

    @Override
    public void setAccessToken(@NonNull String accessToken) {
        // Only the in-memory value changes: isLogin turns true at once, but the token is saved
        // only by a later initUserInfo.
        this.accessToken = accessToken;
    }

    @Override
    public void unreg(LogoutCallback callback) {
        LoaderProvider.getInstance().getAuthLoader().cancelAccount().subscribe(new ApiObserver(true) {
            @Override
            protected void onFinish() {
                PushManager.getInstance().turnOffPush(MxBase.getApplication());
                logout(callback);
                ServiceManager.unregister(PreferenceService.class);
            }
        });
    }

    @Override
    public int version() {
        return 1;
    }
}
