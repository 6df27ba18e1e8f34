package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's command result: which command (action code) for which client. The
 * stand-in runs no commands that report results, so it makes none.
 */
public class GTCmdMessage {
    private final int action;
    private final String clientId;

    public GTCmdMessage(int action, String clientId) {
        this.action = action;
        this.clientId = clientId;
    }

    public int getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }
}
