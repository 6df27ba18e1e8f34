/*
 * Starts the igexin push SDK when constructed and reports the stored push client ID to
 * MessageService. The constructor runs a task that initializes the SDK, turns push on and then
 * registers the client ID kept in shared preferences.
 */
package com.elsazo.luckycup.module.push.target;

import com.igexin.sdk.PushManager;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.module.push.parser.AppPushManager;
import com.elsazo.luckycup.module.push.service.MessageService;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.SharedPrefs;
import com.elsazo.service.ServiceManager;

/**
 * 初始化个推并注册推送 ID
 */
public class PushRegistrar extends BasePushTarget {

    public PushRegistrar() {
        initPush();
        AppLogger.debug("[GT-PUSH] 初始化个推推送");
    }

    private void initPush() {
        new AsyncTask() {

            @Override
            public void execute() throws Exception {
                PushManager pushManager = PushManager.getInstance();
                pushManager.initialize(MxBase.getApplication());
                pushManager.turnOnPush(MxBase.getApplication());
                registerClient();
            }
        }.run();
    }

    /**
     * 注册个推
     */
    public void registerClient() {
        // Empty string when MxGTIntentService.onReceiveClientId has not yet stored an ID, and that
        // empty value is still passed to registerPushClientId.
        String clientId = SharedPrefs.getInstance().getString("push_client_id", "");
        MessageService messageService = ServiceManager.getService(MessageService.class);
        messageService.registerPushClientId(clientId, "", AppPushManager.getInstance().getConfig().regType);
    }
}
