/*
 * Common base for the JS bridge handlers. When the class is initialised, it registers each bridge
 * method name with its handler class. At call time it narrows the bridge's Context to a
 * JsPageController before delegating to the subclass. A context that is not a JsPageController
 * gets a -1 error response instead.
 */
package com.elsazo.luckycup.webview.handler;

import android.content.Context;

import com.elsazo.mxbase.INoProguard;
import com.elsazo.mxjsbridge.model.JsResponse;

import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.jsbridge.JsPageController;
import app.jsbridge.registry.JsHandlerRegistry;

public abstract class BaseHandler implements INoProguard, JsHandler {

    static {
        // Registration runs in a static initializer, so these names exist only once BaseHandler
        // has been loaded. captchaResult is not in this list; CaptchaResultHandler carries only
        // its JsHandlerName annotation.
        JsHandlerRegistry.register("getUserInfo", GetUserInfoHandler.class);
        JsHandlerRegistry.register("generateSign", GenerateSignHandler.class);
        JsHandlerRegistry.register("share", ShareHandler.class);
        JsHandlerRegistry.register("setPageTitle", SetPageTitleHandler.class);
        JsHandlerRegistry.register("setPageAction", SetPageActionHandler.class);
        JsHandlerRegistry.register("closePage", ClosePageHandler.class);
        JsHandlerRegistry.register("copyToClipboard", CopyToClipboardHandler.class);
        JsHandlerRegistry.register("navigation", NavigationHandler.class);
        JsHandlerRegistry.register("toastMsg", ToastMsgHandler.class);
        JsHandlerRegistry.register("showNetworkError", ShowNetworkErrorHandler.class);
        JsHandlerRegistry.register("sendToNative", SendToNativeHandler.class);
        JsHandlerRegistry.register("setGoBack", SetGoBackHandler.class);
    }

    @Override
    public void handler(Context context, String data, JsCallback callback) {
        if (context instanceof JsPageController) {
            handler((JsPageController) context, data, callback);
        } else {
            callback.onResult(JsResponse.generateResponseString(-1, "页面状态异常"));
        }
    }

    /**
     * Called only after the context check passes, with the raw data string from the page.
     */
    protected abstract void handler(JsPageController jsPageController, String data, JsCallback callback);
}
