/*
 * Holds a user's account profile as a serializable, cloneable bean: identity, nickname and phone
 * fields, level and growth value, points, account bindings and many 0/1 flags. Most members are
 * plain accessors. The few with logic derive values from stored fields: the display nickname, the
 * combined edit permission and single bits of the state mask. MemberLevelView gets an instance
 * from the account service and reads its level and growth value to fill the level card.
 */
package com.elsazo.luckycup.module.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.utils.StringUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.io.Serializable;

public class UserInfo implements Serializable, Cloneable {
	/**
	 * The fixed serial id keeps Java serialization of stored instances readable across builds;
	 * changing it makes previously written data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6508955791787969298L;
	private String nickname;// 昵称
	private String birthday;// 生日
	private int customerLevel;// 等级
	private int gender;
	private String image;// 头像地址
	/**
	 * Bit mask that is read one bit at a time through getStatePosition.
	 */
	private long state;

	private int isBindWeixin;
	private int isBindQQ;
	private int isBindAlipay;
	private int isBindWeibo;

	private String customerId;// 用户标识
	private String levelName;
	/**
	 * 成长值
	 */
	private int growthValue;

	private String mobilePhone;// 手机号

	private String mobile;

	private String protectPhone;

	/**
	 * Nested level details; clone copies this reference, not the object.
	 */
	private UserLevel customerLevelVo;

	private int customerPoint;// 积分

	private String registerTime;// 注册时间
	private int isOrderFirst;//是否是第一次下单
	private int customerPointExpire;//即将到期积分

	private boolean showExpire;
	/**
	 * Starts at 1 for instances built with the constructor, while the other int flags default to
	 * 0.
	 */
	private int isPerPush = 1;

	private int isVisitWeb;

	/**
	 * 消息推送开关
	 */
	private int isPush;

	/**
	 * 个人信息全部编辑开关
	 */
	private int isEdit;

	/****************新版个人信息编辑*************************/
	private int isEditNickname;
	private int isEditImage;
	private int isEditGender;
	private int isEditBirthday;

	private int isShowNew;

	private boolean isSignin;

	private boolean isOverFourteen;

	public String getBirthday() {
		return birthday;
	}


	public String getCustomerId() {
		return customerId;
	}

	public int getCustomerLevel() {
		return customerLevel;
	}

	public UserLevel getCustomerLevelVo() {
		return customerLevelVo;
	}

	public int getCustomerPoint() {
		return customerPoint;
	}

	public int getCustomerPointExpire() {
		return customerPointExpire;
	}

	public int getGender() {
		return gender;
	}

	public int getGrowthValue() {
		return growthValue;
	}

	public String getImage() {
		return image;
	}


	/**
	 * Returns 1 only when all four per-field edit flags equal 1, and 0 otherwise. For example,
	 * image at 0 with the other three at 1 gives 0.
	 */
	public int getIsEdit(){
	    return (isEditBirthday==1&&isEditGender==1&&isEditImage==1&&isEditNickname==1)?1:0;
	}

	public int getIsEditBirthday() {
		return isEditBirthday;
	}

	public int getIsEditGender() {
		return isEditGender;
	}

	public int getIsEditImage() {
		return isEditImage;
	}

	public int getIsEditNickname() {
		return isEditNickname;
	}

	public int getIsOrderFirst() {
		return isOrderFirst;
	}

	public int getIsPerPush() {
		return isPerPush;
	}

	public int getIsPush() {
		return isPush;
	}

	public int getIsShowNew() {
		return isShowNew;
	}

	public int getIsVisitWeb() {
		return isVisitWeb;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getNickname() {
		// A non-empty nickname goes through StringUtils.decode before it is returned; a null or
		// empty one falls to the generator below, which also receives the phone number.
		if(!TextUtils.isEmpty(nickname)){
			return StringUtils.decode(nickname);
		}else {
			// 无昵称时由手机号生成展示名
			return TextFormatUtils.getNickname(nickname, mobilePhone);
		}
	}

	public String getProtectPhone() {
		return protectPhone;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public long getState() {
		return state;
	}

	public int getStatePosition(int pos){
		// Tests one bit of state. With state 5 (binary 101), position 2 gives 4 > 0 and so returns
		// 1, while position 1 gives 0.
		return (state&(1L << pos))>0L?1:0;
	}

	public boolean isOverFourteen() {
		return isOverFourteen;
	}

	public boolean isShowExpire() {
		return showExpire;
	}

	public boolean isSignin() {
		return isSignin;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerLevel(int customerLevel) {
		this.customerLevel = customerLevel;
	}

	public void setCustomerLevelVo(UserLevel customerLevelVo) {
		this.customerLevelVo = customerLevelVo;
	}

	public void setCustomerPoint(int customerPoint) {
		this.customerPoint = customerPoint;
	}

	public void setCustomerPointExpire(int customerPointExpire) {
		this.customerPointExpire = customerPointExpire;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGrowthValue(int growthValue) {
		this.growthValue = growthValue;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}

	public void setIsEditBirthday(int isEditBirthday) {
		this.isEditBirthday = isEditBirthday;
	}

	public void setIsEditGender(int isEditGender) {
		this.isEditGender = isEditGender;
	}

	public void setIsEditImage(int isEditImage) {
		this.isEditImage = isEditImage;
	}

	public void setIsEditNickname(int isEditNickname) {
		this.isEditNickname = isEditNickname;
	}

	public void setIsOrderFirst(int isOrderFirst) {
		this.isOrderFirst = isOrderFirst;
	}

	public void setIsPerPush(int isPerPush) {
		this.isPerPush = isPerPush;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public void setIsShowNew(int isShowNewDream) {
		this.isShowNew = isShowNewDream;
	}

	public void setIsVisitWeb(int isVisitWeb) {
		this.isVisitWeb = isVisitWeb;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOverFourteen(boolean overFourteen) {
		isOverFourteen = overFourteen;
	}

	public void setProtectPhone(String protectPhone) {
		this.protectPhone = protectPhone;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public void setShowExpire(boolean showExpire) {
		this.showExpire = showExpire;
	}

	public void setSignin(boolean signin) {
		isSignin = signin;
	}

	public void setState(long state) {
		this.state = state;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares customerLevelVo and every string with
	 * the original, and changes to the nested level object show in both.
	 */
	@NonNull
	@Override
	public UserInfo clone() throws CloneNotSupportedException {
		return (UserInfo) super.clone();
	}


	public int getIsBindAlipay() {
		return isBindAlipay;
	}

	public int getIsBindQQ() {
		return isBindQQ;
	}

	public int getIsBindWeibo() {
		return isBindWeibo;
	}

	public int getIsBindWeixin() {
		return isBindWeixin;
	}

	public void setIsBindAlipay(int isBindAlipay) {
		this.isBindAlipay = isBindAlipay;
	}

	public void setIsBindQQ(int isBindQQ) {
		this.isBindQQ = isBindQQ;
	}

	public void setIsBindWeibo(int isBindWeibo) {
		this.isBindWeibo = isBindWeibo;
	}

	public void setIsBindWeixin(int isBindWeixin) {
		this.isBindWeixin = isBindWeixin;
	}

}
