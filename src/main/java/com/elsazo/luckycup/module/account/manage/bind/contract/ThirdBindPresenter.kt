/*
 * Drives an account-binding screen for WeChat and Alipay: it shows each provider's bound or
 * unbound state, runs the provider's third-party sign-in to get a ThirdUserInfo, and sends it to
 * the auth loader's bindThird or unbindThird call. Both bind paths end in bindThirdAccount, and
 * every successful server change goes through reloadUserInfo, which refreshes the account
 * service's user info and then calls start() again to rebuild the list. The view is attached by
 * attachView and cleared by release; callbacks that arrive after release find a null view and
 * update nothing on screen.
 */
package com.elsazo.luckycup.module.account.manage.bind.contract

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.base.AppLogger
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.account.login.contact.third.ThirdLoginListener
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo
import com.elsazo.luckycup.module.account.login.contact.third.alipay.AlipayAuthHelper
import com.elsazo.luckycup.module.account.login.contact.third.alipay.AlipayAuthResult
import com.elsazo.luckycup.module.account.login.contact.third.wechat.ThirdLoginSession
import com.elsazo.luckycup.module.account.manage.model.AccountSettingItem
import com.elsazo.luckycup.module.model.UserInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.utils.AppUtils
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager
import java.net.URLEncoder

internal class ThirdBindPresenter : AccountBindPresenter {
    /**
     * Set only when attachView receives an AccountBindView; any other BaseView leaves it null, so
     * every view call in this class is a safe call.
     */
    private var view: AccountBindView? = null

    /**
     * The same two item objects are reused on every start() call, so their descriptions carry over
     * between refreshes.
     */
    private val wechatSetting = AccountSettingItem("微信登录", 3)

    private val alipaySetting = AccountSettingItem("支付宝登录", 4)

    /**
     * Builds the Alipay auth info string; the "sign" field is the URL-encoded query itself.
     */
    private fun buildAlipayAuthQuery(): String {
        // HashMap iteration order is not insertion order, so the key order in the built query
        // follows the map's hashing rather than the order of these assignments.
        val map = HashMap<String, String>()
        map["apiname"] = "com.alipay.account.auth"
        map["method"] = "alipay.open.auth.sdk.code.get"
        map["app_id"] = "YOUR_ALIPAY_APP_ID"
        map["app_name"] = "mc"
        map["biz_type"] = "openservice"
        map["pid"] = "YOUR_ALIPAY_PID"
        map["product_id"] = "APP_FAST_LOGIN"
        map["scope"] = "kuaijie"
        map["target_id"] = AppUtils.getDeviceID()
        map["auth_type"] = "AUTHACCOUNT"
        map["sign_type"] = "RSA2"

        val builder = StringBuilder()
        map.entries.forEach { entry ->
            builder.append(entry.key)
                .append("=")
                .append(entry.value)
                .append("&")
        }
        // Drops the trailing '&' left by the loop; the map always holds entries here, so the
        // builder is never empty.
        builder.deleteCharAt(builder.length - 1)
        map["sign"] = URLEncoder.encode(builder.toString(), "utf-8")
        // The sign pair is added after the encoding step, so the encoded text covers only the
        // pairs above it.
        builder.append('&')
            .append("sign")
            .append('=')
            .append(map["sign"])
        return builder.toString()
    }

    override fun attachView(iBaseView: BaseView) {
        if (iBaseView is AccountBindView) {
            view = iBaseView
        }
    }

    /**
     * Safe to call repeatedly, because it only resets the two labels and sends a fresh two-item
     * list to the view.
     */
    override fun start() {
        try {
            val userInfo = ServiceManager.getService(AccountService::class.java).userInfo
            // State position 0 holds the WeChat flag and position 1 holds the Alipay flag; only
            // the value 1 counts as bound, and any other value shows the unbound label.
            if (userInfo.getStatePosition(0) == 1) {
                wechatSetting.settingDesc = "已绑定"
            } else {
                wechatSetting.settingDesc = "未绑定"
            }
            if (userInfo.getStatePosition(1) == 1) {
                alipaySetting.settingDesc = "已绑定"
            } else {
                alipaySetting.settingDesc = "未绑定"
            }
        } catch (e: Exception) {
            // user info unavailable, keep the current descriptions
        }

        val list = mutableListOf<IItem>()
        list.add(wechatSetting)
        list.add(alipaySetting)

        view?.showAccountList(list)
    }

