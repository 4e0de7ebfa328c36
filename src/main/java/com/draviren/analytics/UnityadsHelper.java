/*
 * Holds one lazily created instance that stores the Context given to init in a static field. It
 * also declares the native unityVideAdCallback with the shared video result codes 100 to 103. Its
 * lifecycle hooks, driven by AnalyticsHelper when Unity is enabled, are empty.
 */
package com.draviren.analytics;

import android.content.Context;

public class UnityadsHelper {

	
	public static native void unityVideAdCallback( int i);
	
	public static final int videoOfferNotAvailable = 100;
	public static final int videoCompleted = 101;
	public static final int videoAborted = 102;
	public static final int videoError = 103;
	
	private static Context context;
	private static final String TAG = "Unity";
	private static UnityadsHelper instance_;
	
	public static UnityadsHelper getInstance() {
        if (instance_ == null) {
            instance_ = new UnityadsHelper();
        }
        return instance_;
    }
	
	public void init( Context context ){
		// Assigns through the class name because the parameter shadows the static field.
		UnityadsHelper.context = context;
	}
	
	public void onCreate() {
		
	}
	public void onStart() {
		
	}
	public void onStop() {
		
	}

	public void onDestroy() {
		
	}
}
