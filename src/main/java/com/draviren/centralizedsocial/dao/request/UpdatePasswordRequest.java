package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;

/**
 * Values for sign/password. Both passwords are kept as typed; they are encoded when the request
 * is sent.
 */
public class UpdatePasswordRequest {

	/**
	 * Unlike the sign-in and signup requests, this one carries no game key or device token; it
	 * names the user by id.
	 */
	private String userId;
	private String oldPassword;
	private String newPassword;
	private LoginType loginType;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String pUserId) {
		this.userId = pUserId;
	}
	public String getOldPassword() {
		return oldPassword;
	}
	public void setOldPassword(String pOldPassword) {
		this.oldPassword = pOldPassword;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String pNewPassword) {
		this.newPassword = pNewPassword;
	}
	public LoginType getLoginType() {
		return loginType;
	}
	public void setLoginType(LoginType pLoginType) {
		this.loginType = pLoginType;
	}
}
