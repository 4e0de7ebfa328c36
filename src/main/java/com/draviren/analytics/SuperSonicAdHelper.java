/*
 * Connects the IronSource mediation SDK to native code. It listens for rewarded-video, offerwall,
 * interstitial and banner events and reports outcomes through native callbacks. Calls must come in
 * order: init stores the Context, which has to be an Activity, then onCreate picks the app key and
 * starts a background task. That task fetches the advertiser id and then calls initIronSource on
 * the main thread. The open, reward and close listeners share rewarded-video state, so a reward is
 * reported as completion whether it arrives before or after the close. The static show and load
 * methods post their work to the Activity's UI thread before touching IronSource.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.sdk.SSAFactory;

/**
 * One instance serves as the rewarded-video, offerwall and interstitial listener; initIronSource
 * registers it for these.
 */
public class SuperSonicAdHelper implements RewardedVideoListener, OfferwallListener, InterstitialListener,BannerListener {

	
	/**
	 * superSonicAdCallback receives the video codes declared below; superSonicOWCallback receives
	 * the credited amount with 1 as its second argument.
	 */
	public static native void superSonicAdCallback( int i);
	public static native void superSonicOWCallback( int i , int s);
	public static native void superSonicInterstCallback( int i , int s);
	
	/**
	 * Holds the placement of a reward granted while the video was still showing, until the close
	 * handler reports it and sets it back to null.
	 */
	private Placement mPlacement;
	// True from a rewarded video's open to its close.
	private boolean mVideoShowing;

	//SuperSonic Ad Callback
	public static final int videoOfferNotAvailable = 100;
	public static final int videoCompleted = 101;
	public static final int videoAborted = 102;
	public static final int videoError = 103;
	public static final int videoOpened = 104;
	
	/**
	 * Overwritten in onCreate with GameConfig's key when SuperSonic is enabled; otherwise this
	 * default value reaches IronSource.init.
	 */
	private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
	private static SuperSonicAdHelper _instance;
	/**
	 * Mirrors the last availability reported by onRewardedVideoAvailabilityChanged;
	 * getIsVideoLoaded exposes it.
	 */
	private static boolean isVideoLoaded = false;
	/**
	 * User id for an advertiser id that comes back null or zero-length; it is itself null, so
	 * setUserId then receives null.
	 */
	protected static final String FALLBACK_USER_ID = null;
	/**
	 * Set by init and read by every static entry point, each of which casts it to Activity, so it
	 * must be an Activity and init must run before them.
	 */
	private static Context _context;

	static String TAG = "SuperSonicAdHelper";
	
	public static SuperSonicAdHelper getInstance( ) {
		if (_instance == null) {
			    _instance = new SuperSonicAdHelper( );
		    }
		return _instance;
	}
	
	public void init(Context context){
		set_context(context);
	}
	
