package com.draviren.centralizedsocial.communication;

import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.request.UpdatePasswordRequest;
import com.draviren.centralizedsocial.dao.request.UpdateProfileRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;

/**
 * 
 * This interface contains methods related to communication with server.
 */
public interface CSOperations {
	/**
	 * Each signup and login call returns a LoginResponse that carries a response header and, where
	 * the server sent one, the user record.
	 */
	LoginResponse signupEmailUser(SignupRequest loginData);
	LoginResponse signupFacebookUser(SignupRequest signupRequest);
	LoginResponse signupGuestUser(SignupRequest gtRequest);
	LoginResponse loginUser(LoginRequest loginRequest);
	LoginResponse setAmazonId(AmazonIdRequest amazonId);
	/**
	 * Calls that change or end a session return only the response header, with no user data.
	 */
	ResponseHeader updateProfile(UpdateProfileRequest updateProfileRequest);
	ResponseHeader updatePassword(UpdatePasswordRequest updatePasswordRequest);
	ResponseHeader forgotPassword(String emailId,String authToken);
	ResponseHeader signOut(String loginToken,String loginType);
	/**
	 * Returns the server clock value, which GsonParser.parseServerTime gives as 0 when no time
	 * could be read.
	 */
	long getServerTime(String loginToken);
}
