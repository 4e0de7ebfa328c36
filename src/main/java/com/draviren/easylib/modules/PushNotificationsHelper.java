/*
 * Static bridge between push registration and native code. It reads stored registration tokens
 * from a named SharedPreferences file and forwards registration results and notification payloads
 * to native methods. init must run first because both token getters use the stored Context; any
 * failure there is caught and the getter returns an empty string.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class PushNotificationsHelper {

	private static Context context = null;
	private static String sharedPrefsName;

	public static void init(Context cont, String tmpSharedPrefsName){
		context = cont; 
		sharedPrefsName = tmpSharedPrefsName;
	}
	
	public static String getGCMToken(){
		String gcmToken = "";

		try {
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
			// Store builds read the ADM key instead, so this getter returns whichever token that
			// build stores.
			if(GameConfig.getInstance().getIsAmazonBuild()) {
			    gcmToken = prefs.getString("adm_registration_id", "");
			} else {
			    gcmToken = prefs.getString("gcm_registration_id", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return gcmToken;
	}
	
	public static String getADMToken(){
		String admToken = "";

		try {
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
			admToken = prefs.getString("adm_registration_id", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return admToken;
	}
	
	public static void registrationSuccessful(String registrationId){
		onRegistrationSuccessful(registrationId);
	}
	
	public static void registrationFailed(String errorId){
		// Known error strings map to 1 through 6; any other value, including null, stays -1.
		int errorCode = -1;
		if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {
			errorCode = 1;
		} else if ("ACCOUNT_MISSING".equals(errorId)) {
			errorCode = 2;
		} else if ("AUTHENTICATION_FAILED".equals(errorId)) {
			errorCode = 3;
		} else if ("INVALID_SENDER".equals(errorId)) {
			errorCode = 4;
		} else if ("PHONE_REGISTRATION_ERROR".equals(errorId)) {
			errorCode = 5;
		} else if ("INVALID_PARAMETERS".equals(errorId)) {
			errorCode = 6;
		} 
		onRegistrationFailed(errorCode);
	}
	
	public static void notificationReceived(String data){
		onNotificationReceived(data);
	}
	
	/**
	 * These are implemented natively, and the native library must be loaded before they are
	 * called.
	 */
	public static native void onRegistrationSuccessful(String registrationId);
	public static native void onRegistrationFailed(int errorCode);
	public static native void onNotificationReceived(String data);
	
}
