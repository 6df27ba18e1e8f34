package com.elsazo.luckycup.module.push.parser;

import com.elsazo.luckycup.module.push.PushTargetEnum;
import com.elsazo.luckycup.module.push.target.PushRegistrar;

/**
 * 推送入口：首次 register 创建 PushRegistrar（初始化个推并上报 clientId），之后再调用只重新上报
 */
public class PushManager2 {

    private static final PushManager2 INSTANCE = new PushManager2();

    private PushRegistrar registrar;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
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