    override fun bindWeChat(activity: Activity) {
        // init must run before login on the same session instance; if getInstance returns null,
        // both calls are skipped and no callback ever fires.
        ThirdLoginSession.getInstance()?.init(activity)
        ThirdLoginSession.getInstance()?.login(object : ThirdLoginListener {
            override fun onThirdUserLoaded(info: ThirdUserInfo?) {
                bindThirdAccount(info)
            }

            override fun onFailed(code: Int, message: String?) {
                view?.showError(code, message)
            }
        })
    }

    override fun bindAlipay(activity: Activity) {
        // Runs in two stages: the auth result supplies an auth code, requestAccessToken exchanges
        // it for a ThirdUserInfo, and that result is then bound the same way as WeChat.
        AlipayAuthHelper.getInstance()?.startAuth(activity, buildAlipayAuthQuery(), object : AlipayAuthHelper.AuthResultListener {
            override fun onSuccess(result: AlipayAuthResult) {
                AlipayAuthHelper.getInstance()?.requestAccessToken(result.authCode, object : ThirdLoginListener {
                    override fun onThirdUserLoaded(info: ThirdUserInfo?) {
                        bindThirdAccount(info)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view?.showError(code, message)
                    }
                })
            }

            override fun onError(e: Exception) {
                // The exception is not passed on; the view always gets code -1 with a fixed
                // message.
                view?.showError(-1, "绑定失败")
            }
        })
    }

    /**
     * Success reloads user info, which re-runs start() and refreshes the labels. Failure is logged
     * and reported to the view.
     */
    override fun unbindWeChat() {
        LoaderProvider.getInstance()
            .getAuthLoader()
            .unbindThird("wx")
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    reloadUserInfo()
                    ToastUtils.show(ResourceUtils.getString(R.string.wechat_unbind_success))
                }

                override fun onFailure(code: Int, msg: String) {
                    AppLogger.log("thirdUnbind: %s", "code：$msg")
                    view?.showError(code, msg)
                }
            })
    }

    /**
     * Follows the same flow as unbindWeChat, but with the "alipay" key and its own success string.
     */
    override fun unbindAlipay() {
        LoaderProvider.getInstance()
            .getAuthLoader()
            .unbindThird("alipay")
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    reloadUserInfo()
                    ToastUtils.show(ResourceUtils.getString(R.string.alipay_unbind_success))
                }

                override fun onFailure(code: Int, msg: String) {
                    AppLogger.log("thirdUnbind: %s", "code：$msg")
                    view?.showError(code, msg)
                }
            })
    }


    private fun bindThirdAccount(info: ThirdUserInfo?) {
        // A null result from either provider ends the flow silently, with no error shown to the
        // view.
        if (info == null) return

        LoaderProvider.getInstance()
            .getAuthLoader()
            .bindThird(info)
            .subscribe(object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // fastjson's getIntValue returns 0 when "merged" is missing, so a reply
                    // without the field is shown as a plain bind success.
                    if (jsonObject.getIntValue("merged") == 1) {
                        view?.showMergeNotice()
                    } else {
                        view?.showBindSuccess()
                    }
                    reloadUserInfo()
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Codes 5009 and 7017 replace the server message with a fixed one; 5010 is
                    // handled the same way as a success; every other code passes the server
                    // message through unchanged.
                    when (code) {
                        5009 -> {
                            view?.showError(code, "绑定失败，该账户已绑定过其他手机号")
                        }
                        5010 -> {
                            view?.showBindSuccess()
                            reloadUserInfo()
                        }
                        7017 -> {
                            view?.showError(code, "有进行中的订单，请在订单完成后绑定")
                        }
                        else -> {
                            view?.showError(code, msg)
                        }
                    }
                }
            })
    }

    /**
     * The callback only calls start(), so a refresh rebuilds the list once and does not loop; no
     * failure callback is given here.
     */
    private fun reloadUserInfo() {
        ServiceManager.getService(AccountService::class.java).refreshUserInfo(object : AccountService.UserInfoCallback {
            override fun onUserInfoRefreshed(info: UserInfo) {
                start()
            }
        })
    }

    override fun release() {
        // The session is released along with the view, so a later bindWeChat has to run init
        // again, which it already does.
        view = null
        ThirdLoginSession.getInstance()?.release()
    }
}
