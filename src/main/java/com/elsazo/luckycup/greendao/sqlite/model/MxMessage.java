/*
 * Plain serializable record of one received message: identifiers (row id, message id, payload id,
 * push task id), a numeric type, a read flag, a share flag and string fields for data, source and
 * extra. MessageHandler.saveMessage inserts an instance as a new row through the DAO session.
 * Every field is reachable through a getter and setter pair, and the read flag has two such pairs.
 */
package com.elsazo.luckycup.greendao.sqlite.model;

import java.io.Serializable;

public class MxMessage implements Serializable {
    /**
     * Fixed stream identifier: changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2934527070627040233L;
    private Long id;

    private int messageType;
    private boolean isRead;
    private String messageId;
    private String payloadId;
    private String data;
    private String source;
    /**
     * Starts as an empty string only with the no-arg constructor; the all-args constructor
     * overwrites it with whatever it receives, null included.
     */
    private String extra = "";

    private String pushTaskId;//推送任务id
    private int isShare;

    /**
     * Parameter order differs from field order: payloadId comes before messageId, so swapping
     * those two String arguments still compiles but stores them crossed.
     */
    public MxMessage(Long id, String payloadId, String messageId, int messageType, boolean isRead, String data, String source, String extra, String pushTaskId, int isShare) {
        this.id = id;
        this.payloadId = payloadId;
        this.messageId = messageId;
        this.messageType = messageType;
        this.isRead = isRead;
        this.data = data;
        this.source = source;
        this.extra = extra;
        this.pushTaskId = pushTaskId;
        this.isShare = isShare;
    }

    public MxMessage(){}

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * getIsRead and isRead read the same field, and setIsRead and setRead write it, so callers may
     * use either pair interchangeably.
     */
    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getIsShare() {
        return this.isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPayloadId() {
        return this.payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    public String getPushTaskId() {
        return pushTaskId;
    }

    public void setPushTaskId(String pushTaskId) {
        this.pushTaskId = pushTaskId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
