/*
 * Checks what ELHelper.init, run by the base class's setup, leaves behind: the GameConfig values,
 * the writable folders and extracted asset files, the English strings and the engine's first call.
 * It also checks re-running init, which depends on the assets/1.0 marker file, and how the user
 * language is chosen, stored in the test preferences and applied by onResume. Each test starts
 * from a newly built host activity and a cleared engine call log.
 */
package com.draviren.easylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import org.junit.Test;

import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.draviren.easylib.modules.UtilHelper;

import host.Engine;

public class ELHelperTest extends EngineTestBase {

	@Test
	public void initLoadsConfigFoldersAndEnglishLocale() {
		GameConfig lConfig = GameConfig.getInstance();
		// These values come from the game config that init loads, so any change to that config
		// shows up as a failure here.
		assertEquals("NGAGE", lConfig.getGameCode());
		assertEquals(1, lConfig.getGameId());
		assertEquals("ngage", lConfig.getGameName());
		assertEquals("http://localhost:18181/", lConfig.getSocialServerUrl());
		assertEquals("http://localhost:18182/recovery/", lConfig.getRecoveryJsonURL());
		assertEquals("test_app_key", lConfig.getSuperSonicAppKey());
		assertEquals(3600, lConfig.getJsonThresholdTime());
		assertTrue(lConfig.getIsNotificationSupported() && lConfig.getIsGameAnalyticsIntegrated());
		assertEquals("base", ELHelper.getGameReskinCode());

		String lRoot = ELJCoreHelper.getInternalWriteablePath();
		// Engine.clear runs just before init, so index 0 is init's first engine call, and it
		// passes the same root that ELJCoreHelper reports.
		assertEquals("setNativeExternalWriteablePath", Engine.names().get(0));
		assertEquals(lRoot, Engine.last("setNativeExternalWriteablePath").args.get(0));
		for (String lDir : new String[] { "document", "temp", "cache", "cache/fb", "assets" }) {
			assertTrue(lDir, new File(lRoot + lDir).isDirectory());
		}
		// assets/1.0 is the marker that a later init checks, and el_local_en is the English
		// strings file that LocaleManager reads.
		assertTrue(new File(lRoot + "assets/1.0").isFile());
		assertTrue(new File(lRoot + "assets/Localizable/el_local_en").isFile());
		assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
		// A missing key comes back as the key itself, not as null or an empty string.
		assertEquals("NO_SUCH_KEY", LocaleManager.getInstance().getValueForKey("NO_SUCH_KEY"));

		// With the default locale set to German, onResume sets it back to the user language, which
		// here is English.
		Locale.setDefault(Locale.GERMAN);
		ELHelper.onResume();
		assertEquals("en", Locale.getDefault().getLanguage());
	}

	@Test
	public void reinitWipesFbCacheAndRebuildsAssetsOnlyForANewVersion() throws Exception {
		String lRoot = ELJCoreHelper.getInternalWriteablePath();
		File lFbPicture = new File(lRoot + "cache/fb/1.png");
		File lStale = new File(lRoot + "assets/stale.txt");
		assertTrue(lFbPicture.createNewFile() && lStale.createNewFile());
		// Re-running init while the marker still exists empties the cache/fb folder but leaves the
		// stale asset, so the assets are not rebuilt.
		ELHelper.init(activity, activity, PREFS);
		assertFalse(lFbPicture.exists());
		assertTrue(lStale.exists());

		// Once the marker is deleted, the next init rebuilds the assets folder: the stale file
		// goes, and both the marker and the English strings come back.
		assertTrue(new File(lRoot + "assets/1.0").delete());
		ELHelper.init(activity, activity, PREFS);
		assertFalse(lStale.exists());
		assertTrue(new File(lRoot + "assets/1.0").isFile());
		assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
	}

	@Test
	public void userLanguageIsStoredChoiceElseSupportedDeviceElseForced() {
		// With no stored choice, a French device locale still gives "_en", and an English device
		// locale gives it too.
		Locale.setDefault(Locale.FRENCH);
		assertEquals("_en", UtilHelper.getUserLanguage());
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("_en", UtilHelper.getUserLanguage());

		// A saved choice wins over the device locale and is written to the prefs under user_lang.
		UtilHelper.saveUserLanguage("_fr");
		assertEquals("_fr", UtilHelper.getUserLanguage());
		assertEquals("_fr", activity.getSharedPreferences(PREFS, 0).getString("user_lang", null));
		// No French file ships, so keys come back as they are.
		assertEquals("QUIT_BTN_TEXT", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));

		// Chinese codes set the language and the country
		UtilHelper.saveUserLanguage("_zh");
		// "_zh" puts Traditional Chinese into the activity's configuration and "_zh_smpl" makes
		// Simplified Chinese the default locale, so each code sets the country as well as the
		// language.
		ELHelper.onResume();
		assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().locale);
		UtilHelper.saveUserLanguage("_zh_smpl");
		ELHelper.onResume();
		assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());

		// Switching back to "_en" reloads the English file, so keys resolve to text again.
		UtilHelper.saveUserLanguage("_en");
		assertEquals("Quit", LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"));
	}
}
