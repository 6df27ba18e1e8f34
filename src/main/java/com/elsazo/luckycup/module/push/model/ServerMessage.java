/*
 * Link message subtype whose getMessageType reports 6 regardless of the stored msgType.
 */
package com.elsazo.luckycup.module.push.model;

import java.io.Serializable;

/**
 * 后台服务消息
 */
public class ServerMessage extends LinkMessage implements Serializable {
    private static final long serialVersionUID = -1112759442108303691L;

    @Override
    public int getMessageType() {
        return 6;
    }
}
