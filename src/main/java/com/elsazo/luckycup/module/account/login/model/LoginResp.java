/*
 * Serializable login response holding an access token plus two int flags, exposed through plain
 * getters and setters.
 */
package com.elsazo.luckycup.module.account.login.model;

import java.io.Serializable;

public class LoginResp implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1058036914920227503L;

    private String accessToken;

    /**
     * Both flags are ints rather than booleans; an unset field reads 0.
     */
    private int isBindPhone;

    private int isNewReg;

    public String getAccessToken() {
        return accessToken;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public int getIsNewReg() {
        return isNewReg;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public void setIsNewReg(int isNewReg) {
        this.isNewReg = isNewReg;
    }
}
