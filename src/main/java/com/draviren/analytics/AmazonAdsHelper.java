/*
 * Holds one lazily created instance whose lifecycle hooks and static load, per-country and remove
 * calls all have empty bodies. AnalyticsHelper reaches init, onResume, onPause and onDestroy only
 * when GameConfig.shouldShowAds is true.
 */
package com.draviren.analytics;

import android.content.Context;

public class AmazonAdsHelper{
	
	private static AmazonAdsHelper instance_;
	
	public static AmazonAdsHelper getInstance() {
        if (instance_ == null) {
            instance_ = new AmazonAdsHelper();
        }
        return instance_;
    }
	
	/**
	 * Implemented in native code; nothing in these files calls it.
	 */
	public static native void onProcessStarted();
	
	public void init( Context context ){
	}
	
	public void onPause() {
	}
	
	
	public void onResume(){
	}
	
	public void onDestroy() {
		
	}
	
	public static void loadAmazonAds () {
		
	}
	
	public static void loadAdViewForCountry(String countryCode , int adRefreshTime){
		
	}
	
	public static void removeAmazonAds () {
		
	}
}
