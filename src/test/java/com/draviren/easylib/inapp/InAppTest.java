/*
 * Drives the in-app purchase flow: InAppHelper starts InAppCommunicator for a result, the
 * communicator works with IabHelper's test-controlled billing, and the outcomes reach the engine
 * as named calls and InappDatabaseHelper's table as pending transactions. setUp resets the billing
 * and analytics test state, drops the database singleton, builds a plain host, runs ELHelper.init,
 * configures both products, clears the buy-pending row and then the engine log, so each test sees
 * only its own calls. Tests install the store package when they need billing, take the started
 * intent with next(), run it with run(), and use await for calls that arrive after the
 * communicator returns.
 */
package com.draviren.easylib.inapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.InAppCommunicator;
import com.draviren.easylib.modules.InAppHelper;
import com.draviren.easylib.modules.InappDatabaseHelper;
import com.draviren.easylib.modules.InappTransactionModel;
import com.draviren.easylib.modules.LocaleManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.ralvino.analytics.GaAnalyticsHelper;

import galnofen.android.iap.google.impl.util.IabHelper;
import galnofen.android.iap.google.impl.util.Purchase;
import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	/**
	 * The list passed to configureProducts, which the communicator intent carries as productIds;
	 * in the assertions gem_pack maps to "Gems" and coin_pack to "Coins".
	 */
	private static final String[] PRODUCTS = { "gem_pack", "coin_pack" };
	private Activity host;

	@Before
	public void setUp() throws Exception {
		IabHelper.resetForTest();
		GameAnalytics.resetForTest();
		// The database helper is a singleton holding the context of the test that made it.
		Field instance = InappDatabaseHelper.class.getDeclaredField("instance_");
		instance.setAccessible(true);
		instance.set(null, null);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// init gets the host as its context and no email delegate, and it names the database after
		// the game, as the first test checks.
		ELHelper.init(host, null, "InAppTestPrefs");
		GameConfig.getInstance().setIsAmazonBuild(false);
		InAppHelper.configureProducts(PRODUCTS);
		// removeBuyPending and the idle settle whatever init and configuration queued before
		// Engine.clear, so the call log starts empty.
		InAppHelper.removeBuyPending();
		shadowOf(Looper.getMainLooper()).idle();
		Engine.clear();
	}

	@After
	public void tearDown() {
		GameConfig.getInstance().setIsAmazonBuild(false);
	}

	/**
	 * Registers the store package; without it buyProduct shows the not-supported toast and starts
	 * nothing.
	 */
	private void installStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		shadowOf(host.getPackageManager()).installPackage(store);
	}

	/**
	 * Every billing screen the tests expect is started for a result with request code 5000; if
	 * nothing was started, started is null and reading it throws.
	 */
	private IntentForResult next() {
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		return started;
	}

	// Runs the started InAppCommunicator until the billing answers are in; destroys it once it finishes.
	private InAppCommunicator run(Intent intent) {
		// Only a finished communicator is destroyed, so one that stays open, as after the database
		// alert, can still be inspected.
		ActivityController<InAppCommunicator> controller = Robolectric.buildActivity(InAppCommunicator.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		if (controller.get().isFinishing()) {
			controller.pause().stop().destroy();
		}
		return controller.get();
	}

	/**
	 * Polls up to 300 times at 10 ms (about 3 s) without idling the looper, and returns null if
	 * the call never arrives, leaving the check to the caller.
	 */
	private static Engine.Call await(String name) throws InterruptedException {
		for (int i = 0; i < 300 && Engine.last(name) == null; i++) {
			Thread.sleep(10);
		}
		return Engine.last(name);
	}

	private static List<InappTransactionModel> rows() {
		return InappDatabaseHelper.getInstance().getAllPendingTransactions();
	}

	@Test
	public void initNamesTheDatabaseAfterTheGame() {
		// The database file is created under the game's name on the first write.
		assertEquals("ngage", InappDatabaseHelper.getInstance().getDatabaseName());
		assertTrue(InappDatabaseHelper.getInstance().addTransaction(new InappTransactionModel()) > 0);
		assertTrue(host.getDatabasePath("ngage").exists());
	}

	@Test
	public void buyComesBackUnpaid() {
		installStore();
		InAppHelper.buyProduct("gem_pack");
		IntentForResult started = next();
		// The communicator intent carries the billing key, the product to buy and the full product
		// list.
		assertEquals("YOUR_BASE64_PUBLIC_KEY", started.intent.getStringExtra("key"));
		assertEquals("gem_pack", started.intent.getStringExtra("productId"));
		assertArrayEquals(PRODUCTS, started.intent.getStringArrayExtra("productIds"));
		run(started.intent);
		// With nothing owned, the flow reports onConsumeFailed with code 1008 between hiding the
		// progress and ending, and writes no row.
		assertEquals(Arrays.asList("inAppShowProgress", "inAppStarted", "inAppHideProgress", "onConsumeFailed", "inAppEnded"), Engine.names());
		assertEquals(1008, Engine.last("onConsumeFailed").args.get(0));
		assertTrue(rows().isEmpty());
	}

	@Test
	public void buyWithoutStoreToastsAndOnAmazonOnlyStarts() {
		// Without the store package the toast appears and no activity or engine call follows; with
		// the store installed and the Amazon-build flag set, only inAppStarted is sent and no
		// billing screen starts.
		InAppHelper.buyProduct("gem_pack");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Google Inapp purchase is not supported on your device.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		assertTrue(Engine.names().isEmpty());

		installStore();
		GameConfig.getInstance().setIsAmazonBuild(true);
		InAppHelper.buyProduct("gem_pack");
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("inAppStarted"), Engine.names());
	}

	@Test
	public void buyOwnedProductConsumesStoresAndAwards() throws Exception {
		installStore();
		// Analytics is initialised so that the design event checked at the end is recorded.
		GaAnalyticsHelper.getInstance().initlizeGameAnalytics(host, "1");
		// The store already owns gem_pack, so the buy flow can consume it instead of coming back
		// unpaid.
		Purchase purchase = IabHelper.setOwnedPurchaseForTest("gem_pack");
		InAppHelper.buyProduct("gem_pack");
		run(next().intent);
		// onPurchaseSuccessful carries the product id as its second argument.
		Engine.Call award = await("onConsumeSuccessful");
		assertEquals("gem_pack", await("onPurchaseSuccessful").args.get(1));
		assertFalse(IabHelper.isOwnedForTest("gem_pack"));

		// The row is looked up by the purchase time stored as its timestamp; exactly one row
		// remains after the award.
		InappTransactionModel row = InappDatabaseHelper.getInstance().getTransactions(String.valueOf(purchase.getPurchaseTime()));
		assertEquals(1, rows().size());
		// The award's first argument is 0 and its second is JSON built from the row and the
		// purchase: id is the row id, transactionId is the purchase token, and the gateway and
		// award type are fixed strings.
		JSONObject json = new JSONObject((String) award.args.get(1));
		assertEquals(0, award.args.get(0));
		assertEquals(String.valueOf(row.id), json.getString("id"));
		assertEquals("gem_pack", json.getString("productId"));
		assertEquals("Gems", json.getString("currencyType"));
		assertEquals(purchase.getOrderId(), json.getString("orderId"));
		assertEquals(purchase.getToken(), json.getString("transactionId"));
		assertEquals(String.valueOf(purchase.getPurchaseTime()), json.getString("transactionTimeStamp"));
		assertEquals("Google", json.getString("paymentGateway"));
		assertEquals("iap", json.getString("awardCurrencyType"));
		// The same JSON goes to analytics once, as a design event prefixed "InApp ".
		assertEquals(Arrays.asList("design:InApp " + award.args.get(1)), GameAnalytics.events);
		assertTrue(Engine.names().containsAll(Arrays.asList("inAppShowProgress", "inAppStarted", "inAppHideProgress", "inAppEnded")));
	}

	@Test
	public void restoreRecordsOwnedOnceConsumesAndAwardsNextPending() throws Exception {
		installStore();
		Purchase gem = IabHelper.setOwnedPurchaseForTest("gem_pack");
		Purchase coin = IabHelper.setOwnedPurchaseForTest("coin_pack");
		// An earlier run recorded the gem purchase but did not get to consume it.
		InappTransactionModel earlier = new InappTransactionModel();
		earlier.productId = "gem_pack";
		earlier.transactionTimeStamp = String.valueOf(gem.getPurchaseTime());
		// This row's id is expected later as the one awarded, which shows that restore awards the
		// oldest pending row rather than the coin row it adds.
		long earlierId = InappDatabaseHelper.getInstance().addTransaction(earlier);

		// Restore consumes both owned products but adds a row only for coin_pack, since a row with
		// the gem purchase's time already exists, leaving two rows.
		InAppHelper.restoreInAppPurchases();
		run(next().intent);
		assertFalse(IabHelper.isOwnedForTest("gem_pack"));
		assertFalse(IabHelper.isOwnedForTest("coin_pack"));
		assertEquals(2, rows().size());
		InappTransactionModel coinRow = InappDatabaseHelper.getInstance().getTransactions(String.valueOf(coin.getPurchaseTime()));
		assertEquals("Coins", coinRow.currencyType);
		// Restore sends a single onConsumeSuccessful and, unlike a buy, no inAppHideProgress.
		assertEquals(Arrays.asList("inAppShowProgress", "inAppStarted", "onConsumeSuccessful", "inAppEnded"), Engine.names());
		assertEquals(String.valueOf(earlierId), new JSONObject((String) Engine.last("onConsumeSuccessful").args.get(1)).getString("id"));

		// Nothing owned any more: the next run just finishes.
		Engine.clear();
		// removeBuyPending deletes the awarded row, and idleFor runs the main-looper work due
		// within 5 ms, including the start of the communicator that next() then checks.
		InAppHelper.removeBuyPending();
		InAppHelper.consumePendingItems();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		InAppCommunicator communicator = run(next().intent);
		assertTrue(communicator.isFinishing());
		assertEquals(Arrays.asList("inAppStarted", "inAppEnded"), Engine.names());
		// With nothing owned, the communicator finishes straight away, and the row count drops
		// from 2 to 1 only because of removeBuyPending.
		assertEquals(1, rows().size());
	}

	@Test
	public void removeBuyPendingDeletesTheAwardedRow() {
		// With no rows the award call does nothing at all.
		InAppHelper.checkAndAwardNextPendingTransaction();
		assertTrue(Engine.names().isEmpty());

		InappTransactionModel first = new InappTransactionModel();
		first.productId = "gem_pack";
		InappTransactionModel second = new InappTransactionModel();
		second.productId = "coin_pack";
		InappDatabaseHelper.getInstance().addTransaction(first);
		InappDatabaseHelper.getInstance().addTransaction(second);
		// Awarding twice sends only one onConsumeSuccessful, because the first pending row stays
		// awarded until removeBuyPending deletes it; after that the coin_pack row is next.
		InAppHelper.checkAndAwardNextPendingTransaction();
		InAppHelper.checkAndAwardNextPendingTransaction();
		assertEquals(Arrays.asList("onConsumeSuccessful"), Engine.names());

		InAppHelper.removeBuyPending();
		assertEquals(1, rows().size());
		assertEquals("coin_pack", rows().get(0).productId);
		InAppHelper.checkAndAwardNextPendingTransaction();
		assertTrue(((String) Engine.last("onConsumeSuccessful").args.get(1)).contains("coin_pack"));
	}

	@Test
	public void databaseEncryptsColumnsAndAFailedAddAlerts() throws Exception {
		InappDatabaseHelper db = InappDatabaseHelper.getInstance();
		InappTransactionModel model = new InappTransactionModel();
		model.amount = "4.99";
		model.currency = "USD";
		model.orderId = "order-1";
		model.requestId = "request-1";
		model.productId = "gem_pack";
		model.transactionId = "token-1";
		model.security = "{\"signedData\":\"\"}";
		model.currencyType = "Gems";
		model.transactionTimeStamp = "1234";
		long id = db.addTransaction(model);

		String[] plain = { model.amount, model.currency, model.orderId, model.requestId, model.productId, model.transactionId, model.security };
		Cursor raw = db.getReadableDatabase().rawQuery("SELECT _amount, _currency, _orderId, _requestId, _productId, _transactionId, _security, _currencyType FROM InappTransaction", null);
		assertTrue(raw.moveToFirst());
		for (int i = 0; i < plain.length; i++) {
			// Each listed column must be non-empty and must not contain its plain value, while
			// currencyType is stored as plain text.
			assertFalse(raw.getString(i).isEmpty() || raw.getString(i).contains(plain[i]));
		}
		assertEquals("Gems", raw.getString(7));
		raw.close();
		// With the database closed, the lookups below have to reopen it, and they return the
		// decrypted values.
		db.close();

		InappTransactionModel back = db.getTransactions("1234");
		assertEquals(id, back.id);
		assertArrayEquals(plain, new String[] { back.amount, back.currency, back.orderId, back.requestId, back.productId, back.transactionId, back.security });
		// An unknown timestamp gives null, and deleteTransaction returns the number of rows
		// deleted, here 1.
		assertNull(db.getTransactions("999"));
		assertEquals(1, rows().size());
		assertEquals(1, db.deleteTransaction(id));
		assertTrue(rows().isEmpty());

		// Dropping the table makes the restore's write fail: the communicator shows an alert with
		// the quit title and the critical message, does not finish, and leaves gem_pack owned.
		db.getWritableDatabase().execSQL("DROP TABLE InappTransaction");
		db.close();
		installStore();
		IabHelper.setOwnedPurchaseForTest("gem_pack");
		InAppHelper.restoreInAppPurchases();
		InAppCommunicator communicator = run(next().intent);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LocaleManager.getInstance().getValueForKey("QUIT_BTN_TEXT"), shadowOf(alert).getTitle().toString());
		assertEquals(LocaleManager.getInstance().getValueForKey("KG_GS_CRITICAL"), shadowOf(alert).getMessage().toString());
		assertNotEquals("", LocaleManager.getInstance().getValueForKey("KG_GS_CRITICAL"));
		assertFalse(communicator.isFinishing());
		assertTrue(IabHelper.isOwnedForTest("gem_pack"));
	}

	@Test
	public void communicatorRejectsMissingParamsAndFailedSetup() {
		// A communicator started without extras, or with a product but no key, finishes with
		// result code 1001 and sends no onResult.
		InAppCommunicator noExtras = run(new Intent(host, InAppCommunicator.class));
		assertEquals(1001, shadowOf(noExtras).getResultCode());
		InAppCommunicator noKey = run(new Intent(host, InAppCommunicator.class).putExtra("productId", "gem_pack"));
		assertEquals(1001, shadowOf(noKey).getResultCode());
		assertNull(Engine.last("onResult"));

		installStore();
		// A failed billing setup ends with result 1002, reported through onResult between the
		// progress calls and inAppEnded.
		IabHelper.failSetupForTest(true);
		Engine.clear();
		InAppHelper.buyProduct("gem_pack");
		InAppCommunicator failed = run(next().intent);
		assertEquals(1002, shadowOf(failed).getResultCode());
		assertEquals(Arrays.asList("inAppShowProgress", "inAppStarted", "inAppHideProgress", "onResult", "inAppEnded"), Engine.names());
		assertEquals(1002, Engine.last("onResult").args.get(0));
	}
}
