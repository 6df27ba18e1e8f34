package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's message base: the push task, the message id and the receiving
 * client and app.
 */
public class GTPushMessage {
    private final String taskId;
    private final String messageId;
    private final String clientId;
    private final String pkgName;

    GTPushMessage(String taskId, String messageId, String clientId, String pkgName) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
