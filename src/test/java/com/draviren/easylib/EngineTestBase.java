/*
 * Base class for the library tests. Before each test it saves the default locale, clears the
 * engine call log, turns off the Amazon-build flag, builds a HostActivity, and runs ELHelper.init
 * with that activity as both the context and the email delegate and with PREFS as the preferences
 * name. After each test it resets the flag and restores the locale. Subclasses then drive the
 * library and read Engine's recorded calls, using idle to run main-looper work and waitForEngine
 * for calls that arrive later.
 */
package com.draviren.easylib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;

import host.Engine;

/** Starts the library as the game does: a host activity, then ELHelper.init. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {

	public static final String PREFS = "el_test_prefs";

	/**
	 * Serves as the email delegate as well as the host; its two lists keep every intent the
	 * library passes, one for mail without attachments and one for mail with them, so tests can
	 * check what was sent.
	 */
	public static class HostActivity extends Activity implements ELEmailDelegate {
		public final List<Intent> mails = new ArrayList<Intent>();
		public final List<Intent> attached = new ArrayList<Intent>();

		public void openEmailDialog(Intent intent) {
			mails.add(intent);
		}

		public void openEmailDialogWithAttachment(Intent intent) {
			attached.add(intent);
		}
	}

	protected HostActivity activity;
	private Locale savedLocale;

	@Before
	public void startEngine() {
		// The JVM default locale is saved because tests and ELHelper.onResume change it, and
		// otherwise the change would carry into later tests.
		savedLocale = Locale.getDefault();
		Engine.clear();
		GameConfig.getInstance().setIsAmazonBuild(false);
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		ELHelper.init(activity, activity, PREFS);
	}

	@After
	public void restore() {
		GameConfig.getInstance().setIsAmazonBuild(false);
		Locale.setDefault(savedLocale);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets an outside viewer app handle ACTION_VIEW of that url. */
	protected void resolve(String url) {
		// The shadow package manager resolves only the intents it has been told about, so this
		// makes that exact ACTION_VIEW intent resolve to a made-up viewer package.
		ResolveInfo lInfo = new ResolveInfo();
		lInfo.activityInfo = new ActivityInfo();
		lInfo.activityInfo.packageName = "viewer.app";
		lInfo.activityInfo.name = "viewer.app.View";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), lInfo);
	}

	/** Waits (bounded) until the engine has received a call of that name. */
	protected static void waitForEngine(String name) throws InterruptedException {
		// Runs up to 100 rounds of 50 ms (about 5 s), idling the main looper after each sleep so
		// posted work can make the call; on a timeout the message lists every call the engine did
		// receive.
		for (int i = 0; i < 100 && Engine.last(name) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(name + " not received: " + Engine.names(), Engine.last(name) != null);
	}
}
