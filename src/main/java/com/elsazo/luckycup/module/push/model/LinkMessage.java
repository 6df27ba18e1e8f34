/*
 * Serializable push payload with title, description, target url, message type and push time,
 * filled and read through bean getters and setters.
 */
package com.elsazo.luckycup.module.push.model;

import java.io.Serializable;

public class LinkMessage implements Serializable {
    private static final long serialVersionUID = 1370947704044451643L;
//    消息标题
    private String title;
    //  消息内容
    private String desc;
    //    消息地址
    private String url;
    /**
     * 消息类型
     */
    private int msgType;
    //    推送时间
    private String pushTime;

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the stored msgType here, the same as getMsgType; subclasses may override this one
     * alone, so the two getters can then differ.
     */
    public int getMessageType() {
        return msgType;
    }

    /**
     * Always the stored field, even in a subclass that overrides getMessageType.
     */
    public int getMsgType() {
        return msgType;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
