/*
 * Runs the Alipay SDK authorisation on a background thread and delivers its result or exception on
 * the main thread. It then exchanges the resulting auth code for Alipay user info through the auth
 * loader. AccessTokenCallback turns the response JSON into a ThirdUserInfo and reports it, or any
 * failure, to a ThirdLoginListener. A single shared instance is reached through getInstance.
 */
package com.elsazo.luckycup.module.account.login.contact.third.alipay

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.AuthTask
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginListener
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.threadpool.ThreadPoolManager

class AlipayAuthHelper {

    /**
     * Returns at once; the SDK call runs on the "other" pool, and the listener is invoked later on
     * the main thread.
     */
    fun startAuth(activity: Activity, authInfo: String, listener: AuthResultListener?) {
        ThreadPoolManager.getInstance().postToOther(AuthTaskRunnable(activity, authInfo, listener))
    }

    /**
     * A null or empty code fails synchronously through onFailed. Otherwise the code is sent with
     * the "alipay" tag, and the response is handled by AccessTokenCallback.
     */
    fun requestAccessToken(code: String?, accessTokenListener: ThirdLoginListener) {
        if (TextUtils.isEmpty(code)) {
            accessTokenListener.onFailed(-1, ResourceUtils.getString(R.string.login_failed))
            return
        }
        AppLogger.debug("获取到支付宝授权code")
        LoaderProvider.getInstance().authLoader
                .getThirdUserInfo(code!!, "alipay")
                .subscribe(AccessTokenCallback(accessTokenListener))
    }

    companion object {
        @Volatile
        private var alipayAuthHelper: AlipayAuthHelper? = null

        // Lazily creates the shared instance with double-checked locking
        fun getInstance(): AlipayAuthHelper? {
            if (alipayAuthHelper == null) {
                synchronized(AlipayAuthHelper::class.java) {
                    if (alipayAuthHelper == null) {
                        alipayAuthHelper = AlipayAuthHelper()
                    }
                }
            }
            return alipayAuthHelper
        }

    }

    interface AuthResultListener {
        fun onSuccess(result: AlipayAuthResult)
        fun onError(exception: Exception)
    }

    private class AuthTaskRunnable : Runnable {
        private var activity: Activity? = null
        private var authInfo: String? = null
        private var listener: AuthResultListener? = null

        /**
         * Values are stored as given, and the listener may be null, in which case results are
         * dropped.
         */
        constructor(activity: Activity?, authInfo: String?, listener: AuthResultListener?) {
            this.activity = activity
            this.authInfo = authInfo
            this.listener = listener
        }

        override fun run() {
            try {
                val authTask = AuthTask(activity)
                // authV2 blocks until the user finishes authorising, which is why this runs off
                // the main thread; true asks the SDK to show its loading UI.
                val map = authTask.authV2(authInfo, true)
                // Any returned map goes to onSuccess, even one without an auth code, so only
                // thrown exceptions reach onError.
                val authResult = AlipayAuthResult(map, true)
                // The success result is moved to the main thread through postToMain.
                ThreadPoolManager.getInstance().postToMain(object : Runnable {
                    override fun run() {
                        listener?.onSuccess(authResult)
                    }

                })
            } catch (e: Exception) {
                // onError is also moved to the main thread through postToMain.
                ThreadPoolManager.getInstance().postToMain(object : Runnable {
                    override fun run() {
                        listener?.onError(e)
                    }

                })
            }
        }

    }

    /**
     * Builds ThirdUserInfo tagged "alipay" from the JSON. Any exception while building it, or
     * while the listener handles it, becomes onFailure(-1), which forwards to the listener's
     * onFailed.
     */
    class AccessTokenCallback constructor(private val listener: ThirdLoginListener) : ApiObserver() {
        override fun onObjectData(jsonObject: JSONObject) {
            try {
                val userInfo = ThirdUserInfo(jsonObject.getString("nickname"),
                        jsonObject.getString("image"),
                        jsonObject.getString("gender"),
                        jsonObject.getString("openId"),
                        "alipay")
                // unionid is set after construction; a missing key leaves it null, and the
                // presenter then logs in with openId.
                userInfo.unionid = jsonObject.getString("unionid")
                listener.onThirdUserLoaded(userInfo)
            } catch (e: Exception) {
                onFailure(-1, "获取用户信息失败")
            }
        }

        override fun onFailure(code: Int, msg: String?) {
            listener.onFailed(code, msg)
        }
    }

}
