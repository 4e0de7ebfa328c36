/*
 * Tests how the analytics helper starts the ad SDKs and how ad events reach the engine, with
 * IronSource, Tapjoy and SSAFactory test hooks reading back what the helpers passed in. setUp
 * resets the engine log, the SDK test state and SuperSonicAdHelper's static key and context, since
 * all are static and would carry over between tests. Engine.calls checks both the codes and the
 * order of the callbacks.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;

import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.UtilHelper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.sdk.SSAFactory;
import com.tapjoy.Tapjoy;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Engine.clear();
		IronSource.resetForTest();
		Tapjoy.resetForTest();
		Field appKey = SuperSonicAdHelper.class.getDeclaredField("APP_KEY");
		appKey.setAccessible(true);
		// The key is set to a value other than test_app_key, so the key asserted later must have
		// been put there during startup.
		appKey.set(null, "YOUR_IRONSOURCE_APP_KEY");
		SuperSonicAdHelper.set_context(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ELHelper.init(activity, null, "prefs");
	}

	// As the game's activity does: init, onCreate, then the advertiser-id task and IronSource.init.
	private void startAnalytics() throws InterruptedException {
		AnalyticsHelper.init(activity, "");
		AnalyticsHelper.onCreate();
		// Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper between tries so
		// work posted by the background task can run; it stops early once IronSource reports init.
		for (int i = 0; i < 250 && !IronSource.isInitializedForTest(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void superSonicFlagStartsIronSourceWithTheConfiguredKey() throws Exception {
		GameConfig.getInstance().setIsGameAnalyticsIntegrated(false);
		IronSource.setAdvertiserIdForTest("adv-1");
		activity.getSharedPreferences("localPreferences", 0).edit().putBoolean("isConsent", true).commit();
		// Read before startup, so the check below requires exactly one more app start.
		int starts = SSAFactory.getAdvertiserInstance().getAppStartsForTest();
		startAnalytics();
		assertEquals("test_app_key", IronSource.getAppKeyForTest());
		assertEquals("adv-1", IronSource.getUserIdForTest());
		assertTrue(IronSource.getConsentForTest());
		SuperSonicAdHelper helper = SuperSonicAdHelper.getInstance();
		assertSame(helper, IronSource.getRewardedVideoListenerForTest());
		assertSame(helper, IronSource.getOfferwallListenerForTest());
		assertSame(helper, IronSource.getInterstitialListenerForTest());
		assertEquals(starts + 1, SSAFactory.getAdvertiserInstance().getAppStartsForTest());
		AnalyticsHelper.onStart();
		AnalyticsHelper.onResume();
		AnalyticsHelper.onPause();
		AnalyticsHelper.onStop();
		AnalyticsHelper.onDestroy();
		// The lifecycle hooks run for their side effects only; the back press must not be
		// consumed.
		assertFalse(AnalyticsHelper.onBackPressed());
	}

	@Test
	public void superSonicOffLeavesIronSourceAlone() throws Exception {
		GameConfig.getInstance().setIsSuperSonicIntegrated(false);
		AnalyticsHelper.init(activity, "");
		AnalyticsHelper.onCreate();
		// Nothing is polled for here, so a fixed wait plus an idle gives any wrongly started task
		// a chance to show.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(SuperSonicAdHelper.get_context());
		assertFalse(IronSource.isInitializedForTest());
		assertNull(IronSource.getRewardedVideoListenerForTest());
	}

	@Test
	public void adsReachTheEngineThroughUtilHelper() throws Exception {
		startAnalytics();
		Engine.clear();
		UtilHelper.showSuperSonicRewardVideo();
		// With no video loaded, a show reports only code 100.
		assertEquals("[superSonicAdCallback[100]]", Engine.calls().toString());

		Engine.clear();
		IronSource.addRewardedVideoForTest("coins", 5);
		assertTrue(UtilHelper.getIsVideoLoaded());
		UtilHelper.showSuperSonicRewardVideo();
		// With one loaded, the show reports 104 then 101 and uses the video up.
		assertEquals("[superSonicAdCallback[104], superSonicAdCallback[101]]", Engine.calls().toString());
		assertFalse(UtilHelper.getIsVideoLoaded());

		Engine.clear();
		UtilHelper.showSuperSonicOfferWall("u1");
		assertEquals(0, IronSource.getOfferwallCreditRequestsForTest());
		IronSource.addOfferwallForTest(25);
		UtilHelper.showSuperSonicOfferWall("u1");
		// The second show, with an offerwall added, passes 25 and 1 to the engine and asks
		// IronSource for credits once.
		assertEquals(Arrays.<Object>asList(25, 1), Engine.last("superSonicOWCallback").args);
		assertEquals(1, IronSource.getOfferwallCreditRequestsForTest());

		SuperSonicAdHelper.showInterestial("");
		IronSource.addInterstitialForTest();
		UtilHelper.LoadSuperSonicInterestitial();
		assertTrue(IronSource.isInterstitialReady());
		SuperSonicAdHelper.showInterestial("");
		assertFalse(IronSource.isInterstitialReady());
		// The interstitial steps add no engine call; the single call left is the offerwall
		// callback from above.
		assertEquals(1, Engine.calls().size());
		// credits passed on are reported handled, so IronSource does not deliver them again
		SuperSonicAdHelper helper = SuperSonicAdHelper.getInstance();
		assertTrue(helper.onOfferwallAdCredited(5, 30, false));

		// a video closed before its reward is aborted; a reward after the close still completes it
		Engine.clear();
		helper.onRewardedVideoAdOpened();
		helper.onRewardedVideoAdClosed();
		helper.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "coins", 5));
		helper.onRewardedVideoAdOpened();
		helper.onRewardedVideoAdClosed();
		// Trace: open gives 104, close before any reward gives 102, the late reward gives 101,
		// then the second open and close give 104 and 102.
		assertEquals("[superSonicAdCallback[104], superSonicAdCallback[102], superSonicAdCallback[101], "
				+ "superSonicAdCallback[104], superSonicAdCallback[102]]", Engine.calls().toString());
	}

	@Test
	public void tapjoyRequestsThePlacementOnlyWhenConnected() {
		// Not connected yet, so no placement is requested; once connected, the same call requests
		// the one placement.
		TapjoyHelper.getInstance().ShowTapJoyOfferWall_WithContext(activity);
		assertTrue(Tapjoy.getRequestedPlacementsForTest().isEmpty());
		Tapjoy.setConnectedForTest(true);
		TapjoyHelper.getInstance().ShowTapJoyOfferWall_WithContext(activity);
		assertEquals(Arrays.asList("placement"), Tapjoy.getRequestedPlacementsForTest());
	}
}
