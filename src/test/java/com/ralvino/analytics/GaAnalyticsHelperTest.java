package com.ralvino.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.draviren.easylib.modules.UtilHelper;
import com.gameanalytics.sdk.GameAnalytics;

@RunWith(RobolectricTestRunner.class)
public class GaAnalyticsHelperTest {

	private static void logAll(GaAnalyticsHelper ga) {
		ga.LogSessionStart();
		ga.LogScreenName("menu");
		UtilHelper.GAlogScreenName("shop");
		ga.LogInAppEvent("gems");
		ga.LogSessionEnd();
	}

	@Test
	public void eventsReachGameAnalyticsOnlyAfterInit() throws Exception {
		GameAnalytics.resetForTest();
		Field enabled = GaAnalyticsHelper.class.getDeclaredField("isEnabled");
		enabled.setAccessible(true);
		enabled.set(null, false);
		GaAnalyticsHelper ga = GaAnalyticsHelper.getInstance();
		logAll(ga);
		assertTrue(GameAnalytics.events.isEmpty());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ga.initlizeGameAnalytics(activity, "1.0.7");
		assertEquals("1.0.7", GameAnalytics.build);
		assertEquals(Arrays.asList("gems", "coins"), GameAnalytics.resourceCurrencies);
		assertEquals("YOUR_GAME_KEY", GameAnalytics.gameKey);
		assertEquals("YOUR_SECRET_KEY", GameAnalytics.secretKey);
		logAll(ga);
		assertEquals(Arrays.asList("session_start", "design:menu", "design:shop", "design:InApp gems", "session_end"),
				GameAnalytics.events);
	}
}
