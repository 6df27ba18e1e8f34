/*
 * Receives callbacks from the igexin push SDK service and reacts to them. Notification,
 * command-result and service-pid callbacks are only logged. The client ID is stored in shared
 * preferences under "push_client_id", where PushRegistrar.registerClient later reads it.
 * Transmitted payloads are parsed into MxMessage objects and handed to MessageService. When the
 * SDK reports going offline while the account is logged in, push is switched back on.
 */
package com.elsazo.luckycup.module.push.target;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.push.parser.MessageParser;
import com.elsazo.luckycup.module.push.service.MessageService;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.SharedPrefs;
import com.elsazo.service.ServiceManager;

public class MxGTIntentService extends GTIntentService {
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        AppLogger.info("[GT-PUSH] onNotificationMessageArrived: " + JSON.toJSONString(gtNotificationMessage));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        AppLogger.info("[GT-PUSH] onNotificationMessageClicked: " + JSON.toJSONString(gtNotificationMessage));
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        AppLogger.debug("[GT-PUSH] onReceiveClientId: " + clientId);
        // Only stored here; PushRegistrar.registerClient reads this same key, and this callback
        // does not call it itself.
        SharedPrefs.getInstance().putString("push_client_id", clientId);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        AppLogger.info("[GT-PUSH] onReceiveCommandResult: " + JSON.toJSONString(gtCmdMessage));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // Parsing comes before the payload is logged; a null result means the payload gave no
        // usable message, and it is dropped after logging.
        MxMessage message = MessageParser.parseMessage(gtTransmitMessage);
        try {
            // Logging the raw payload is guarded so that a failure there, such as a null payload,
            // does not stop delivery of an already parsed message.
            AppLogger.debug("[GT-PUSH] " + new String(gtTransmitMessage.getPayload()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message != null) {
            ServiceManager.getService(MessageService.class).onReceiveMessage(message);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.debug("[GT-PUSH] onReceiveOnlineState: " + (online ? "消息上线" : "消息下线"));
        // Reconnects only when offline and logged in; going online, or going offline while logged
        // out, is just logged.
        if (!online && ServiceManager.getService(AccountService.class).isLogin()) {
            new AsyncTask() {

                @Override
                public void execute() {
                    // 已登录但推送下线时重新打开推送
                    PushManager.getInstance().turnOnPush(MxBase.getApplication());
                    AppLogger.debug("[GT-PUSH] 开启推送开关");
                }
            }.run();
        }
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLogger.debug("[GT-PUSH] onReceiveServicePid: " + pid);
    }
}
