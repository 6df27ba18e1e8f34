/*
 * Checked exception pairing a server error code with its message; ApiObserver throws it for
 * ignorable codes and branches on getErrCode.
 */
package com.elsazo.luckycup.network.base;

public class ApiException extends Exception{
    private static final long serialVersionUID = -2676568190210626515L;

    private int err;

    public ApiException(int err, String msg) {
        super(msg);
        this.err = err;
    }

    public int getErrCode() {
        return err;
    }

    public String getErrMsg() {
        return getMessage();
    }
}
