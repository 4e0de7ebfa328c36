/*
 * Callback pair: onSuccess receives a UserDao and onFailure receives an error message.
 */
package com.draviren.centralizedsocial.utils;

import com.draviren.centralizedsocial.dao.UserDao;

public interface CentralizedSocialEvents {
	public void onSuccess(UserDao pUser);
	public void onFailure(String pErrorMessage);
}
