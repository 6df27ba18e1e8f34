/*
 * Keeps one eagerly created AppPushManager. Because register is synchronized, concurrent first
 * calls still create only one PushRegistrar.
 */
package com.elsazo.luckycup.module.push.parser;

import com.elsazo.luckycup.module.push.PushTargetEnum;
import com.elsazo.luckycup.module.push.target.PushRegistrar;

/**
 * 推送入口：首次 register 创建 PushRegistrar（初始化个推并上报 clientId），之后再调用只重新上报
 */
public class AppPushManager {

    private static final AppPushManager INSTANCE = new AppPushManager();

    /**
     * Null until the first register call and never reset afterwards, so later calls always take
     * the else branch.
     */
    private PushRegistrar registrar;

    private AppPushManager() {
    }

    public static AppPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * 当前接入的推送通道：应用只集成了个推 SDK
     */
    public PushTargetEnum getConfig() {
        return PushTargetEnum.GETUI;
    }

    public synchronized void register() {
        if (registrar == null) {
            registrar = new PushRegistrar();
        } else {
            registrar.registerClient();
        }
    }
}
