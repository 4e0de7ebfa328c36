/*
 * Holds one lazily created instance, with static Flurry-named entry points whose bodies are all
 * empty. The two Bridge overloads differ only in taking a single key or an array of keys.
 */
package com.draviren.analytics;

import android.content.Context;

public class FlurryHelper {

	static void Bridge(String eventName, String key, String value) {

	}

	static void Bridge(String eventName, String[] key, String value) {

	}

	private static FlurryHelper instance_;

	public static FlurryHelper getInstance() {
		if (instance_ == null) {
			instance_ = new FlurryHelper();
		}
		return instance_;
	}

	public void init(Context context) {
	}

	public void onStart() {
	}

	public void onStop() {

	}

	/**
	 * Returns 0 because no agent is queried.
	 */
	public static int flurryGetAgentVersion() {
		return 0;
	}

	public static void flurrySetSessionContinueSecond(int second) {

	}

	public static void flurrySetAge(int age) {

	}
}
