/*
 * RxJava observer that turns a raw HTTP body into typed callbacks for subclasses. onNext parses
 * the body as JSON and reads its code. Code 0 sends the data node to onObjectData or onArrayData;
 * any other code becomes onFailure, either directly or, for codes ErrorMessages calls ignorable,
 * through an ApiException passed to onError. onError maps each exception type to a code and
 * message, logging out on 401 and resyncing server time on 4002 and 4003 before reporting. The
 * finished flag makes onFinish run once per subscription whether the stream completes or fails.
 */
package com.elsazo.luckycup.network.base;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.ErrorMessages;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.service.ServiceManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * rx请求订阅器
 */
public abstract class ApiObserver implements Observer<ResponseBody> {

    /**
     * When true, a 401 skips logout and reaches onFailure like any other code.
     */
    private boolean ignoreUnauthorized = false;

    private boolean finished = false;

    /**
     * 网络请求开始
     */
    protected void onStart() {

    }

    /**
     * data节点为json对象时
     */
    protected void onObjectData(@NonNull JSONObject data) {

    }

    /**
     * data节点为json数组时
     */
    protected void onArrayData(@NonNull JSONArray data) {

    }

    /**
     * 请求错误
     */
    protected void onFailure(int code, String msg) {

    }

    /**
     * 请求结束
     */
    protected void onFinish() {

    }

    public ApiObserver() {
        this(false);
    }

    public ApiObserver(boolean ignoreUnauthorized) {
        this.ignoreUnauthorized = ignoreUnauthorized;
    }

    /**
     * Only acts when logged in; if not, a 401 produces no onFailure at all and the subscriber sees
     * just onFinish.
     */
    private void onUnauthorized() {
        if (ServiceManager.getService(AccountService.class).isLogin()) {
            onFailure(401, "用户未登录");
            ServiceManager.getService(AccountService.class)
                    .logout(() -> AppRouter.routeUrl("/login"));
        }
    }

    private void onSessionInvalid() {
        ServerTime.syncServerTime();
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Reset on each subscription so an observer reused for a new request can finish again.
        finished = false;
        onStart();
    }

    @Override
    public void onNext(@NonNull ResponseBody response) {
        try {
            // The body can be read only once, so it is read here as a whole string.
            String data = response.string();
            JSONObject jsonObject = JSON.parseObject(data);

            // getIntValue returns 0 for a missing "code", so a body without one counts as success.
            int code = jsonObject.getIntValue("code");

            if (code == 0) {
                if (jsonObject.containsKey("data")) {
                    Object obj = jsonObject.get("data");

                    if (obj instanceof JSONObject) {
                        onObjectData((JSONObject) obj);
                    } else if (obj instanceof JSONArray) {
                        onArrayData((JSONArray) obj);
                    } else {
                        // A null or primitive data node becomes an empty object, so successful
                        // requests always call onObjectData with a non-null argument.
                        onObjectData(new JSONObject());
                    }
                } else {
                    onObjectData(new JSONObject());
                }
            } else {
                // The server's "msg" is replaced by the ErrorMessages text; the throw is caught
                // below and routed through onError.
                if (ErrorMessages.isIgnorableError(code)) {
                    throw new ApiException(code, ErrorMessages.getErrorMessage(code));
                }
                onFailure(code, jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            // Parse errors and exceptions thrown by subclass callbacks end up here too; if Rx
            // later calls onComplete, the finished flag stops a second onFinish.
            onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!finished) {
            finished = true;
            onFinish();
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;

            // With ignoreUnauthorized false, code 401 calls onUnauthorized; with it true, the
            // chain falls through to the final else and onFailure(401, message).
            if (apiException.getErrCode() == 401 && !ignoreUnauthorized) {
                onUnauthorized();
            } else if (apiException.getErrCode() == 4002) {
                onSessionInvalid();
                onFailure(apiException.getErrCode(), e.getMessage());
            } else if (apiException.getErrCode() == 4003) {
                onSessionInvalid();
                onFailure(apiException.getErrCode(), e.getMessage());
            } else {
                //handle api exception
                onFailure(apiException.getErrCode(), e.getMessage());
            }
        } else if (e instanceof HttpException) {
            //handle http exception
            onFailure(((HttpException) e).code(), e.getMessage());
        } else if (e instanceof UnknownHostException) {
            //handle no connection exception
            onFailure(-1, "请检查网络");
        } else if (e instanceof SocketTimeoutException || e instanceof SSLHandshakeException) {
            //handle no connection exception
            onFailure(-1, e.getMessage());
        } else {
            //handle other exception
            onFailure(-1, e.getMessage());
        }

        // Guards against onComplete having already run onFinish.
        if (!finished) {
            finished = true;
            onFinish();
        }
    }
}
