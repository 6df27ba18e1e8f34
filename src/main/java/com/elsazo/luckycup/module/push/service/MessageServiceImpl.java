/*
 * Handles push messages for the app. onReceiveMessage moves to the main thread, tells each
 * listener, then posts a system notification for types 2 and 6 through NotificationHelper.
 * onClickMessage routes either to a server message's url or to the home tab. registerPushClientId
 * reports the client id to the backend only while the user is logged in, and the result is only
 * logged.
 */
package com.elsazo.luckycup.module.push.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.greendao.sqlite.DaoCache;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.push.model.LinkMessage;
import com.elsazo.luckycup.module.push.model.ServerMessage;
import com.elsazo.luckycup.module.push.notification.NotificationHelper;
import com.elsazo.luckycup.module.push.parser.MessageParser;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.luckycup.webview.WebViewActivity;
import com.elsazo.mxbase.MxBase;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class MessageServiceImpl implements MessageService {

    /**
     * Read and iterated only inside main-thread tasks here; registration checks for duplicates, so
     * each listener is called once per event.
     */
    private final List<MessageListener> mxMessageListeners = new ArrayList<>();

    @Override
    public void onClickMessage(MxMessage message) {
        String url = "";
        // Only type 6 carries a url to follow; every other type, type 2 included, opens the home
        // tab.
        if (message.getMessageType() != 6) {
            url = AppRouter.LUCKY_CUP_SCHEME + "/home/tab";
        } else {
            ServerMessage serverMessage = JSON.parseObject(message.getData(), ServerMessage.class);
            if (serverMessage != null) {
                url = serverMessage.getUrl();
            }
        }

        // A null or empty server url also falls back to the home tab.
        AppRouter.routeUrl(TextUtils.isEmpty(url) ? AppRouter.LUCKY_CUP_SCHEME + "/home/tab" : url);
        MessageParser.checkNotEmpty(message.getPushTaskId());
    }

    @Override
    public void onDeleteMessage(MxMessage message) {
        // Ignores null silently, unlike onReceiveMessage, whose parameter is marked non-null.
        if (message == null) {
            return;
        }
        // Listeners are called on the main thread, in registration order.
        ThreadPoolManager.getInstance().postToMain(() -> {
            for (MessageListener listener : mxMessageListeners) {
                listener.onDeleteMessage(message);
            }
        });
    }

    @Override
    public void onReceiveMessage(@NonNull MxMessage message) {
        // Listeners run before the system notification, both inside the same main-thread task.
        ThreadPoolManager.getInstance().postToMain(() -> {
            // 接受消息后通知监听器处理消息
            for (MessageListener listener : mxMessageListeners) {
                listener.onReceiveMessage(message);
            }
            nativeNotify(message);
        });

        // shouldSave returns false, so this branch is not taken and the save does not run.
        if (MessageParser.shouldSave(message)) {
            // 消息保存到本地数据库
            DaoCache.getInstance().getMessageHandler().saveMessage(message);
        }
    }

    /**
     * Type -1 and other unknown types post no system notification.
     */
    private void nativeNotify(MxMessage message) {
        switch (message.getMessageType()) {
            case 2:
                // Parses data back into the model that fillMessageData wrote for this type.
                notifyLinkMessage(JSON.parseObject(message.getData(), LinkMessage.class), message.getPushTaskId());
                break;
            case 6:
                notifyServerMessage(JSON.parseObject(message.getData(), ServerMessage.class), message.getPushTaskId());
                break;
        }
    }

    private void notifyLinkMessage(LinkMessage linkMessage, String pushTaskId) {
        // Tapping opens WebViewActivity with the url and pushTaskId as extras;
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than an activity.
        Intent intent = new Intent(MxBase.getApplication(), WebViewActivity.class);
        intent.putExtra("url", linkMessage.getUrl());
        intent.putExtra("pushTaskId", pushTaskId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHelper.showIntentNotification(
                MxBase.getApplication(),
                intent,
                linkMessage.getTitle(),
                linkMessage.getDesc(),
                NotificationHelper.nextId()
        );
    }

    /**
     * Same flow as notifyLinkMessage, using the server message's url, title and description.
     */
    private void notifyServerMessage(ServerMessage serverMessage, String pushTaskId) {
        Intent intent = new Intent(MxBase.getApplication(), WebViewActivity.class);
        intent.putExtra("url", serverMessage.getUrl());
        intent.putExtra("pushTaskId", pushTaskId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHelper.showIntentNotification(
                MxBase.getApplication(),
                intent,
                serverMessage.getTitle(),
                serverMessage.getDesc(),
                NotificationHelper.nextId()
        );
    }

    @Override
    public void registerMxMessageListener(MessageListener listener) {
        // Registering the same listener twice leaves one entry.
        if (!mxMessageListeners.contains(listener)) {
            mxMessageListeners.add(listener);
        }
    }

    @Override
    public void registerPushClientId(String clientId, String brand, int regType) {
        // An empty or null client id is dropped before logging or any network call.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        AppLogger.log("[GT-PUSH] 注册推送ID");
        AccountService accountService = ServiceManager.getService(AccountService.class);
        // When not logged in, nothing is sent.
        if (accountService.isLogin()) {
            LoaderProvider.getInstance().getAppLoader()
                    .registerPushClientId(clientId, brand, regType)
                    .subscribe(new ApiObserver() {
                        @Override
                        protected void onObjectData(@NonNull JSONObject data) {
                            AppLogger.log("[GT-PUSH] 个推注册成功");
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMsg) {
                            AppLogger.log("[GT-PUSH] 个推注册失败");
                        }
                    });
        }
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public String serviceClassPath() {
        return MessageServiceImpl.class.getName();
    }

    @Override
    public void unregisterMxMessageListener(MessageListener listener) {
        // Removing a listener that was never registered does nothing.
        mxMessageListeners.remove(listener);
    }

}
