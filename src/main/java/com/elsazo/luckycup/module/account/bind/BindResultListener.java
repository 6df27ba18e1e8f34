/*
 * Told by BindPhoneActivity whether binding completed (true) or was abandoned (false).
 */
package com.elsazo.luckycup.module.account.bind;

public interface BindResultListener {
    void onBindResult(boolean success);
}
