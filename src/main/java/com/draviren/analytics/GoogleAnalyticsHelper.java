/*
 * Holds one lazily created instance that receives lifecycle calls from AnalyticsHelper. Only
 * onCreate does anything, logging a verbose line under the GoogleAnalytics tag; the other hooks
 * and logScreenName are empty.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsHelper {

	private static GoogleAnalyticsHelper instance_;
	private static final String TAG = "GoogleAnalytics";

	public static GoogleAnalyticsHelper getInstance() {
		if (instance_ == null) {
			instance_ = new GoogleAnalyticsHelper();
		}
		return instance_;
	}

	public void init(Context context) {

	}

	public void onCreate() {
		Log.v(TAG, "onCreate()");
	}

	public void onStart() {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onDestroy() {

	}

	public void onStop() {

	}

	public void logScreenName(String screenName) {

	}
}
