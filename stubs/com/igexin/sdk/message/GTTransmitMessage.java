package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's pass-through message: the app's own payload bytes.
 */
public class GTTransmitMessage extends GTPushMessage {
    private final String payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String clientId, String pkgName,
                             String payloadId, byte[] payload) {
        super(taskId, messageId, clientId, pkgName);
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
