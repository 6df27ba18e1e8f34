package com.elsazo.mxjsbridge.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.LogUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxjsbridge.model.BridgeMessage;

import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;
import app.jsbridge.registry.DefaultJsHandler;
import app.jsbridge.registry.JsHandlerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {

    /**
     * Pending callbacks, keyed by function name or by response id; each entry is removed once it
     * is answered.
     */
    Map<String, JsCallback> callbacks = new HashMap<>();
    Map<String, JsHandler> handlers = new HashMap<>();
    JsHandler defaultHandler = new DefaultJsHandler();
    /**
     * While this is non-null the first page has not finished, and enqueueMessage appends here
     * instead of sending.
     */
    private List<BridgeMessage> startupMessage = new ArrayList<>();

    BridgeWebViewClient webViewClient;

    public BridgeWebView(Context context) {
        super(createContext(context));
        initWebView();
    }

    private static Context createContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(MxBase.debug);

        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);

        // A fixed text zoom keeps page fonts independent of the system font size. Mixed content is
        // refused, so an HTTPS page cannot load HTTP resources.
        getSettings().setTextZoom(100);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //wideViewport 这将会导致网页不会变形但是左右滑动
        getSettings().setUseWideViewPort(true);

        setEnabled(true);
    }

    /**
     * Checks the cache first, then asks JsHandlerRegistry for a class name, builds it through its
     * no-argument constructor and caches the instance. Any reflection failure is swallowed and
     * yields null, which the caller replaces with defaultHandler.
     */
    private JsHandler findHandler(String handlerName) {
        JsHandler handler = handlers.get(handlerName);
        try {
            if (handler == null) {
                String className = JsHandlerRegistry.findHandlerClassName(handlerName);
                if (className != null && !className.isEmpty()) {
                    handler = (JsHandler) Class.forName(className).newInstance();
                    handlers.put(handlerName, handler);
                }
            }
        } catch (Exception ignored) {

        }
        if (MxBase.debug && handler == null) {
            ToastUtils.show(handlerName + " receive bridge not find");
        }
        return handler;
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    @Override
    public void reload() {
        this.loadUrl("javascript:window.location.reload()");
    }

    public void setDefaultHandler(JsHandler handler) {
        this.defaultHandler = handler;
    }

    public void setOnPageChangeListener(BridgeWebViewClient.OnPageChangeListener listener) {
        if (webViewClient != null) {
            webViewClient.setPageChangeListener(listener);
        }
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    void dispatchMessage(BridgeMessage m) {
        String jsonStr = m.toJsonString();
        //escape special characters for json string
        jsonStr = jsonStr.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        jsonStr = jsonStr.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        jsonStr = jsonStr.replace("'", "\\'");
        if (MxBase.debug) {
            LogUtils.log("JsBridge send", jsonStr);
        }

        String javascriptCommand = String.format("javascript:mx_native._handleMessageFromNative('%s');", jsonStr);
        // loadUrl must run on the UI thread, so calls from other threads are posted to the view's
        // queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            post(() -> loadUrl(javascriptCommand));
        }
    }

    /**
     * Replies from handlers go through here: they are held while the startup list exists and sent
     * at once after that.
     */
    private void enqueueMessage(BridgeMessage bridgeMessage) {
        if (startupMessage != null) {
            startupMessage.add(bridgeMessage);
        } else {
            dispatchMessage(bridgeMessage);
        }
    }

    void handleResponse(String url) {
        LogUtils.log("JsBridge url2", url);
        String callbackId = BridgeUrlParser.getMessageId(url);
        JsCallback callback = callbacks.get(callbackId);
        String responseData = BridgeUrlParser.getPayload(url);
        if (callback != null) {
            callback.onResult(responseData);
            callbacks.remove(callbackId);
        }
    }

    void fetchMessageQueue() {
        // fetch messages from JavaScript
        String javascriptCommand = "javascript:mx_native._fetchQueue();";
        // Off the main thread the fetch is skipped entirely, not posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrlWithCallback(javascriptCommand, result -> {
                if (MxBase.debug) {
                    LogUtils.log("JsBridge receive", result);
                }

                List<BridgeMessage> list;
                try {
                    list = BridgeMessage.parseList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    BridgeMessage m = list.get(i);

                    String responseId = m.getResponseId();
                    // if it`s a repsonse
                    if (!TextUtils.isEmpty(responseId)) {
                        JsCallback function = callbacks.get(responseId);
                        String responseData = m.getResponseData();
                        if (function != null) {
                            function.onResult(responseData);
                        }
                        callbacks.remove(responseId);
                    } else {
                        JsCallback responseFunction = null;
                        //if it`s a request
                        String callbackId = m.getCallbackId();
                        // A request with a callbackId gets a responder that queues a reply whose
                        // responseId is that id. Without a callbackId, whatever the handler
                        // replies is discarded.
                        if (!TextUtils.isEmpty(callbackId)) {
                            responseFunction = (data) -> {
                                BridgeMessage responseMsg = new BridgeMessage();
                                responseMsg.setResponseId(callbackId);
                                responseMsg.setResponseData(data);
                                enqueueMessage(responseMsg);
                            };
                        } else {
                            responseFunction = (data) -> {
                                // do nothing
                            };
                        }
                        JsHandler handler = null;
                        if (!TextUtils.isEmpty(m.getHandlerName())) {
                            handler = findHandler(m.getHandlerName());
                        }
                        // With no named handler, defaultHandler takes the request; if that was
                        // also set to null, the message is dropped.
                        if (handler == null) {
                            handler = defaultHandler;
                        }
                        if (handler != null) {
                            handler.handler(getContext(), m.getData(), responseFunction);
                        }
                    }
                }
            });
        }
    }

    /**
     * The callback is stored under the called function's name, so
     * javascript:mx_native._fetchQueue(); stores it under _fetchQueue. A second call to the same
     * function before its reply arrives replaces the earlier callback.
     */
    public void loadUrlWithCallback(String jsUrl, JsCallback returnCallback) {
        this.loadUrl(jsUrl);
        callbacks.put(BridgeUrlParser.getFunctionName(jsUrl), returnCallback);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(createContext(context), attrs);
        initWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createContext(context), attrs, defStyleAttr);
        initWebView();
    }

}
