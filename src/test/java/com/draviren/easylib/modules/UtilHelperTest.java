/*
 * Checks UtilHelper's static helpers against the test app's manifest values, Robolectric shadows
 * of system services, the activity's queue of started intents, and the calls recorded by Engine.
 * The tests cover device facts, string encoding and hashing, store and share intents with their
 * fallbacks, and quitting.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviren.easylib.EngineTestBase;
import com.draviren.easylib.core.ELJCoreHelper;

import host.Engine;

public class UtilHelperTest extends EngineTestBase {

	@Test
	public void deviceInfoComesFromManifestAndSystem() {
		assertEquals(1.0f, UtilHelper.getAppVersion(), 0);
		assertEquals("1", UtilHelper.getBuildNumber());
		assertEquals("1.0", UtilHelper.getAppVersionName());
		assertEquals("1.5", UtilHelper.getJsonVersionCodeAndroid());
		assertTrue(UtilHelper.getOSVersion().endsWith("sdk=" + Build.VERSION.SDK_INT));
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, UtilHelper.getDeviceName());
		// The platform code is 2 by default and becomes 3 once the build manufacturer is set to
		// "Amazon".
		assertEquals(2, UtilHelper.getDevicePlatform());
		ShadowBuild.setManufacturer("Amazon");
		assertEquals(3, UtilHelper.getDevicePlatform());
		assertTrue(UtilHelper.getScreenSizeInches() > 0);
		// The display decides which of the two sizes is returned, so only membership in the pair
		// is asserted.
		assertTrue(Arrays.asList(16, 32).contains(UtilHelper.getTextureAlphaPixelSize()));

		// These permissions are granted before the identifier lookups below.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		String lAndroidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		assertEquals(lAndroidId, UtilHelper.getAndroidID());
		// The UDID falls back to ANDROID_ID until the telephony manager reports a device id; after
		// that, the device id is returned.
		assertEquals(lAndroidId, UtilHelper.getUDID());
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", UtilHelper.getUDID());
		assertTrue(UtilHelper.getMacAddress() != null);

		// The default shadow mobile network is named "EDGE"; once that network info is removed,
		// the name becomes "NONE".
		assertEquals("EDGE", UtilHelper.getNetworkName());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("NONE", UtilHelper.getNetworkName());
	}

	@Test
	public void textHelpersRoundTrip() {
		String lSecret = UtilHelper.getEncryptedString("coins=100");
		assertNotEquals("coins=100", lSecret);
		assertEquals("coins=100", UtilHelper.getDecryptedString(lSecret));
		// A string that cannot be decrypted is returned unchanged.
		assertEquals("not-hex", UtilHelper.getDecryptedString("not-hex"));
		// The encoded text ends with a newline, and decoding accepts that newline.
		assertEquals("YWJj\n", UtilHelper.getBase64Encoding("abc"));
		assertEquals("abc", UtilHelper.getBase64Decoding("YWJj\n"));
		// The SHA-256 of "abc" is returned as lowercase hex.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", UtilHelper.calculateSHA256("abc"));
		TimeZone lZone = TimeZone.getDefault();
		// The default zone is set to UTC so the formatted result does not depend on the machine's
		// zone; the finally block restores it for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("14 Nov 2023 22:13:20", UtilHelper.getFormatedDate("1700000000"));
		} finally {
			TimeZone.setDefault(lZone);
		}
	}

	@Test
	public void storeLinksAndSharesStartTheirIntents() {
		ShadowActivity lShadow = shadowOf(activity);
		String lPlay = "http://play.google.com/store/apps/details?id=com.drarelin.ngage";
		// By default both store links are the Google Play web page, while openAppGooglePlay starts
		// the market-scheme URI. An Amazon build switches all three to Amazon forms.
		assertEquals(lPlay, UtilHelper.getAppStoreLink());
		assertEquals(lPlay, UtilHelper.getAppStoreHttpLink());
		UtilHelper.openAppGooglePlay();
		assertEquals("market://details?id=com.drarelin.ngage", lShadow.getNextStartedActivity().getDataString());
		GameConfig.getInstance().setIsAmazonBuild(true);
		assertEquals("amzn://apps/android?p=com.drarelin.ngage", UtilHelper.getAppStoreLink());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.drarelin.ngage", UtilHelper.getAppStoreHttpLink());
		UtilHelper.openAppGooglePlay();
		assertEquals("amzn://apps/android?p=com.drarelin.ngage", lShadow.getNextStartedActivity().getDataString());

		// The page id is appended to the Facebook web address.
		UtilHelper.openFanPage("12345");
		assertEquals("https://www.facebook.com/12345", lShadow.getNextStartedActivity().getDataString());
		// The SMS share uses an smsto: URI with a blank recipient and puts the text in sms_body.
		UtilHelper.smsShare("Play with me");
		Intent lSms = lShadow.getNextStartedActivity();
		assertEquals("smsto: ", lSms.getDataString());
		assertEquals("Play with me", lSms.getStringExtra("sms_body"));

		// The email share is wrapped in a chooser, the HTML body arrives as plain text ("Join"),
		// and a non-empty email_invite.jpg is written under the internal writable path.
		UtilHelper.emailShare("Invite", "<b>Join</b>");
		Intent lChooser = lShadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
		Intent lMail = lChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", lMail.getType());
		assertEquals("Invite", lMail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Join", lMail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertTrue(new File(ELJCoreHelper.getInternalWriteablePath() + "email_invite.jpg").length() > 0);
	}

	@Test
	public void sharesWithoutAnAppToastAndStoreFallsBackToWeb() {
		// With activity checking on, the unresolved SMS intent shows a toast instead of starting.
		// Once the web store link resolves, openAppGooglePlay starts that link instead of the
		// market URI.
		shadowOf(activity.getApplication()).checkActivities(true);
		UtilHelper.smsShare("Play with me");
		idle();
		assertEquals("SMS service is not available", ShadowToast.getTextOfLatestToast());
		resolve("http://play.google.com/store/apps/details?id=com.drarelin.ngage");
		UtilHelper.openAppGooglePlay();
		assertEquals("http://play.google.com/store/apps/details?id=com.drarelin.ngage", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackReachesTheEngineAndQuitEndsTheActivity() {
		Engine.clear();
		UtilHelper.emailSendFeeback(true, false);
		// Both feedback flags reach the engine in argument order.
		assertEquals(Arrays.<Object>asList(true, false), Engine.last("emailSendOperationCallBack").args);
		// quitGame finishes the activity and kills the process without reporting endGame to the
		// engine.
		UtilHelper.quitGame();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(Engine.names().contains("endGame"));
	}
}
