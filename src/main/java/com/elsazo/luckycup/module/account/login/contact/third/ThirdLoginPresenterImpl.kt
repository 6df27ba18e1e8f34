/*
 * Runs third-party login for WeChat and Alipay and routes the outcome to whichever views are
 * attached. attachView must run first, because requestThirdLogin returns at once when no Activity
 * is stored. WeChat goes through ThirdLoginSession. Alipay goes through AlipayAuthHelper, whose
 * auth code is exchanged for user info that comes back into onThirdUserLoaded. That method logs in
 * by union id, stores the access token, and then either reports success or hands the user info to
 * the bind views. release clears every view reference and releases the WeChat session.
 */
package com.elsazo.luckycup.module.account.login.contact.third

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.base.widget.LoadingListener
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.account.bind.ThirdBindCallback
import com.elsazo.luckycup.module.account.login.contact.third.alipay.AlipayAuthHelper
import com.elsazo.luckycup.module.account.login.contact.third.alipay.AlipayAuthResult
import com.elsazo.luckycup.module.account.login.contact.third.wechat.ThirdLoginSession
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.AppUtils
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager
import java.net.URLEncoder

/**
 * Acts both as presenter and as ThirdLoginListener, so the WeChat session and AlipayAuthHelper
 * call back into onThirdUserLoaded and onFailed of this same object.
 */
class ThirdLoginPresenterImpl : ThirdLoginPresenter, ThirdLoginListener {
    private var loginView: ThirdLoginView? = null
    private var bindView: ThirdBindCallback? = null
    private var loadingDialog: LoadingListener? = null
    private var activity: Activity? = null

    /**
     * Each check stands alone, so one view that implements several interfaces fills several
     * fields. A field whose interface the view does not implement keeps its previous value.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is ThirdLoginView) {
            this.loginView = baseView
        }
        if (baseView is ThirdBindCallback) {
            this.bindView = baseView
        }
        if (baseView is Activity) {
            this.activity = baseView
        }
        if (baseView is LoadingListener) {
            this.loadingDialog = baseView
        }
    }

    // 1: WeChat login, 3: Alipay login
    override fun requestThirdLogin(loginType: Int) {
        // Without an attached Activity nothing starts and no callback fires; a loginType other
        // than 1 or 3 is likewise ignored.
        val currentActivity = activity ?: return
        when (loginType) {
            1 -> {
                AppLogger.debug("微信登录")
                // The session is initialised with the current activity before every login, and
                // this presenter is passed as the listener.
                ThirdLoginSession.getInstance()?.init(currentActivity)
                ThirdLoginSession.getInstance()?.login(this)
            }
            3 -> {
                AppLogger.debug("支付宝登录")
                AlipayAuthHelper.getInstance()?.startAuth(currentActivity, buildAuthInfo(),
                        object : AlipayAuthHelper.AuthResultListener {
                            override fun onSuccess(result: AlipayAuthResult) {
                                handleAlipayResult(result)
                            }

                            override fun onError(exception: Exception) {
                                onFailed(-1, exception.message)
                            }

                        })
            }
        }
    }

    /**
     * Only user info tagged "wx" or "alipay" goes on to the server login; null or any other tag
     * returns silently.
     */
    override fun onThirdUserLoaded(userInfo: ThirdUserInfo?) {
        if (userInfo == null) {
            return
        }
        if (userInfo.third != "wx" && userInfo.third != "alipay") {
            return
        }
        val authLoader = LoaderProvider.getInstance().authLoader ?: return
        val startSubscribe = authLoader.loginByUnionId(
                if (!TextUtils.isEmpty(userInfo.unionid)) userInfo.unionid else userInfo.openId,
                userInfo.third
        )
        startSubscribe?.subscribe(object : ApiObserver() {
            override fun onObjectData(obj: JSONObject) {
                // getIntValue yields 0 when the key is absent, so a response without isBindPhone
                // takes the bind-phone branch. The token is stored before branching in both cases,
                // and a missing token is stored as an empty string.
                val isBindPhone = obj.getIntValue("isBindPhone")
                val accessToken = obj.getString("accessToken") ?: ""
                ServiceManager.getService(AccountService::class.java).setAccessToken(accessToken)
                if (isBindPhone == 0) {
                    AppLogger.debug("需要绑定手机号码")
                    userInfo.setToBindPhone(true)
                    dispatchUserInfo(userInfo)
                } else {
                    // When the phone is bound but the token is empty, nothing further is called.
                    if (!TextUtils.isEmpty(accessToken)) {
                        AppLogger.debug("登录成功")
                        notifyLoginView()
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // Code 5012 is not shown as an error; the user info goes to the bind views without
                // the bind-phone flag that the success path sets.
                if (code == 5012) {
                    dispatchUserInfo(userInfo)
                } else {
                    ToastUtils.show(msg)
                    loadingDialog?.hideLoading()
                }
            }

        })
    }

    override fun onFailed(code: Int, msg: String?) {
        ToastUtils.show(msg)
        loadingDialog?.hideLoading()
    }

    override fun release() {
        this.loadingDialog = null
        this.loginView = null
        this.activity = null
        this.bindView = null
        ThirdLoginSession.getInstance()?.release()
    }

    /**
     * Joins the map as key=value pairs separated by '&' in HashMap iteration order, removes the
     * trailing '&', then appends sign as the last pair.
     */
    private fun buildAuthInfo(): String {
        val params = HashMap<String, String>()
        params["apiname"] = "com.alipay.account.auth"
        params["method"] = "alipay.open.auth.sdk.code.get"
        params["app_id"] = "YOUR_ALIPAY_APP_ID"
        params["app_name"] = "mc"
        params["biz_type"] = "openservice"
        params["pid"] = "YOUR_ALIPAY_PID"
        params["product_id"] = "APP_FAST_LOGIN"
        params["scope"] = "kuaijie"
        params["target_id"] = AppUtils.getDeviceID()
        params["auth_type"] = "AUTHACCOUNT"
        params["sign_type"] = "RSA2"
        val sb = StringBuilder()
        for (entry in params.entries) {
            sb.append(entry.key).append("=").append(entry.value).append("&")
        }
        sb.deleteCharAt(sb.length - 1)
        // The "sign" value is the URL-encoded parameter string
        params["sign"] = URLEncoder.encode(sb.toString(), "utf-8")
        sb.append('&')
                .append("sign")
                .append('=')
                .append(params["sign"])
        return sb.toString()
    }

    private fun handleAlipayResult(result: AlipayAuthResult) {
        // An empty auth code shows the cancel message and stops before the loading indicator
        // appears.
        if (TextUtils.isEmpty(result.authCode)) {
            ToastUtils.show(ResourceUtils.getString(R.string.login_authorize_cancel))
            return
        }
        loadingDialog?.showLoading("正在登录")
        // Passing this presenter as the listener makes the exchanged user info return through
        // onThirdUserLoaded, or errors through onFailed, which hides the loading indicator.
        AlipayAuthHelper.getInstance()?.requestAccessToken(result.authCode, this)
    }

    private fun notifyLoginView() {
        loginView?.onThirdLoginSuccess()
    }

    /**
     * Either view may be absent; each one present receives the same info object.
     */
    private fun dispatchUserInfo(info: ThirdUserInfo) {
        loginView?.showBindPhone(info)
        bindView?.onBindInfo(info)
    }
}
