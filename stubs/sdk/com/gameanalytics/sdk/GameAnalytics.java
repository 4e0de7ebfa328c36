/* Stand-in for the GameAnalytics SDK: keeps the configuration it is given and records each event in a list that tests read. */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {

	/** Test hook: the events received, in order ("session_start", "session_end", "design:<eventId>"). */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** Test hooks: what the last configure and initialize calls gave (null or empty before them). */
	public static volatile String build;
	public static volatile List<String> resourceCurrencies = Collections.emptyList();
	public static volatile String gameKey;
	public static volatile String secretKey;
	public static volatile boolean infoLog;
	public static volatile boolean verboseLog;

	/** Test hook: forgets the events and the configuration. */
	public static void resetForTest() {
		events.clear();
		build = null;
		resourceCurrencies = Collections.emptyList();
		gameKey = null;
		secretKey = null;
		infoLog = false;
		verboseLog = false;
	}

	public static void setEnabledInfoLog(boolean flag) {
		infoLog = flag;
	}

	public static void setEnabledVerboseLog(boolean flag) {
		verboseLog = flag;
	}

	public static void configureAvailableResourceCurrencies(String... currencies) {
		resourceCurrencies = Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(currencies)));
	}

	public static void configureBuild(String buildName) {
		build = buildName;
	}

	/**
	 * Only stored: unlike the SDK, no connection is made.
	 */
	public static void initializeWithGameKey(Activity activity, String key, String secret) {
		gameKey = key;
		secretKey = secret;
	}

	public static void startSession() {
		events.add("session_start");
	}

	public static void endSession() {
		events.add("session_end");
	}

	public static void addDesignEventWithEventId(String eventId) {
		events.add("design:" + eventId);
	}
}
