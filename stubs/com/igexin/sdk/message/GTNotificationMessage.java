package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's notification message: title and content shown by the SDK.
 */
public class GTNotificationMessage extends GTPushMessage {
    private final String title;
    private final String content;

    public GTNotificationMessage(String taskId, String messageId, String clientId, String pkgName,
                                 String title, String content) {
        super(taskId, messageId, clientId, pkgName);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
