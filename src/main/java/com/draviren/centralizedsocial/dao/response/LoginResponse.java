/*
 * Carries the result of a login, a ResponseHeader plus the UserDao, through plain accessors that
 * do no checks and accept null.
 */
package com.draviren.centralizedsocial.dao.response;

import com.draviren.centralizedsocial.dao.UserDao;

public class LoginResponse {
	
	private ResponseHeader header;
	private UserDao user;
	
	public ResponseHeader getHeader() {
		return header;
	}
	public void setHeader(ResponseHeader header) {
		this.header = header;
	}
	public UserDao getUser() {
		return user;
	}
	public void setUser(UserDao user) {
		this.user = user;
	}
}
