/* Stand-in for the IronSource mediation SDK: no ads unless a test's own call adds one; a shown ad sends its events to the listeners. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.LinkedList;

public class IronSource {

	private static final String TAG = "IronSource";

	private static final int ERROR_NOT_INITIALIZED = 508;
	private static final int ERROR_NO_ADS = 509;

	private static String advertiserId;
	private static String userId;
	private static boolean consent;
	private static String appKey;
	private static boolean initialized;

	private static RewardedVideoListener rewardedVideoListener;
	private static OfferwallListener offerwallListener;
	private static InterstitialListener interstitialListener;

	// Rewarded videos waiting to be shown, each as the placement it rewards.
	private static final LinkedList<Placement> rewardedVideos = new LinkedList<Placement>();
	private static boolean offerwall;
	private static int pendingCredits;
	private static int totalCredits;
	private static int creditRequests;
	private static int interstitials;
	private static boolean interstitialReady;

	/**
	 * Test hook: forgets the init, the listeners and every ad.
	 */
	public static synchronized void resetForTest() {
		advertiserId = null;
		userId = null;
		consent = false;
		appKey = null;
		initialized = false;
		rewardedVideoListener = null;
		offerwallListener = null;
		interstitialListener = null;
		rewardedVideos.clear();
		offerwall = false;
		pendingCredits = 0;
		totalCredits = 0;
		creditRequests = 0;
		interstitials = 0;
		interstitialReady = false;
	}

	/**
	 * Test hook: the advertiser id that getAdvertiserId returns (null by default).
	 */
	public static synchronized void setAdvertiserIdForTest(String id) {
		advertiserId = id;
	}

	/**
	 * Test hook: one rewarded video that gives rewardAmount of rewardName when watched. Once
	 * initialised the rewarded video listener hears that a video is available.
	 */
	public static void addRewardedVideoForTest(String rewardName, int rewardAmount) {
		RewardedVideoListener listener;
		boolean wasAvailable;
		synchronized (IronSource.class) {
			wasAvailable = isRewardedVideoAvailable();
			rewardedVideos.add(new Placement("DefaultRewardedVideo", rewardName, rewardAmount));
			listener = initialized && !wasAvailable ? rewardedVideoListener : null;
		}
		if (listener != null) {
			listener.onRewardedVideoAvailabilityChanged(true);
		}
	}

	/**
	 * Test hook: an offerwall where the user earns the given credits; they are handed to the
	 * offerwall listener while the wall is shown or on the next getOfferwallCredits.
	 */
	public static void addOfferwallForTest(int credits) {
		OfferwallListener listener;
		synchronized (IronSource.class) {
			listener = initialized && !offerwall ? offerwallListener : null;
			offerwall = true;
			pendingCredits += credits;
		}
		if (listener != null) {
			listener.onOfferwallAvailable(true);
		}
	}

	/**
	 * Test hook: one interstitial that loadInterstitial can load.
	 */
	public static synchronized void addInterstitialForTest() {
		interstitials++;
	}

	public static synchronized String getAppKeyForTest() {
		return appKey;
	}

	public static synchronized String getUserIdForTest() {
		return userId;
	}

	public static synchronized boolean getConsentForTest() {
		return consent;
	}

	public static synchronized boolean isInitializedForTest() {
		return initialized;
	}

	public static synchronized RewardedVideoListener getRewardedVideoListenerForTest() {
		return rewardedVideoListener;
	}

	public static synchronized OfferwallListener getOfferwallListenerForTest() {
		return offerwallListener;
	}

	public static synchronized InterstitialListener getInterstitialListenerForTest() {
		return interstitialListener;
	}

	/**
	 * Test hook: how many times getOfferwallCredits was called.
	 */
	public static synchronized int getOfferwallCreditRequestsForTest() {
		return creditRequests;
	}

	/**
	 * The SDK reads the device's advertising id; this stub only returns what a test set.
	 */
	public static synchronized String getAdvertiserId(Activity activity) {
		return advertiserId;
	}

	public static synchronized void setConsent(boolean isConsent) {
		consent = isConsent;
	}

	public static synchronized void setUserId(String id) {
		userId = id;
	}

	public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static synchronized void setOfferwallListener(OfferwallListener listener) {
		offerwallListener = listener;
	}

	public static synchronized void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	/**
	 * Keeps the key with the user id and consent set so far; ads added before init become
	 * available now.
	 */
	public static void init(Activity activity, String key) {
		RewardedVideoListener videoListener;
		OfferwallListener wallListener;
		synchronized (IronSource.class) {
			Log.d(TAG, "init " + key + " user " + userId + " consent " + consent);
			appKey = key;
			boolean wasInitialized = initialized;
			initialized = true;
			videoListener = !wasInitialized && !rewardedVideos.isEmpty() ? rewardedVideoListener : null;
			wallListener = !wasInitialized && offerwall ? offerwallListener : null;
		}
		if (videoListener != null) {
			videoListener.onRewardedVideoAvailabilityChanged(true);
		}
		if (wallListener != null) {
			wallListener.onOfferwallAvailable(true);
		}
	}

	public static synchronized boolean isRewardedVideoAvailable() {
		return initialized && !rewardedVideos.isEmpty();
	}

	/**
	 * Plays the next video: opened, rewarded with its placement, closed; then the availability
	 * changes if it was the last one.
	 */
	public static void showRewardedVideo() {
		RewardedVideoListener listener;
		Placement placement = null;
		boolean nowAvailable = false;
		synchronized (IronSource.class) {
			listener = rewardedVideoListener;
			if (isRewardedVideoAvailable()) {
				placement = rewardedVideos.removeFirst();
				nowAvailable = !rewardedVideos.isEmpty();
			}
		}
		if (listener == null) {
			return;
		}
		if (placement == null) {
			listener.onRewardedVideoAdShowFailed(noAdError("rewarded video"));
			return;
		}
		// These calls come at once, in this fixed order, on the calling thread; in the SDK they
		// come later, and rewarded may arrive before or after closed.
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoAdRewarded(placement);
		listener.onRewardedVideoAdClosed();
		if (!nowAvailable) {
			listener.onRewardedVideoAvailabilityChanged(false);
		}
	}

	public static synchronized boolean isOfferwallAvailable() {
		return initialized && offerwall;
	}

	/**
	 * Opens the wall, hands over the credits earned there, closes it.
	 */
	public static void showOfferwall(String placementName) {
		OfferwallListener listener;
		boolean available;
		synchronized (IronSource.class) {
			listener = offerwallListener;
			available = isOfferwallAvailable();
		}
		if (listener == null) {
			return;
		}
		if (!available) {
			listener.onOfferwallShowFailed(noAdError("offerwall"));
			return;
		}
		Log.d(TAG, "showOfferwall " + placementName);
		listener.onOfferwallOpened();
		deliverCredits(listener);
		listener.onOfferwallClosed();
	}

	/**
	 * Asks for the credits earned and not yet handed over; there are none to hand over unless an
	 * offerwall gave some.
	 */
	public static void getOfferwallCredits() {
		OfferwallListener listener;
		boolean ready;
		synchronized (IronSource.class) {
			creditRequests++;
			listener = offerwallListener;
			ready = initialized;
		}
		if (listener == null) {
			return;
		}
		if (!ready) {
			listener.onGetOfferwallCreditsFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "init was not called"));
			return;
		}
		deliverCredits(listener);
	}

	// Credits reach the app only with client side callbacks on; otherwise they stay for the server.
	private static void deliverCredits(OfferwallListener listener) {
		int credits;
		int total;
		synchronized (IronSource.class) {
			if (pendingCredits <= 0 || !SupersonicConfig.getConfigObj().getClientSideCallbacks()) {
				return;
			}
			credits = pendingCredits;
			pendingCredits = 0;
			totalCredits += credits;
			total = totalCredits;
		}
		listener.onOfferwallAdCredited(credits, total, false);
	}

	/**
	 * Loads an interstitial the test added; ready is reported to the listener, or the failure.
	 */
	public static void loadInterstitial() {
		// The SDK loads over the network and reports later; here the listener hears at once, on
		// the calling thread.
		InterstitialListener listener;
		boolean loaded = false;
		synchronized (IronSource.class) {
			listener = interstitialListener;
			if (initialized && (interstitialReady || interstitials > 0)) {
				if (!interstitialReady) {
					interstitials--;
					interstitialReady = true;
				}
				loaded = true;
			}
		}
		if (listener == null) {
			return;
		}
		if (loaded) {
			listener.onInterstitialAdReady();
		} else {
			listener.onInterstitialAdLoadFailed(noAdError("interstitial"));
		}
	}

	public static synchronized boolean isInterstitialReady() {
		return interstitialReady;
	}

	/**
	 * Shows the loaded interstitial: opened, shown, closed; it must be loaded again before the
	 * next show.
	 */
	public static void showInterstitial() {
		InterstitialListener listener;
		boolean ready;
		synchronized (IronSource.class) {
			listener = interstitialListener;
			ready = interstitialReady;
			interstitialReady = false;
		}
		if (listener == null) {
			return;
		}
		if (!ready) {
			listener.onInterstitialAdShowFailed(noAdError("interstitial"));
			return;
		}
		listener.onInterstitialAdOpened();
		listener.onInterstitialAdShowSucceeded();
		listener.onInterstitialAdClosed();
	}

	private static IronSourceError noAdError(String kind) {
		return new IronSourceError(ERROR_NO_ADS, "no " + kind + " to show");
	}
}
