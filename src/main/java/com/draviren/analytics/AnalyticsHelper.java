/*
 * Fans Android lifecycle events out to the per-network helpers, asking GameConfig on each call so
 * a network is touched only while its flag is set. Each method covers its own subset: Amazon
 * follows shouldShowAds and gets init, resume, pause and destroy; Unity and Admob get init,
 * create, start and stop; SuperSonic gets init and create. Google Analytics gets init, create,
 * start, resume, pause and stop. init hands the Context to every enabled helper, so it has to run
 * before onCreate.
 */
package com.draviren.analytics;

import android.content.Context;
import android.content.Intent;

import com.draviren.easylib.modules.GameConfig;

public class AnalyticsHelper {

	/**
	 * Google Analytics is initialised without checking its flag, unlike its lifecycle calls, which
	 * all test getIsGoogleAnalyticsIntegrated; refID is not read.
	 */
	public static void init(Context context, String refID) {
		GoogleAnalyticsHelper.getInstance().init(context);
		if (GameConfig.getInstance().getIsUnityIntegrated()) {
			UnityadsHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsAdmobIntegrated()) {
			AdmobHelper.getInstance().init(context);
		}
		if (GameConfig.getInstance().getIsSupersoincIntegrated()) {
			SuperSonicAdHelper.getInstance().init(context);
		}

		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().init(context);
		}

	}

	/**
	 * SuperSonic's onCreate starts an async task that casts the Context stored by init to
	 * Activity, so init must have been given an Activity first.
	 */
	public static void onCreate() {
		if (GameConfig.getInstance().getIsGoogleAnalyticsIntegrated())
			GoogleAnalyticsHelper.getInstance().onCreate();
		if (GameConfig.getInstance().getIsUnityIntegrated()) {
			UnityadsHelper.getInstance().onCreate();
		}
		if (GameConfig.getInstance().getIsAdmobIntegrated()) {
			AdmobHelper.getInstance().onCreate();
		}
		if (GameConfig.getInstance().getIsSupersoincIntegrated()) {
			SuperSonicAdHelper.getInstance().onCreate();
		}
	}

	public static void onStart() {
		if (GameConfig.getInstance().getIsGoogleAnalyticsIntegrated())
			GoogleAnalyticsHelper.getInstance().onStart();
		if (GameConfig.getInstance().getIsUnityIntegrated()) {
			UnityadsHelper.getInstance().onStart();
		}
		if (GameConfig.getInstance().getIsAdmobIntegrated()) {
			AdmobHelper.getInstance().onStart();
		}

	}

	/**
	 * Only Google Analytics and Amazon react to resume; the other helpers are not called here.
	 */
	public static void onResume() {
		if (GameConfig.getInstance().getIsGoogleAnalyticsIntegrated())
			GoogleAnalyticsHelper.getInstance().onResume();
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().onResume();
		}
	}

	public static void onPause() {
		if (GameConfig.getInstance().getIsGoogleAnalyticsIntegrated())
			GoogleAnalyticsHelper.getInstance().onPause();
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().onPause();
		}

	}

	public static void onStop() {
		if (GameConfig.getInstance().getIsGoogleAnalyticsIntegrated())
			GoogleAnalyticsHelper.getInstance().onStop();

		if (GameConfig.getInstance().getIsUnityIntegrated()) {
			UnityadsHelper.getInstance().onStop();
		}
		if (GameConfig.getInstance().getIsAdmobIntegrated()) {
			AdmobHelper.getInstance().onStop();
		}
	}

	/**
	 * Destroy is forwarded to Amazon alone, and only when ads are enabled.
	 */
	public static void onDestroy() {
		if (GameConfig.getInstance().shouldShowAds()) {
			AmazonAdsHelper.getInstance().onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

	}

	/**
	 * Always returns false; no helper is asked about the back press.
	 */
	public static boolean onBackPressed() {

		return false;
	}

}
