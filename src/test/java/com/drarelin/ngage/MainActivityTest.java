/*
 * Drives the game's start activity through three start paths: no stored user, a stored user, and
 * an unreachable server. Each test reads the outcome from the engine's recorded calls, the next
 * screen started and NetworkManager's static time offset, so that static state is reset wherever
 * an assertion depends on it.
 */
package com.drarelin.ngage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.LoginTestBase;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.gameanalytics.sdk.GameAnalytics;

import host.Engine;
import host.SocialServer;

/** The start, as the README runs it with the social server stand-in up. */
public class MainActivityTest extends LoginTestBase {

	@Test
	public void startWithoutStoredUserFetchesTimeAndOpensLoginHome() {
		// Zeroing the offset first means the check below passes only if this start fetched the
		// server time again; a value left by an earlier test would otherwise satisfy it.
		NetworkManager.serverTimeDifference = 0;
		SocialHomeActivity home = home();
		assertNotEquals(0, NetworkManager.serverTimeDifference);
		assertFalse(home.isFinishing());
		assertTrue(Engine.names().contains("processStarted"));
		assertNull(Engine.last("loginSucceed"));
	}

	@Test
	public void startWithStoredUserReportsItWithoutAScreen() throws Exception {
		// The user is saved before the activity is built, so startup finds it and reports it to
		// the engine instead of opening a screen.
		CentralizedSocialHelper.init(app, null, MainActivity.PREFS);
		CentralizedSocialHelper.saveUser("{\"id\":42,\"name\":\"stored\"}");
		GameAnalytics.resetForTest();
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity game = started.get();
		assertNull(nextScreen(game));
		assertEquals(42, engineUser().getInt("id"));
		assertTrue(CentralizedSocialHelper.getIsExistingUser());
		// the game's activity times the GameAnalytics session
		started.pause();
		assertEquals(Arrays.asList("session_start", "session_end"), GameAnalytics.events);

		// only the cached file is left
		app.getSharedPreferences(MainActivity.PREFS, 0).edit().clear().commit();
		// Clearing the engine log means the name checked below comes from this second start, not
		// the first.
		Engine.clear();
		game = start();
		assertNull(nextScreen(game));
		assertEquals("stored", engineUser().getString("name"));
	}

	@Test
	public void serverDownShowsErrorWhoseRetryTriesAgain() throws Exception {
		SocialServer.stop();
		try {
			MainActivity game = start();
			AlertDialog error = dialog(R.string.msg_server_unreachable);
			assertEquals(app.getString(R.string.text_error), String.valueOf(shadowOf(error).getTitle()));
			assertNull(nextScreen(game));
			SocialServer.start();
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			open(game, SocialHomeActivity.class);
		} finally {
			// Also restarted here, so a failed assertion does not leave the server down for later
			// tests.
			SocialServer.start();
		}
	}
}
