package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's error: a message and a result code.
 */
public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
