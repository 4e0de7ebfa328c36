/*
 * Holds the values of a profile update as plain get and set pairs, with no checks and no defaults,
 * so every field stays null until it is set. The loginType field is the LoginType enum, while
 * every other field is held as text.
 */
package com.draviren.centralizedsocial.dao.request;

import com.draviren.centralizedsocial.dao.LoginType;

/**
 * Values for sign/update. The user id is the server's numeric id as text.
 */
public class UpdateProfileRequest {

	private String userId;
	private String username;
	private String email;
	private String facebookId;
	private String facebookName;
	private String gender;
	/**
	 * Kept as the text it was given; nothing here checks its format.
	 */
	private String dateOfBirth;
	/**
	 * The only field not held as a String, so the sender must convert it to text before it goes
	 * out.
	 */
	private LoginType loginType;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String pUserId) {
		this.userId = pUserId;
	}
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
	public String getGender() {
		return gender;
	}
	public void setGender(String pGender) {
		this.gender = pGender;
	}
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	public void setDateOfBirth(String pDateOfBirth) {
		this.dateOfBirth = pDateOfBirth;
	}
	public LoginType getLoginType() {
		return loginType;
	}
	public void setLoginType(LoginType pLoginType) {
		this.loginType = pLoginType;
	}
}
