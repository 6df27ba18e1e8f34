/*
 * Eager singleton with one native method; the static block loads the native library when the class
 * is first initialized.
 */
package com.elsazo.sign;

public class MxSign {
    private static MxSign instance = new MxSign();
    private MxSign() {}
    static {
        System.loadLibrary("lucky_sign");
    }
    native public String signLucky(String sn, int left, int right);

    public static MxSign getInstance() {
        return instance;
    }
}
