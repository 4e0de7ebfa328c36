/*
 * Hosts the game and forwards Android lifecycle callbacks to the analytics and social helper
 * libraries, after onCreate has initialised those libraries with this activity and the shared
 * preferences name. The activity also acts as the email delegate, launching each intent it is
 * handed as it is. It also acts as the social library's config source, answering each query from
 * GameConfig, UtilHelper or the app's string resources.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draviren.analytics.AnalyticsHelper;
import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.UtilHelper;
import com.ralvino.analytics.GaAnalyticsHelper;
import com.renronor.permissionaccess.PermissionManager;

import start.ModDialog;

/**
 * The game's activity: sets the libraries going, then logs the user in (stored user or the login
 * screens).
 */
public class MainActivity extends Activity implements ELEmailDelegate, ConfigInterface {

	/**
	 * Preferences name given to both ELHelper and CentralizedSocialHelper, so the two libraries
	 * are set up on the same preferences name.
	 */
	public static final String PREFS = "ngage_prefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each helper is initialised before its lifecycle hook is called. Permissions are
		// requested and processLogin runs only after every library has been set up.
		ELHelper.init(this, this, PREFS);
		CentralizedSocialHelper.init(this, this, PREFS);
		AnalyticsHelper.init(this, "");
		AnalyticsHelper.onCreate();
		CentralizedSocialHelper.onCreate(savedInstanceState);
		// GameAnalytics is set up only when the game config marks it as integrated, and it is
		// passed the build number.
		if (GameConfig.getInstance().getIsGameAnalyticsIntegrated()) {
			GaAnalyticsHelper.getInstance().initlizeGameAnalytics(this, UtilHelper.getBuildNumber());
		}
		ModDialog.Mod(this);
		PermissionManager.askForPermissions(this);
		CentralizedSocialHelper.processLogin();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.onStart();
		CentralizedSocialHelper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume();
		ELHelper.onResume();
		// The session start here is paired with the session end in onPause, so each foreground
		// stretch counts as one session.
		GaAnalyticsHelper.getInstance().LogSessionStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPause();
		GaAnalyticsHelper.getInstance().LogSessionEnd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.onStop();
		CentralizedSocialHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnalyticsHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CentralizedSocialHelper.onSaveInstanceState(outState);
	}

	/**
	 * Both delegate methods start the given intent unchanged; any attachment must already be
	 * inside the intent.
	 */
	public void openEmailDialog(Intent intent) {
		startActivity(intent);
	}

	public void openEmailDialogWithAttachment(Intent intent) {
		startActivity(intent);
	}

	public String getGameCode() {
		return GameConfig.getInstance().getGameCode();
	}

	public String getGameId() {
		// String.valueOf turns the id into the text form the config interface returns.
		return String.valueOf(GameConfig.getInstance().getGameId());
	}

	public float getAppVersion() {
		return UtilHelper.getAppVersion();
	}

	/**
	 * The app store link doubles as the URL for Facebook posts.
	 */
	public String getFBAppUrl() {
		return UtilHelper.getAppStoreHttpLink();
	}

	public String getFBAppTitle() {
		return GameConfig.getInstance().getGameName();
	}

	public String getFBAppName() {
		return getString(R.string.app_name);
	}

	public String getFacebookAppId() {
		return GameConfig.getInstance().getFacebookAppId();
	}
}
