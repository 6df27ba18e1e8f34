package com.elsazo.mxjsbridge.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.LogUtils;

import app.jsbridge.JsPageController;

import com.elsazo.mxjsbridge.model.BridgeMessage;

import java.net.URLDecoder;

public abstract class BridgeWebViewClient extends WebViewClient {

    public interface OnPageChangeListener {
        void onPageChanged(String previousUrl, String currentUrl);
    }

    private BridgeWebView webView;
    private OnPageChangeListener pageChangeListener;
    /**
     * Starts empty so the first finished page is not reported as a change.
     */
    private String currentUrl = "";

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After a.html, finishing b.html calls the listener with (a.html, b.html); finishing
        // a.html a second time reports nothing.
        if (!TextUtils.isEmpty(currentUrl) && !TextUtils.equals(currentUrl, url) && pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentUrl, url);
        }

        currentUrl = url;

        super.onPageFinished(view, url);
        // Once the list is null, later page loads skip this unless setStartupMessage supplies a
        // new list.
        if (webView.getStartupMessage() != null) {
            for (BridgeMessage m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Activity topActivity = ActivityStack.instance.getTopActivity();
        if (topActivity instanceof JsPageController) {
            // on a load error, clear the listener of the top page
            ((JsPageController) topActivity).setClickListener(null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.log("JsBridge url1", url);

        String decodeUrl = url;
        try {
            decodeUrl = URLDecoder.decode(url, "UTF-8");
            // 先反解码，再做分拣
            if (decodeUrl.startsWith("mxbc://return/")) {
                webView.handleResponse(decodeUrl);
                return true;

            } else if (decodeUrl.startsWith("mxbc://")) {
                //queue
                webView.fetchMessageQueue();
                return true;
            } else {
                if (isNativeUrl(decodeUrl)) {
                    // The subclass's return value alone decides whether the WebView goes on to
                    // load the URL.
                    return handleNativeUrl(view, url, decodeUrl);
                }
            }
        } catch (Exception e) {
            LogUtils.log("JsBridge url error", String.valueOf(e));
            if (decodeUrl.startsWith("mxbc://")) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, decodeUrl);
    }

    protected abstract boolean isNativeUrl(String nativeUrl);

    /**
     * @return true:webclient do nothing  false:webclient do default
     */
    protected abstract boolean handleNativeUrl(WebView view, String url, String nativeUrl);
}
