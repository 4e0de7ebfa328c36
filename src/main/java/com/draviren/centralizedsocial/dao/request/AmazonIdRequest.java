package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.easylib.modules.PushNotificationsHelper;

/**
 * Values for me/amazon, linking an Amazon id to the signed-in user. The user id is the
 * server's numeric id as text.
 */
public class AmazonIdRequest {

	private String userId;
	private String username;
	private String email;
	private String gender;
	private String amazonId;
	private String amazonName;
	private LoginType loginType;
	private String bgsGameKey;
	// The push registration id of this device, and 2 for Android as in the X-GVS-DEVICE_PLATFORM header
	private String deviceToken = PushNotificationsHelper.getGCMToken();
	/**
	 * There is no setter, so every request made here reports Android.
	 */
	private String deviceType = "2";

	public String getUserId() {
		return userId;
	}
	public void setUserId(String pUserId) {
		this.userId = pUserId;
	}
	public void setUsername(String pUsername) {
		this.username = pUsername;
	}
	public void setEmail(String pEmail) {
		this.email = pEmail;
	}
	public void setGender(String pGender) {
		this.gender = pGender;
	}
	public String getAmazonId() {
		return amazonId;
	}
	public void setAmazonId(String pAmazonId) {
		this.amazonId = pAmazonId;
	}
	public String getAmazonName() {
		return amazonName;
	}
	public void setAmazonName(String pAmazonName) {
		this.amazonName = pAmazonName;
	}
	public LoginType getLoginType() {
		return loginType;
	}
	public void setLoginType(LoginType pLoginType) {
		this.loginType = pLoginType;
	}
	public void setBgsGameKey(String pBgsGameKey) {
		this.bgsGameKey = pBgsGameKey;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getDeviceType() {
		return deviceType;
	}
}
