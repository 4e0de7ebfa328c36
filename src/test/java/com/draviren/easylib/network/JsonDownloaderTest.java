/*
 * Runs JsonDownloader against a TestHttpServer on a fixed port and reads the results from the
 * jsonFileDownloadComplete call recorded by Engine, along with the recovery-request flag. No
 * waiting is done after each call, so the completion call is already recorded when
 * downloadJsonFromServer returns.
 */
package com.draviren.easylib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.draviren.easylib.ELHelper;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class JsonDownloaderTest {

	private TestHttpServer server;

	@Before
	public void setUp() throws Exception {
		ELHelper.init(Robolectric.buildActivity(Activity.class).setup().get(), null, "prefs");
		Engine.clear();
		// the config asset names http://localhost:18182/config.json and .../recovery/
		server = new TestHttpServer(18182);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the first argument of the latest completion call: the downloaded text, or "" or
	 * null.
	 */
	private static Object received() {
		return Engine.last("jsonFileDownloadComplete").args.get(0);
	}

	@Test
	public void configAndRecoveryJsonReachTheEngine() {
		server.bodies.put("/config.json", "{\"v\":2,\n\"w\":3}".getBytes());
		server.bodies.put("/recovery/save1.txt", "{\"slot\":1}".getBytes());
		// An empty name fetches config.json, and a non-empty name fetches recovery/<name>.txt.
		// Each line of the answer comes back followed by "\n", so the two-line body gains a
		// trailing newline. The recovery flag is true only for a non-empty name.
		JsonDownloader.downloadJsonFromServer("");
		assertEquals("{\"v\":2,\n\"w\":3}\n", received());
		assertFalse(JsonDownloader.getIsRecoveryDownloadingRequest());

		JsonDownloader.downloadJsonFromServer("save1");
		assertEquals("{\"slot\":1}\n", received());
		assertTrue(JsonDownloader.getIsRecoveryDownloadingRequest());
	}

	@Test
	public void missingJsonGivesEmptyTextAndACutOneNull() {
		// A file the server does not have gives empty text, and the flag still follows the name.
		JsonDownloader.downloadJsonFromServer("save2");
		assertEquals("", received());
		assertTrue(JsonDownloader.getIsRecoveryDownloadingRequest());
		JsonDownloader.downloadJsonFromServer("");
		assertEquals("", received());
		assertFalse(JsonDownloader.getIsRecoveryDownloadingRequest());

		server.bodies.put("/recovery/save3.txt", "{\"slot\":".getBytes());
		server.cut.add("/recovery/save3.txt");
		JsonDownloader.downloadJsonFromServer("save3");
		// A cut answer gives null rather than partial text.
		assertEquals(null, received());
	}
}
