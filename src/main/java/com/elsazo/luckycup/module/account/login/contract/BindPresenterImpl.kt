/*
 * Presenter for a LoginView that covers phone binding after a third-party login, third-party
 * registration, SMS-code login and the final user-info fetch. Each method starts one authLoader
 * request and reports back only through the view set by attachView. With no view attached, or
 * after release, view callbacks are skipped by the null-safe calls. On the SMS path, sendSmsCode
 * requests a code, loginWithSmsCode exchanges it for an access token, and completeLogin loads the
 * profile, stores it in AccountService and closes the page. The failure handlers give server error
 * codes 5010 and 5009, and 7017 when binding, their own messages.
 */
package com.elsazo.luckycup.module.account.login.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.account.login.contact.third.ThirdUserInfo
import com.elsazo.luckycup.module.account.login.model.LoginResp
import com.elsazo.luckycup.module.model.UserInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.utils.ResourceUtils
import com.elsazo.mxbase.utils.ToastUtils
import com.elsazo.service.ServiceManager

class BindPresenterImpl : LoginPresenter {
    private var view: LoginView? = null
    /**
     * A BaseView that is not a LoginView is ignored, and the previously attached view stays in
     * place.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is LoginView) {
            this.view = baseView
        }
    }

    /**
     * 根据是否需要绑定手机号，走绑定或第三方登录流程
     */
    override fun loginWithThirdParty(thirdUserInfo: ThirdUserInfo) {
        // Either branch hands an access token to the view on success; they differ in what the view
        // is told to do next.
        if (thirdUserInfo.isToBindPhone) { // 需要绑定手机号
            requestThirdBind(thirdUserInfo)
        } else {
            requestThirdLogin(thirdUserInfo)
        }
    }

    private fun requestThirdBind(thirdUserInfo: ThirdUserInfo) {
        LoaderProvider.getInstance().authLoader.bindPhone(thirdUserInfo).subscribe(
            object : ApiObserver() {
                override fun onObjectData(obj: JSONObject) {
                    // A missing accessToken becomes "", so one isEmpty check covers both null and
                    // empty. An empty token is sent to onFailure with -1 and the bind-failed text.
                    val accessToken = obj.getString("accessToken") ?: ""
                    if (!TextUtils.isEmpty(accessToken)) {
                        view?.onAccessTokenReceived(accessToken)

                        // getIntValue gives 0 when "merged" is absent, so only an explicit 1 calls
                        // onLoginSuccess; any other value, such as 0 or 2, just closes the page.
                        val merged = obj.getIntValue("merged")
                        if (merged == 1) {
                            view?.onLoginSuccess()
                        } else {
                            view?.closePage()
                        }

                    } else {
                        onFailure(
                            -1,
                            ResourceUtils.getString(R.string.login_bind_failed))
                    }
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    // 5010 and 7017 show fixed messages, and 5009 shows the server message through
                    // ToastUtils. Every other code, including the -1 above, goes to the view with
                    // the server message.
                    when (errCode) {
                        // 手机号已被绑定
                        5010 -> {
                            view?.showToast(
                                errCode,
                                "绑定失败，该手机号已被绑定"
                            )
                        }

                        // 直接提示服务端返回的信息
                        5009 -> {
                            // This toast does not go through the attached view.
                            ToastUtils.show(msg)
                        }
                        // 有进行中的订单
                        7017 -> {
                            view?.showToast(errCode, "有进行中的订单，请在订单完成后绑定")
                        }

                        else -> {
                            view?.showToast(errCode, msg)
                        }
                    }
                }
            })
    }

    private fun requestThirdLogin(thirdUserInfo: ThirdUserInfo) {
        LoaderProvider.getInstance().authLoader.registerThirdUser(
            thirdUserInfo
        ).subscribe(
            object : ApiObserver() {
                override fun onObjectData(obj: JSONObject) {
                    // Unlike binding, success here always closes the page and never calls
                    // onLoginSuccess.
                    val accessToken = obj.getString("accessToken") ?: ""
                    if (!TextUtils.isEmpty(accessToken)) {
                        view?.onAccessTokenReceived(accessToken)
                        view?.closePage()
                    } else {
                        onFailure(
                            -1,
                            ResourceUtils.getString(R.string.login_bind_failed))
                    }
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    // Uses the same mapping as binding, except that 7017 has no message of its own
                    // and falls to the else branch.
                    when (errCode) {
                        // 手机号已被绑定
                        5010 -> {
                            view?.showToast(
                                errCode,
                                "绑定失败，该手机号已被绑定"
                            )
                        }

                        // 直接提示服务端返回的信息
                        5009 -> {
                            ToastUtils.show(msg)
                        }

                        else -> {
                            view?.showToast(errCode, msg)
                        }
                    }
                }
            })
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

    override fun sendSmsCode(phoneNumber: String, captchaVerifyParam: String) {
        LoaderProvider.getInstance().authLoader.sendCaptcha(phoneNumber, captchaVerifyParam).subscribe(object: ApiObserver() {
            // Success here only means the captcha was sent; loginWithSmsCode does the actual
            // login.
            override fun onObjectData(jsonObject: JSONObject) {
                view?.onSmsCodeSent()
            }

            override fun onFailure(errCode: Int, msg: String?) {
                // A send failure is reported as onLoginFailed, while loginWithSmsCode reports its
                // own failures as a toast.
                view?.onLoginFailed(errCode, msg)
            }
        })
    }

    override fun loginWithSmsCode(phoneNumber: String, code: String) {
        LoaderProvider.getInstance().authLoader.loginWithCaptcha(phoneNumber, code).subscribe(
            object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    // The token is saved in AccountService before the view is told, so the service
                    // already holds it when onAccessTokenReceived runs.
                    val loginResp = jsonObject.toJavaObject(LoginResp::class.java)
                    if (!TextUtils.isEmpty(loginResp.accessToken)) {
                        ServiceManager.getService(
                            AccountService::class.java
                        ).setAccessToken(loginResp.accessToken)

                        view?.onAccessTokenReceived(loginResp.accessToken)
                    } else {
                        onFailure(
                            -1,
                            ResourceUtils.getString(R.string.login_failed))
                    }
                }

                override fun onFailure(errCode: Int, msg: String?) {
                    view?.showToast(errCode, msg)
                }
            })
    }

    override fun completeLogin() {
        LoaderProvider.getInstance().authLoader.getUserInfo().subscribe(
            object : ApiObserver() {
                override fun onObjectData(jsonObject: JSONObject) {
                    val userInfo = jsonObject.toJavaObject(UserInfo::class.java)

                    // When the profile maps to null, nothing happens: no success notice, and the
                    // page stays open.
                    if (null != userInfo) {
                        ServiceManager.getService(
                            AccountService::class.java
                        ).initUserInfo(
                            userInfo
                        )

                        // initUserInfo runs first, so the profile is stored before success is
                        // announced.
                        ServiceManager.getService(
                            AccountService::class.java
                        ).notifyLoginSuccess()
                        view?.closePage()
                    }
                }
            }
        )
    }

    /**
     * Clears the view; responses from requests still in flight then find no view to call.
     */
    override fun release() {
        view = null
    }
}
