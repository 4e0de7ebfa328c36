/*
 * Checks that GaAnalyticsHelper forwards nothing to GameAnalytics before initlizeGameAnalytics has
 * run, and afterwards forwards session, screen and in-app events in order. The test forces the
 * static isEnabled field to false, logs once, then loads config-android.json from the activity's
 * assets, swaps in test GameAnalytics keys and feeds the map to GameConfig's private populate
 * before initializing with a build string.
 */
package com.ralvino.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.JsonHelper;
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
		// The field is static, so the target object passed to set is null.
		enabled.set(null, false);
		GaAnalyticsHelper ga = GaAnalyticsHelper.getInstance();
		logAll(ga);
		assertTrue(GameAnalytics.events.isEmpty());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the shipped config with its GameAnalytics keys set
		JSONObject config = new JSONObject(new Scanner(activity.getAssets().open("config-android.json"), "UTF-8").useDelimiter("\\A").next());
		// Replaces the GameAnalytics entry under "analytics" with fixed keys that the asserts
		// below read back.
		config.getJSONObject("analytics").put("GameAnalytics", new JSONObject("{\"enabled\":1,\"app_key\":\"gk-a\",\"secret_key\":\"sk-a\"}"));
		// populate is private and takes a HashMap, so it is looked up by that exact parameter type
		// and called through reflection.
		Method populate = GameConfig.class.getDeclaredMethod("populate", HashMap.class);
		populate.setAccessible(true);
		populate.invoke(GameConfig.getInstance(), JsonHelper.toMap(config));
		ga.initlizeGameAnalytics(activity, "1.0.7");
		assertEquals("1.0.7", GameAnalytics.build);
		// The currencies are not part of the replaced entry.
		assertEquals(Arrays.asList("gems", "coins"), GameAnalytics.resourceCurrencies);
		assertEquals("gk-a", GameAnalytics.gameKey);
		assertEquals("sk-a", GameAnalytics.secretKey);
		logAll(ga);
		// The static UtilHelper.GAlogScreenName call also arrives, as "design:shop", between the
		// helper's own calls.
		assertEquals(Arrays.asList("session_start", "design:menu", "design:shop", "design:InApp gems", "session_end"),
				GameAnalytics.events);
	}
}
