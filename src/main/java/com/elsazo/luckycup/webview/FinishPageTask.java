/*
 * Main-thread task that closes the page hosting an AppWebViewClient's web view after a URL was
 * routed natively, and does nothing when the view is null or its context is not a
 * JsPageController.
 */
package com.elsazo.luckycup.webview;

import app.jsbridge.JsPageController;

import com.elsazo.mxbase.task.AsyncTask;

class FinishPageTask extends AsyncTask {

    final AppWebViewClient host;

    FinishPageTask(AppWebViewClient host) {
        this.host = host;
    }

    @Override
    public void execute() throws Exception {
        if (host.bridgeWebView != null
                && host.bridgeWebView.getContext() instanceof JsPageController) {
            ((JsPageController) host.bridgeWebView.getContext()).dismiss();
        }
    }
}
