package com.draviren.centralizedsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.activities.SetAmazonIdTask;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.Gender;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.centralizedsocial.utils.Utils;
import com.draviren.easylib.modules.GameConfig;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.drarelin.ngage.R;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * Static facade between the native game layer and the social screens. init() must run before any
 * other method, since every call below uses the stored context.
 */
public class CentralizedSocialHelper {
	public static boolean isFacebookLogin = false;
	public static boolean isArabicApp = true; //NOTE: true by default, can be changed through setIsArabicApp, App is having arabic or english fonts
	public static String signupUserNames = "";
	public static int signupRetryCount = 0;
	public static boolean isUserLoginScreen = false;
	public static String SHARED_PREFS_NAME;
	public static Context context = null;
	public static boolean isExistingUser = false;
	private static ConfigInterface configObject;

	private static Session.StatusCallback statusCallback = new SessionStatusCallback();
	private static class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateFacebookFlag();
		}
	}

	/*
	 *this method is to initialize with desired context and configuration interface
	 */

	public static void init(Context pContext, ConfigInterface pConfigObj, String pSharedPrefName)
	{
		Logger.d("JAVA", "CentralizedSocialHelper init() called");
		SHARED_PREFS_NAME = pSharedPrefName;
		context = pContext;
		configObject = pConfigObj;
	}
	/*
	 *this method is to set flag isArabicApp to specify whether app as arabic or english fonts used
	 *true is for arabic and false is for english
	 */
	public static void setIsArabicApp(boolean pIsArabicApp) {
		isArabicApp = pIsArabicApp;
	}
	/*
	 *this method is to check if user is logged in facebook or not
	 *true if user is logged in and false of not
	 */
	public static boolean getIsFacebookLoggedIn() {
		return isFacebookLogin;
	}
	/*
	 *this method is to set if user is already a signed up user or not
	 */
	public static void setIsExistingUser(boolean pIsExistingUser) {
		Log.i("JAVA TAG", "SETTING IS EXISTING USER: " + pIsExistingUser);
		isExistingUser = pIsExistingUser;
	}
	/*
	 *this method is to check if user is already a signed up user or not
	 *returns true if user is already signed up else returns false
	 */
	public static boolean getIsExistingUser() {
		Log.i("JAVA TAG", "Getting IS EXISTINGw USER: " + isExistingUser);
		return isExistingUser;
	}
	/*
	 * restores the facebook session from the saved state when there is no active session
	 * and updates the facebook login flag
	 */
	public static void onCreate(Bundle pSavedInstanceState) {
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		Session session = Session.getActiveSession();
		if (session == null) {
			if (pSavedInstanceState != null) {
				session = Session.restoreSession(context, null, statusCallback, pSavedInstanceState);
			}
			if (session == null) {
				session = new Session(context);
			}
			Session.setActiveSession(session);
			session.getState().equals(SessionState.CREATED_TOKEN_LOADED);
		}
		updateFacebookFlag();
	}
	/*
	 * this method is to add callback for session status
	 */
	public static void onStart() {
		// This assumes onCreate already set an active session. A null active session makes this
		// call throw.
		Session.getActiveSession().addCallback(statusCallback);
	}
	/*
	 * this method is to remove callback for session status
	 */
	public static void onStop() {
		// This must match the addCallback in onStart so the static callback is not left attached
		// after stop.
		Session.getActiveSession().removeCallback(statusCallback);
	}
	/*
	 * this method is to save the active session
	 * @param -  Bundle outState
	 */
	public static void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	/*
	 * this method will set the facebook login flag depending on session
	 * if user is logged into facebook set isFacebookLogin as true
	 * else set isFacebookLogin as false
	 */
	private static void updateFacebookFlag() {
		Session session = Session.getActiveSession();
		// This throws if no session is active, so call it only after onCreate.
		if (session.isOpened()) {
			isFacebookLogin = true;
		} else {
			isFacebookLogin = false;
		}
	}
	/*
	 * calls the invite friends activity to take user to friends page for invite functionality
	 */
	public static void showFriendsList() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// FriendsActivity picks its mode from which boolean extra is present. Each launcher here
		// sets exactly one.
		intent.putExtra("isInvite", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}
	/*
	 * will take user to friend invite activity to invite friend through facebook wall post
	 */
	public static void inviteViaFbFeed() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInviteFeed", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}
	/*
	 * will take user to facebook activity to get the friends list who are installed the game
	 */
	public static void getInstalledGameFriendsList() {
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("isInstalledGameFriendList", true);
		intent.putExtra("sharedPref", SHARED_PREFS_NAME);
		context.startActivity(intent);
	}

	/*
	 * this method will start the friends activity to post a facebook wall post
	 * messageToPost message of the wall post
	 * title title  of the post
	 * footer footer text of the post
	 * url link of the web site
	 */
	public static void postMsgToFacebookWall(String messageToPost, String title, String footer,
	                                         String url) {
		Logger.d("JAVA", "CentralizedSocialHelper postMsgToFacebookWall() called");
		Intent intent = new Intent(context, FriendsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Unlike the other launchers, this passes no "sharedPref" extra.
		intent.putExtra("isPostMessageToWall", true);
		intent.putExtra("message", messageToPost);
		intent.putExtra("title", title);
		intent.putExtra("footer", footer);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/*
	 * this method first checks for previous login information
	 * if previous login information found, it will call callback method onLoginSuccess
	 * which will return user information
	 * else it will call getTimeAndProceed() to show the login screen
	 */

	public static void processLogin() {
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() called");

		UserDao user;
		user = Utils.getUserDaoFromPreferences(context);
		// A stored user counts as valid with a nonzero id or a non-empty Facebook id. Preferences
		// are checked first and copied into the cached file so both stores agree.
		if (user != null && (user.getId() != 0 || !Utils.isNullOrEmptyString(user.getFbId()))) {
			Utils.writeUserData(context, "cSocial_user_data", user);
			Logger.i("JAVA", "User found in Prefs. Return back.");
			setIsExistingUser(true);
			onLoginSuccess(user);
		} else {
			// This is the fallback when preferences hold no valid user. The cached file is read
			// with the same validity rule.
			user = Utils.readUserData(context, "cSocial_user_data");
			if (user != null && (user.getId() != 0 || !Utils.isNullOrEmptyString(user.getFbId()))) {
				Logger.i("JAVA", "User found. Return back.");
				setIsExistingUser(true);
				onLoginSuccess(user);
			} else {
				Logger.d("JAVA", "User not found. Showing login screen");
				getTimeAndProceed();
			}
		}
		Logger.d("JAVA", "CentralizedSocialHelper processLogin() end");
	}

	/*
	 * opens the social home screen once the server time could be fetched,
	 * otherwise shows an error dialog with a retry button
	 */
	public static void getTimeAndProceed() {

				// The server-time request runs off the UI thread. Both outcomes post back with
				// runOnUiThread, so the context passed to init() must be an Activity or the cast
				// fails.
				new Thread(new Runnable() {
				public void run() {
					boolean hasGotTime = false;
					// The time is fetched only when the network is available. A zero server time
					// counts as failure and shows the retry dialog.
					if (Utils.isNetworkAvailable(context))
						if (NetworkManager.getInstance().getServerTime("BGS_LBC") != 0)
						{
							hasGotTime = true;
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									context.startActivity(new Intent(context,
											SocialHomeActivity.class));
								}
							});
						}
					if (!hasGotTime) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								Resources res = context.getResources();
								String title = res.getString(R.string.text_error);
								String message = res.getString(R.string.msg_server_unreachable);
								String button = res.getString(R.string.text_retry);
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
										.setTitle(title).setMessage(message)
										.setPositiveButton(button,
												new DialogInterface.OnClickListener() {
													// Retry re-runs the whole check on a new thread. The
													// dialog cannot be cancelled, so the user can only
													// leave it by retrying until the server answers.
													public void onClick(DialogInterface dialog,
													                    int which) {
														getTimeAndProceed();
													}
												});
								alertDialog.setCancelable(false);
								alertDialog.show();
							}
						});
					}
				}
			}
		).start();
	}

	/*
	 * this method will call when user click on logout button
	 * this will delete the cached file which stored user's login details
	 */
	public static void logout() {
		Logger.d("JAVA", "CentralizedSocialHelper logout() called");
		Utils.saveUserDaoToPreferences(context, new UserDao());
		Utils.deleteFile(context, "cSocial_user_data");

	}
	/*
	 * this method closes the active facebook session and clears its token information
	 */
	public static void logoutFacebook() {
		Logger.d("JAVA", "CentralizedSocialHelper logoutFacebook() called");
		Session session = Session.getActiveSession();
		// This assumes an active session exists. The flag is cleared even when the session was
		// already closed.
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
		isFacebookLogin = false;
	}
	/*
	 * @param -  String userInfo received in hashmap JSON format
	 * this method is called to store user data in app's profile
	 */
	public static void saveUser(String userInfo) {
		// The same user is written to both preferences and the cached file, so processLogin and
		// getUser find it in either.
		HashMap<String, String> userHashMap = Utils.getUserHashMapFromJson(userInfo);
		UserDao user = new UserDao();
		user.copyValuesFromHashMap(userHashMap);
		Utils.saveUserDaoToPreferences(context, user);
		Utils.writeUserData(context, "cSocial_user_data", user);
	}

	public static ConfigInterface getConfigObject() {
		return configObject;
	}

	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  UserDao pUser
	 */
	public static void onLoginSuccess(UserDao pUser) {
		Logger.d("Java", "onLoginSuccess() called.");
		// A null user skips the native callback but still resets the login-screen flag.
		if (pUser != null) {
			Utils.saveUserDaoToPreferences(context, pUser);
			JSONObject userObj = new JSONObject(pUser.toHashMapData());
			loginSucceed(userObj.toString());
		}
		GameConfig.getInstance().getIsGalnofenIntegrated().booleanValue();
		isUserLoginScreen = false;
	}
	public static boolean getIsUserLoginScreen() {
		return isUserLoginScreen;
	}

	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  String pUserData
 	 * @param -  String meSelfInfo
	 */
	public static void onGetInstallGameFriendsSuccess(String pUserData, String meSelfInfo) {
		Logger.d("Java", "onGetInstallGameFriendsSuccess() called." + meSelfInfo);
		getInstallGameFriendsSuccess(pUserData, meSelfInfo);
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  String pMessage
	 */
	public static void onLoginFailure(String pMessage) {
		Logger.d("Java", "onLoginFailure() called.   " + pMessage);
		loginFailed(pMessage);
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  UserDao pUser
	 */
	public static void onInviteSuccess(UserDao pUser) {
		Logger.d("Java", "onInviteSuccess() called.");
		if (pUser != null) {
			// The user goes to native code as an invite, in the same JSON that onLoginSuccess sends.
			onSocialInviteSuccess(new JSONObject(pUser.toHashMapData()).toString());
		}
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
	 */
	public static void onProcessStarted() {
		Logger.d("Java", "onProcessStarted() called.");
		// An UnsatisfiedLinkError is swallowed, so this callback is a no-op when the native
		// library does not provide processStarted.
		try {
			processStarted();
		} catch (UnsatisfiedLinkError e) {
			//Ignore and do nothing
		}
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
	 */
	public static void onProcessEnded() {
		Logger.d("Java", "onProcessEnded() called.");
		try {
			processEnded();
		} catch (UnsatisfiedLinkError e) {
			//Ignore and do nothing
		}
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  String pMessage
	 */
	public static void onSocialInviteSuccess(String pMessage) {
		Logger.d("Java", "onSocialInviteSuccess() called.  " + pMessage);
		try {
			socialInviteSuccess(pMessage);
		} catch (UnsatisfiedLinkError e) {
			//Ignore and do nothing
		}
	}
	/*
	 *this is a callback method
	 * implemented inside  java code
 	 * @param -  String pMessage
	 */
	public static void onSocialPostSuccess(String pMessage) {
		Logger.d("Java", "onSocialPostSuccess() called.  " + pMessage);
		try {
			socialPostSuccess(pMessage);
		} catch (UnsatisfiedLinkError e) {
			//Ignore and do nothing
		}
	}
	/*
	 *this is  method
	 * implemented inside  java code
	 * helps to get user detail
	 * returns UserDao, or null if no stored user is found
	 */
	public static UserDao getUser() {
		UserDao user;
		user = Utils.getUserDaoFromPreferences(context);
		if (user != null && (user.getId() != 0 || !Utils.isNullOrEmptyString(user.getFbId()))) {
			Utils.writeUserData(context, "cSocial_user_data", user);
		} else {
			user = Utils.readUserData(context, "cSocial_user_data");
			// The same validity rule as processLogin. A cached user with id 0 and no Facebook id
			// is returned as null.
			if (user == null || (user.getId() == 0 && Utils.isNullOrEmptyString(user.getFbId()))) {
				user = null;
			}
		}
		return user;
	}
	public static void loginbyAmazon(String alias, String amazonId) {
		// The return value is discarded. The call only syncs a valid preferences user into the
		// cached file.
		getUser();
		Random rand = new Random();
		// nextInt(9999999) yields 0..9999998, so the name is a number from 1000 to 10000998, e.g.
		// 0 gives "1000". Two installs can draw the same name.
		int randNum = rand.nextInt(9999999) + 1000;
		String username = "";
		username += randNum;
		Gender gender = Gender.MALE;

		SignupRequest request = new SignupRequest();
		request.setUsername(username);
		request.setLoginType(LoginType.GUEST);
		request.setBgsGameKey("BGS_LBC");
		request.setGender(String.valueOf(gender.getNumericValue()));
		new LoginByAmazon(context).execute(request);

	}
	public static void setAmazonIdAtServer(String amazonId, String amazonName) {
		UserDao user = getUser();
		if (user != null) {
			AmazonIdRequest request = new AmazonIdRequest();
			request.setUsername(user.getUsername());
			request.setEmail(user.getEmail());
			// Stored login types 0, 1 and 2 map to GUEST, EMAIL and FACEBOOK. Any other value
			// leaves the request's login type unset.
			switch (user.getLoginType()) {
				case 0:
					request.setLoginType(LoginType.GUEST);
					break;
				case 1:
					request.setLoginType(LoginType.EMAIL);
					break;
				case 2:
					request.setLoginType(LoginType.FACEBOOK);
					break;
			}
			request.setBgsGameKey("BGS_LBC");
			request.setGender(user.getGender());
			request.setAmazonId(amazonId);
			request.setAmazonName(amazonName);
			String userId = "";
			userId += user.getId();
			request.setUserId(userId);

			new SetAmazonIdTask(context).execute(request);
		}
	}

	// Implemented in Native Code
	public native static void loginSucceed(String pUserData);
	public native static void facebookConnectionFailed(String pMessage);
	public native static void loginFailed(String pMessage);
	public native static void getInstallGameFriendsSuccess(String pUserData, String meSelfInfo);
	public native static void processStarted();
	public native static void processEnded();
	public native static void socialInviteSuccess(String pMessage);
	public native static void socialPostSuccess(String pMessage);
}
