/*
 * Provides one lazily created instance with empty init, interstitial, rewarded-video and lifecycle
 * methods, plus rewarded-video result codes and a native callback for them. Only
 * showAdmobInterstitial forwards anything, from the static entry point to the instance method.
 */
package com.draviren.analytics;

import android.content.Context;

public class AdmobHelper {
	
	/**
	 * Result codes 100 to 103 for rewarded-video outcomes; SuperSonicAdHelper and UnityadsHelper
	 * declare the same four values.
	 */
	public static final int videoOfferNotAvailable = 100;
	public static final int videoCompleted = 101;
	public static final int videoAborted = 102;
	public static final int videoError = 103;
	
	private Context context;
	private static final String TAG = "Admob";
	private static AdmobHelper instance_;
	
	public static AdmobHelper getInstance() {
        if (instance_ == null) {
            instance_ = new AdmobHelper();
        }
        return instance_;
    }
	
	public void init( Context context ){
	}
	
	/**
	 * Reads instance_ directly, so getInstance must have run before this static entry point is
	 * used.
	 */
	public static void showAdmobInterstitial() {
		instance_.showAMInterstitial();
	}
	public void showAMInterstitial() {
	}
	
	public void showADMobMediationRewardedVideo( ){
	}

	public static native void adRewardedVideoCallback(int flag);

	public void onCreate() {
		
	}

	public void onStart() {
		
	}

	public void onStop() {
		
	}

	public void onDestroy() {
		
	}

}
