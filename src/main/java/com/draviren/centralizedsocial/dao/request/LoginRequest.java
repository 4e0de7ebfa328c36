package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.easylib.modules.PushNotificationsHelper;

/**
 * Values for sign/in. The password is kept as typed; it is encoded when the request is sent.
 */
public class LoginRequest {

	private String email;
	private String password;
	private LoginType loginType;
	private String bgsGameKey;
	// The push registration id of this device, and 2 for Android as in the X-GVS-DEVICE_PLATFORM header
	private String deviceToken = PushNotificationsHelper.getGCMToken();
	/**
	 * There is no setter, so every sign-in reports Android.
	 */
	private String deviceType = "2";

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
