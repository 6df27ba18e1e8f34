/*
 * Runs a WeChat OAuth login in two halves. login sends an authorization request through the SDK
 * and keeps the listener. handleAuthCode later takes the returned code, asks the backend auth
 * loader to exchange it for profile data, and reports a ThirdUserInfo or a failure to that stored
 * listener. init must run before login, or login throws; release drops the SDK handle, so init is
 * needed again after it. The class is a lazily created process-wide singleton, so the listener
 * kept from the latest login call is the one that handleAuthCode reaches.
 */
package com.elsazo.luckycup.module.account.login.contact.third.wechat

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginListener
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.utils.ResourceUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ThirdLoginSession private constructor() {
    private var api: IWXAPI? = null
    private var callback: ThirdLoginListener? = null

    /**
     * Creates the SDK handle and registers the app id with it; login relies on this handle being
     * non-null.
     */
    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 拉起微信授权，回调保存下来在授权结果返回时使用
     */
    fun login(callback: ThirdLoginListener?) {
        val api = this.api ?: throw RuntimeException(
            "must call init first"
        )
        // When the app is not installed, login fails at once through the passed callback without
        // storing it, so any earlier listener stays in place.
        if (!api.isWXAppInstalled) {
            callback?.onFailed(
                -1,
                ResourceUtils.getString(R.string.not_install_wx)
            )
            return
        }
        // The callback is stored before the request is sent because the result comes back later
        // through handleAuthCode, not through this call.
        this.callback = callback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "xyk_login"
        api.sendReq(req)
    }

    /**
     * 处理微信授权回调的code
     */
    fun handleAuthCode(state: String?, code: String?) {
        // A null or empty code ends the flow with the generic login-failed message and no network
        // call.
        if (TextUtils.isEmpty(code)) {
            callback?.onFailed(
                -1,
                ResourceUtils.getString(R.string.login_failed)
            )
        } else {
            AppLogger.log(
                "获取到微信授权code: %s",
                code
            )
            // The code is exchanged on the server under the "wx" platform tag, and the observer
            // below routes the outcome to the stored listener.
            LoaderProvider.getInstance().authLoader.getThirdUserInfo(code, "wx").subscribe(
                object : ApiObserver() {
                    override fun onObjectData(jsonObject: JSONObject) {
                        // Anything thrown in this block, such as a failure while building
                        // ThirdUserInfo, becomes a failure with code -1.
                        try {
                            val thirdUserInfo = ThirdUserInfo(
                                jsonObject.getString("nickname"),
                                jsonObject.getString("image"),
                                jsonObject.getString("gender"),
                                jsonObject.getString("openId"),
                                "wx"
                            )
                            // unionid is set after construction because the constructor takes only
                            // the four profile fields plus the platform tag.
                            thirdUserInfo.unionid = jsonObject.getString("unionid")
                            AppLogger.log(
                                "微信换取用户信息成功： %s -> %s",
                                code,
                                jsonObject.toJSONString()
                            )
                            callback?.onThirdUserLoaded(thirdUserInfo)
                        } catch (e: Exception) {
                            onFailure(
                                -1,
                                "获取用户信息失败"
                            )
                        }
                    }

                    // Network errors and the catch above both reach the listener here with their
                    // code and message.
                    override fun onFailure(errCode: Int, msg: String?) {
                        callback?.onFailed(
                            errCode,
                            msg
                        )
                    }
                }
            )
        }
    }

    /**
     * Only the SDK handle is cleared; the stored callback is kept, so a pending handleAuthCode can
     * still report to it.
     */
    fun release() {
        api = null
    }

    companion object {
        /**
         * Double-checked locking: Volatile makes the written instance visible to other threads,
         * and the second null check inside the lock stops two threads from each creating an
         * instance.
         */
        @Volatile
        private var instance: ThirdLoginSession? = null
        fun getInstance(): ThirdLoginSession? {
            if (null == instance) {
                synchronized(
                    ThirdLoginSession::class.java
                ) {
                    if (null == instance) {
                        instance = ThirdLoginSession()
                    }
                }
            }
            return instance
        }
    }
}
