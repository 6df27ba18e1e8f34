/*
 * Serializable holder for a third-party login credential: a platform type code, the access token,
 * the user's open id and an expiry value. All fields are set through the constructor and can be
 * replaced later through setters; no values are checked.
 */
package com.elsazo.luckycup.module.account.login.contact.third;

import java.io.Serializable;

public class AccessToken implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -7937532905675998660L;
    private String openId;
    private String token;
    private long expires;
    private int snstype;

    public AccessToken(int snstype, String token, String openId, long expires) {
        this.snstype = snstype;
        this.token = token;
        this.openId = openId;
        this.expires = expires;
    }

    public long getExpires() {
        return this.expires;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getSnstype() {
        return this.snstype;
    }

    public String getToken() {
        return this.token;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnstype(int snstype) {
        this.snstype = snstype;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
