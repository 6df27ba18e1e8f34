/*
 * Serializable profile carried from a third-party login into phone binding; LoginActivity passes
 * an instance to BindPhoneActivity.start. The constructor takes nickname, image, gender, open id
 * and platform, while unionid, mobilePhone and captcha start as null and toBindPhone starts false.
 * These later fields are filled only through setters, so readers must allow for null until a
 * setter has run. No field is validated or copied.
 */
package com.elsazo.luckycup.module.account.login.contact.third;

import java.io.Serializable;

public class ThirdUserInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1492422628005298873L;

    private String nickname;
    private String image;
    private String gender;
    private String openId;
    /**
     * Holds the platform as a string, unlike the int type codes used by requestThirdLogin and
     * AccessToken.
     */
    private String third;
    private String unionid;
    private String mobilePhone;
    private String captcha;
    /**
     * Stays false unless setToBindPhone(true) is called.
     */
    private boolean toBindPhone;

    public ThirdUserInfo(String nickname, String image, String gender, String openId, String third) {
        this.nickname = nickname;
        this.image = image;
        this.gender = gender;
        this.openId = openId;
        this.third = third;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getThird() {
        return third;
    }

    public String getUnionid() {
        return unionid;
    }

    public boolean isToBindPhone() {
        return toBindPhone;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setToBindPhone(boolean toBindPhone) {
        this.toBindPhone = toBindPhone;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
