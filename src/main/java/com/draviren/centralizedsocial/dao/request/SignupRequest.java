package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.easylib.modules.PushNotificationsHelper;

/**
 * Values for sign/up. Guest, e-mail and Facebook signups each read the fields they send; gender
 * is the numeric code as text ("1" male, "2" female).
 */
public class SignupRequest {

	private String username;
	private String email;
	private String password;
	/**
	 * SignupActivity fills this by appending the Gender numeric value to an empty string, so a
	 * value of 1 is sent as "1".
	 */
	private String gender;
	private String facebookId;
	private String facebookName;
	private LoginType loginType;
	private String bgsGameKey;
	// The push registration id of this device, and 2 for Android as in the X-GVS-DEVICE_PLATFORM header
	private String deviceToken = PushNotificationsHelper.getGCMToken();
	/**
	 * There is no setter, so every signup reports Android.
	 */
	private String deviceType = "2";

	public String getUsername() {
		return username;
	}
	public void setUsername(String pUsername) {
		this.username = pUsername;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String pEmail) {
		this.email = pEmail;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String pPassword) {
		this.password = pPassword;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String pGender) {
		this.gender = pGender;
	}
	public String getFacebookId() {
		return facebookId;
	}
	public void setFacebookId(String pFacebookId) {
		this.facebookId = pFacebookId;
	}
	public String getFacebookName() {
		return facebookName;
	}
	public void setFacebookName(String pFacebookName) {
		this.facebookName = pFacebookName;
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
