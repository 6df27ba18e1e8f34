/*
 * Service contract for push messages: delivers received, deleted and clicked messages, manages
 * listeners, and registers a push client id with its brand and regType.
 */
package com.elsazo.luckycup.module.push.service;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.service.IService;

/**
 * 消息服务
 */
public interface MessageService extends IService {

    /**
     * 消息接收监听器
     */
    interface MessageListener {
        void onReceiveMessage(@NonNull MxMessage message);
        void onDeleteMessage(@NonNull MxMessage message);
    }

    void onReceiveMessage(@NonNull MxMessage message);
    void onDeleteMessage(MxMessage message);
    void onClickMessage(MxMessage message);
    void registerMxMessageListener(MessageListener listener);
    void unregisterMxMessageListener(MessageListener listener);
    /**
     * brand and regType go with the client id so the push channel can be identified.
     */
    void registerPushClientId(String clientId, String brand, int regType);
}
