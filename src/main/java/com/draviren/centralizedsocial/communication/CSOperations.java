/*
 * Declares the account calls a client makes to the remote service: signup by email, Facebook or
 * guest, login, attaching an Amazon id, profile and password changes, password reset, sign-out and
 * a clock query. Signup, login and the Amazon-id call return a LoginResponse that can carry user
 * data, while the other account calls return only a ResponseHeader status.
 */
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
	LoginResponse signupEmailUser(SignupRequest signupRequest);
	LoginResponse signupFacebookUser(SignupRequest signupRequest);
	LoginResponse signupGuestUser(SignupRequest signupRequest);
	LoginResponse loginUser(LoginRequest loginRequest);
	LoginResponse setAmazonId(AmazonIdRequest amazonIdRequest);
	ResponseHeader updateProfile(UpdateProfileRequest updateProfileRequest);
	ResponseHeader updatePassword(UpdatePasswordRequest updatePasswordRequest);
	ResponseHeader forgotPassword(String email,String gameKey);
	ResponseHeader signOut(String userId,String gameKey);
	/**
	 * Returns the server clock's offset from this device's clock in milliseconds, 0 when the
	 * request fails.
	 */
	long getServerTime(String gameKey);
}
