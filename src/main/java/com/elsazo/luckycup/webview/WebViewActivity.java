/*
 * Activity that shows the web page named by the "url" intent extra and acts as the
 * JsPageController that bridge handlers call to set the title, page actions and back behaviour, or
 * to close the page. initContent uses the web view found in initView. It installs AppWebViewClient
 * and a chrome client for titles and file choosing, then loads the URL. A file request leaves
 * through a chooser with request code 15 and comes back through onActivityResult to the callback
 * saved by onShowFileChooser. A network listener added in initContent and removed in onDestroy
 * reloads the start URL when connectivity returns.
 */
package com.elsazo.luckycup.webview;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.base.format.ImageSaver;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.luckycup.module.share.model.ShareModel;
import com.elsazo.luckycup.webview.dialog.SaveImageTypeDialog;
import com.elsazo.luckycup.webview.handler.ShareHandler;
import com.elsazo.luckycup.webview.handler.SetPageActionHandler;
import com.elsazo.mxbase.NetStateReceiver;
import com.elsazo.mxjsbridge.webview.BridgeWebView;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsPageController;

public class WebViewActivity extends BaseTitleActivity implements JsPageController, NetStateReceiver.NetStateListener {

    private BridgeWebView webView;
    private String url;
    /**
     * Pending file-chooser callback from the page. It is set by onShowFileChooser and cleared
     * after one result is delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * MIME types requested by the page. They are forwarded to the chooser intent only when
     * present.
     */
    private String[] acceptTypes;

    /**
     * Whether back presses walk the web history first. It is set from the "goBack" extra, which
     * defaults to true, and by setGoBackEnabled.
     */
    private boolean goBackEnabled = false;

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (acceptTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        // Request code 15 must match the checks in onActivityResult and handleFileChooserResult.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 15);
    }

    /**
     * Save downloads the image URL via ImageSaver. Share builds a ShareModel with the image and a
     * fixed title and sends it to the app code chosen in the dialog.
     */
    private void showSaveImageDialog(String imageUrl) {
        SaveImageTypeDialog dialog = new SaveImageTypeDialog(this);
        dialog.setListener(new SaveImageTypeDialog.SaveImageListener() {
            @Override
            public void onSave() {
                ImageSaver.saveImageFromUrl(imageUrl);
            }

            @Override
            public void onShare(int appCode) {
                ShareModel shareModel = new ShareModel();
                shareModel.setImage(imageUrl);
                shareModel.setTitle("图片分享");

                ServiceManager.getService(ShareService.class).shareTo(WebViewActivity.this, appCode, shareModel);
            }
        });
        dialog.show();
    }

    @Override
    protected void initContent() {
        url = getIntent().getStringExtra("url");
        goBackEnabled = getIntent().getBooleanExtra("goBack", true);
        // Without a URL there is nothing to show, so the activity finishes before any web view
        // setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setTitleText("加载中...");
        webView.setWebViewClient(new AppWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles and titles that start with http are ignored, so the loading
                // placeholder stays. For the two listed page titles the cache is cleared as well,
                // so a later load does not reuse the cached page; the title is still shown.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    if ("undefined".equals(title) || "页面不存在".equals(title)) {
                        webView.clearCache(true);
                    }
                    setTitleText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback and accept types are stored for openFileChooser and the later
                // result. Returning true tells the web view the app will deliver the result
                // through that callback.
                WebViewActivity.this.filePathCallback = filePathCallback;
                acceptTypes = fileChooserParams.getAcceptTypes();
                WebViewActivity.this.openFileChooser();
                return true;
            }
        });
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the literal luckycup directly to the existing user agent string.
        webView.getSettings().setUserAgentString(userAgent + "luckycup");
        webView.loadUrl(url);

        // Only image hits open the save dialog and consume the long press. Other hits return false
        // so default handling continues.
        webView.setOnLongClickListener(view -> {
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                showSaveImageDialog(result.getExtra());
                return true;
            } else {
                return false;
            }
        });

        NetStateReceiver.addListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The back button goes through onBackPressed, so it honours web history navigation.
        backButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webview);
    }

    @Override
    public void setPageTitle(String title) {
        super.setTitleText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 15 belongs to the file chooser. With no pending callback the result is
        // dropped.
        if (requestCode == 15) {
            if (filePathCallback == null) {
                return;
            }
            handleFileChooserResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // With goBackEnabled and history available, back steps one page back in the web view;
        // otherwise the activity's default back handling runs.
        if (goBackEnabled && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        NetStateReceiver.removeListener(this);
        super.onDestroy();
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 15 || filePathCallback == null) {
            return;
        }

        // results stays null on cancel or missing data, and null is still delivered so the page
        // learns the choice ended. When both ClipData and a data string are present, the single
        // data URI replaces the clip list; for example, a pick that returns both ends up as a
        // one-element array.
        Uri[] results = null;
        if (resultCode == RESULT_OK && null != data) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallback.onReceiveValue(results);
        // Cleared after delivery so a repeated result cannot call the same callback twice.
        filePathCallback = null;
    }

    @Override
    public void setGoBackEnabled(boolean enabled) {
        goBackEnabled = enabled;
    }

    @Override
    public void setClickListener(final View.OnClickListener clickListener) {

    }

    /**
     * text, action and params come from the page. Only iconUrl is read from the parsed params
     * here, while the raw params string goes to ShareHandler for the share action.
     */
    @Override
    public void setPageAction(String text, final String action, final String params) {
        AppLogger.info("Set Action: " + params);
        // Any exception from parsing or setup is swallowed, leaving the title bar action
        // unchanged.
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            View.OnClickListener clickListener = v -> {
                // Known actions map to fixed routes or to a share. Any other action string is
                // itself routed as a URL.
                if (TextUtils.equals(action, SetPageActionHandler.POINT_DETAIL)) {
                    AppRouter.routeUrl("/magicshop/coindetail");
                } else if (TextUtils.equals(action, SetPageActionHandler.MY_COUPON)) {
                    AppRouter.routeUrl("/coupon/mine");
                } else if (TextUtils.equals(action, SetPageActionHandler.SHARE)) {
                    new ShareHandler().handler(this, params, result -> {
                    });
                } else {
                    AppRouter.routeUrl(action);
                }
            };
            // A non-empty iconUrl wins and shows an image action. Otherwise the text action is set
            // only when text is non-empty, and with neither nothing is set.
            if (jsonObject.containsKey("iconUrl") && !TextUtils.isEmpty(jsonObject.getString("iconUrl"))) {
                String imageUrl = jsonObject.getString("iconUrl");
                setImageAction(imageUrl, clickListener);
            }
            else {
                if (!TextUtils.isEmpty(text)) {
                    setTextAction(text, clickListener);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNetStateChanged(int nextNetType, boolean hasNet) {
        // Reloads only when the network is back and the web view has no back history, so a user
        // who has navigated further is not sent back to the start URL.
        if (hasNet && !TextUtils.isEmpty(url)
                && !webView.canGoBack()) {
            webView.loadUrl(url);
        }
    }
}
