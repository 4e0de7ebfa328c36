/*
 * Drives the WebViewHelper popup through show, hide, show again and remove, reading its static
 * popUp and webview fields after each step. It also checks that openUrl starts only resolvable
 * URLs, that the market link falls back to the web store page, and that the screen size matches
 * the display metrics.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.widget.PopupWindow;

import com.draviren.easylib.EngineTestBase;

import host.Engine;

public class WebViewHelperTest extends EngineTestBase {

	@Test
	public void popupShowsHelpHidesAndClosesToTheEngine() {
		Engine.clear();
		// With the final flag true, the given URL is not loaded; the bundled help.htm asset is
		// loaded instead.
		WebViewHelper.initWebView(10, 20, 600, 400, true, "http://localhost/ignored");
		idle();
		PopupWindow lPopup = WebViewHelper.popUp;
		assertTrue(lPopup.isShowing());
		assertEquals("file:///android_asset/help.htm", shadowOf(WebViewHelper.webview).getLastLoadedUrl());

		WebViewHelper.hideWebView(true);
		idle();
		assertFalse(lPopup.isShowing());
		// hideWebView(false) shows the same PopupWindow again rather than creating a new one.
		WebViewHelper.hideWebView(false);
		idle();
		assertTrue(lPopup.isShowing());

		WebViewHelper.removeWebView();
		idle();
		assertFalse(lPopup.isShowing());
		assertNull(WebViewHelper.popUp);
		// This second remove runs after popUp is already null. Over the whole sequence, the engine
		// hears exactly one call, onBackbuttonClicked.
		WebViewHelper.removeWebView();
		idle();
		assertEquals(Arrays.asList("onBackbuttonClicked"), Engine.names());
	}

	@Test
	public void urlOpensOnlyWhenAViewerResolvesAndMarketFallsBackToWeb() {
		ShadowActivity lShadow = shadowOf(activity);
		WebViewHelper.openUrl("http://localhost/news");
		// Nothing starts while no activity resolves the URL.
		assertNull(lShadow.getNextStartedActivity());
		resolve("http://localhost/news");
		WebViewHelper.openUrl("http://localhost/news");
		assertEquals("http://localhost/news", lShadow.getNextStartedActivity().getDataString());

		// The market URI is tried first; with activity checking on, it does not resolve, so the
		// https store page is started instead.
		WebViewHelper.openMarketAppUrl();
		idle();
		assertEquals("market://details?id=com.drarelin.ngage", lShadow.getNextStartedActivity().getDataString());
		shadowOf(activity.getApplication()).checkActivities(true);
		resolve("https://play.google.com/store/apps/details?id=com.drarelin.ngage");
		WebViewHelper.openMarketAppUrl();
		idle();
		assertEquals("https://play.google.com/store/apps/details?id=com.drarelin.ngage", lShadow.getNextStartedActivity().getDataString());

		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, WebViewHelper.getScreenWidth(), 0);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, WebViewHelper.getScreenHeight(), 0);
	}
}