    /**
     * The configured app key replaces APP_KEY only when getIsSupersoincIntegrated is true.
     */
    public void onCreate( ){
    	boolean isEnabled = GameConfig.getInstance().getIsSupersoincIntegrated();
		if ( isEnabled ) {
			APP_KEY = GameConfig.getInstance().getSuperSonicAppKey();
		}
    	try {
    		// Runs whether or not the flag is set. The try only covers creating and starting the
    		// task; failures inside it occur later on other threads.
    		startIronSourceInitTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    
    public void startIronSourceInitTask(){
		try {
			// Fetch the advertiser id off the main thread, then init IronSource with it
			AsyncTask<Void, Void, String> mRetrieveIdTask = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// Runs on a background thread. A Context that is not an Activity throws
					// ClassCastException here, outside onCreate's try.
					return IronSource
							.getAdvertiserId((Activity) get_context());
				}

				@Override
				protected void onPostExecute(String advertiserId) {
					// TextUtils.isEmpty is true for both null and zero-length ids, so either one
					// falls back to FALLBACK_USER_ID.
					String userId = TextUtils.isEmpty(advertiserId) ? FALLBACK_USER_ID
							: advertiserId;
					// APP_KEY is read when the task finishes, not when it started, so the value
					// present at completion is the one used.
					initIronSource(APP_KEY, userId);
				}
			};
			mRetrieveIdTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Called on the main thread from onPostExecute; reporting app start, consent, listeners,
	 * client-side callbacks and the user id are all set before IronSource.init, the last call.
	 */
	public void initIronSource(final String appKey, final String userId) {
	        SSAFactory.getAdvertiserInstance().reportAppStarted((Activity) get_context());
	        SharedPreferences prefs = _context.getSharedPreferences(
	    		    "localPreferences", Context.MODE_PRIVATE);
	    	// Consent defaults to false when the localPreferences file has no isConsent entry.
	    	boolean isConsent = prefs.getBoolean("isConsent", false);		
			IronSource.setConsent(isConsent);
	        IronSource.setRewardedVideoListener(this);
	        IronSource.setOfferwallListener(this);
	        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
	        IronSource.setInterstitialListener(this);
	        IronSource.setUserId(userId);
	        IronSource.init((Activity) get_context(), appKey);
	 }
	
		
	    @Override
	    public void onRewardedVideoAvailabilityChanged(final boolean available) {
	        Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
	        // Only records the flag; showRewardVideoAd asks IronSource directly rather than
	        // reading it.
	        isVideoLoaded = available;
	    }

	    @Override
	    public void onRewardedVideoAdOpened() {
	        Log.d(TAG, "onRewardedVideoAdOpened");
	        // Set before the native callback, so a reward that arrives during playback is held for
	        // the close handler.
	        mVideoShowing = true;
	        try {
	        	superSonicAdCallback( videoOpened);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    @Override
	    public void onRewardedVideoAdClosed() {
	        Log.d(TAG, "onRewardedVideoAdClosed");
	        mVideoShowing = false;
	        // Report completion if a reward was granted before closing, else an abort; a reward
	        // that arrives after the close is reported when it arrives
	        if ( mPlacement != null){
	        	try {
	        		superSonicAdCallback( videoCompleted);
	        		mPlacement = null;

	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	
	        } else {
	        	try {
	        		superSonicAdCallback( videoAborted);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
	    }

	    @Override
	    public void onRewardedVideoAdStarted() {
	        Log.d(TAG, "onRewardedVideoAdStarted");
	    }

	    @Override
	    public void onRewardedVideoAdEnded() {
	        Log.d(TAG, "onRewardedVideoAdEnded");
	    }

	    @Override
	    public void onRewardedVideoAdRewarded(final Placement placement) {
	        Log.d(TAG, "onRewardedVideoAdRewarded " + placement);
	        // While the video is open the reward is left for the close handler; otherwise it is
	        // reported at once. Trace: open, reward, close sends 104 then 101; open, close, reward
	        // sends 104, 102, then 101 from here.
	        if (mVideoShowing) {
	        	mPlacement = placement;
	        } else {
	        	try {
	        		superSonicAdCallback( videoCompleted);
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }
	    
	    }

	    @Override
	    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
	        // Only logs; no native callback is sent from this handler.
	        Log.d(TAG, "onRewardedVideoAdShowFailed " + ironSourceError);
	    }

		@Override
		public void onRewardedVideoAdClicked(Placement arg0) {
		    Log.d(TAG, "onRewardedVideoAdClicked::Placement:: " + arg0);
			
		}

	    /**
	     * Posts the availability check to the UI thread and returns true at once, before knowing
	     * whether an ad was ready. The outcome arrives later through superSonicAdCallback, with
	     * 100 when no video is available and through the listener callbacks otherwise.
	     */
	    public static boolean showRewardVideoAd() {
	    	try {
	    		((Activity) get_context()).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (IronSource.isRewardedVideoAvailable()) {
				            Log.d(TAG, "showRewardVideoAd");
				            IronSource.showRewardedVideo();
				        } else {
				            Log.d(TAG, "Ad Not Available");
				            superSonicAdCallback(videoOfferNotAvailable);
				        }

					}
				});
	    		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
	    }
	    
	
	@Override
	public void onOfferwallAvailable(boolean available) {
		Log.d(TAG, "onOfferwallAvailable");
		
	}

	@Override
	public void onOfferwallOpened() {
		Log.d(TAG, "onOfferwallOpened");
		
	}

	@Override
	public void onOfferwallShowFailed(IronSourceError ironSourceError) {
		Log.d(TAG, "onOfferwallShowFailed " + ironSourceError);
		
	}

	/**
	 * Forwards each credit grant to native code with 1 as the flag and ignores totalCredits and
	 * totalCreditsFlag. Returns true even if the native call threw.
	 */
	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits,
			boolean totalCreditsFlag) {
		 try {
			 superSonicOWCallback(credits , 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 Log.d(TAG, "onOfferwallAdCredited credits:" + credits + " totalCredits:" + totalCredits + " totalCreditsFlag:" + totalCreditsFlag);
		return true;
	}

	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
		Log.d(TAG, "onGetOfferwallCreditsFailed " + ironSourceError);
		
	}

	@Override
	public void onOfferwallClosed() {
		 try {
			  // Asks IronSource for the credit balance when the offerwall closes; the log line is
			  // skipped if that call throws.
			  IronSource.getOfferwallCredits();
			 Log.d(TAG, "onOfferwallClosed");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Passes the placement name to showOfferwall. When no offerwall is available it only logs and
	 * sends no native callback.
	 */
	public static void showOfferWall(final String placement){
		((Activity) get_context()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (IronSource.isOfferwallAvailable()) {
					
				Log.d(TAG, "Showing OfferWall");
				try {
					IronSource.showOfferwall(placement);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				} else {
					Log.d(TAG, "OfferWall Not Loaded Available");
				}
			}
		});
		
	}
	// Interstetial Callbacks
	
	  public static void LoadInterestial(final String placement){
		  ((Activity) get_context()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The placement argument is ignored; the load runs on the UI thread like
						// the show calls.
						IronSource.loadInterstitial();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	  }
	
	  
	  public static void showInterestial(final String placement){
		  ((Activity) get_context()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shows only when IronSource reports a ready interstitial, so a load must have
					// finished first; otherwise it only logs. placement is ignored here too.
					if (IronSource.isInterstitialReady()) {
						Log.d(TAG, "Showing Interestitial");
						try {
							IronSource.showInterstitial();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Log.d(TAG, "Interestitial Not Loaded or Available");
					}
				}
			});
	  }
	  
	  /**
	   * The interstitial and banner listener methods are empty, so those events reach neither the
	   * log nor native code.
	   */
	  @Override
	public void onInterstitialAdClicked() {}

	@Override
	public void onInterstitialAdClosed() {}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError arg0) {}

	@Override
	public void onInterstitialAdOpened() {}

	@Override
	public void onInterstitialAdReady() {}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError arg0) {}

	@Override
	public void onInterstitialAdShowSucceeded() {}
	
	// get set method
	public static Context get_context() {
		return _context;
	}

	public static void set_context(Context _context) {
		SuperSonicAdHelper._context = _context;
	}
	/**
	 * Reads the static flag, so any instance returns the same value.
	 */
	public boolean getIsVideoLoaded() {
		return isVideoLoaded;
	}
	@Override
	public void onBannerAdClicked() {}

	@Override
	public void onBannerAdLeftApplication() {}

	@Override
	public void onBannerAdLoadFailed(IronSourceError arg0) {}

	@Override
	public void onBannerAdLoaded() {}

	@Override
	public void onBannerAdScreenDismissed() {}

	@Override
	public void onBannerAdScreenPresented() {}

}
