/*
 * Starts a native share from page params by parsing them into a ShareModel and dispatching on its
 * type to ShareService, which each branch looks up through ServiceManager. An empty type launches
 * the generic share, and wx_mini_program parses the same params again as a ShareMiniModel. The wx
 * and wx_circle types call shareTo on the top activity with 1 and 2 respectively. Unknown types
 * and any exception are only logged.
 */
package com.elsazo.luckycup.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.luckycup.module.share.model.ShareMiniModel;
import com.elsazo.luckycup.module.share.model.ShareModel;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.service.ServiceManager;

import app.jsbridge.JsCallback;
import app.jsbridge.JsPageController;

public class ShareHandler extends BaseHandler {

    @Override
    protected void handler(@NonNull JsPageController pageController, String params, @NonNull JsCallback callback) {
        try {
            // Any failure in parsing or in the service calls lands in the catch below, which logs
            // just the exception message.
            ShareModel shareModel = JSON.parseObject(params, ShareModel.class);
            String type = shareModel.getType();
            if (TextUtils.isEmpty(type)) {
                // 直接launch分享
                ServiceManager.getService(ShareService.class).launchShare(shareModel);
            } else if ("wx_mini_program".equals(type)) {
                // 分享小程序"wx_mini_program"
                ShareMiniModel miniModel = JSON.parseObject(params, ShareMiniModel.class);
                ServiceManager.getService(ShareService.class).shareMiniProgram(miniModel);
            } else if ("wx".equals(type)) {
                // 直接分享到微信
                ServiceManager.getService(ShareService.class).shareTo(ActivityStack.instance.getTopActivity(), 1, shareModel);
            } else if ("wx_circle".equals(type)) {
                // 直接分享到朋友圈
                ServiceManager.getService(ShareService.class).shareTo(ActivityStack.instance.getTopActivity(), 2, shareModel);
            } else {
                // For example, type "qq" ends here and no share starts.
                AppLogger.error("忽略的分享类型: %s", type);
            }

        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
    }
}
