package com.draviren.centralizedsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drarelin.ngage.MainActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.easylib.modules.GameConfig;
import com.facebook.Session;

import host.Engine;
import host.SocialServer;

/** Shared steps of the login tests: the start, the screens it opens, the dialogs, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

	// The server stand-in keeps its users for the whole JVM, so names and e-mails get a unique number.
	private static int seq = new Random().nextInt(800000) + 100000;

	protected final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void resetLogin() throws Exception {
		// Static state in the helper, the Facebook session and GameConfig survives between tests
		// in one JVM, so each test resets it to these values.
		SocialServer.start();
		Engine.clear();
		Session.resetForTest();
		GameConfig.getInstance().setIsGalnofenIntegrated(false);
		CentralizedSocialHelper.signupRetryCount = 0;
		CentralizedSocialHelper.signupUserNames = "";
		CentralizedSocialHelper.isExistingUser = false;
	}

	/**
	 * The Galnofen flag lives on the GameConfig singleton; turning it off here keeps a test that
	 * set it from affecting later test classes.
	 */
	@After
	public void leaveGalnofenOff() {
		GameConfig.getInstance().setIsGalnofenIntegrated(false);
	}

	/**
	 * Synchronized because seq is static. With seq at 412345, unique("mail") gives "mail412345"
	 * and the next call gives "mail412346".
	 */
	protected static synchronized String unique(String pPrefix) {
		return pPrefix + (seq++);
	}

	protected MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the game with no stored user; the login home opens. */
	protected SocialHomeActivity home() {
		return open(start(), SocialHomeActivity.class);
	}

	/** The next screen that pFrom started, passing over the system's permission request; null if none. */
	protected Intent nextScreen(Activity pFrom) {
		Intent lIntent = shadowOf(pFrom).getNextStartedActivity();
		// An intent with no component, such as the permission request, is skipped and the next one
		// is taken. A null ends the recursion once none are left.
		return lIntent == null || lIntent.getComponent() != null ? lIntent : nextScreen(pFrom);
	}

	/** Waits until pFrom starts an activity of that class, and creates it. */
	protected <T extends Activity> T open(Activity pFrom, Class<T> pClass) {
		// A one-element array, because the lambda can only assign into an effectively final local.
		Intent[] lIntent = new Intent[1];
		waitFor(() -> (lIntent[0] = nextScreen(pFrom)) != null);
		assertEquals(pClass.getName(), lIntent[0].getComponent().getClassName());
		return Robolectric.buildActivity(pClass, lIntent[0]).setup().get();
	}

	/** Waits until pChild finishes and hands its result to pParent. */
	protected int result(Activity pParent, Activity pChild) {
		waitFor(pChild::isFinishing);
		// Robolectric does not deliver results on its own. This passes the child's code and data
		// to the parent's onActivityResult.
		shadowOf(pParent).receiveResult(pChild.getIntent(), shadowOf(pChild).getResultCode(), shadowOf(pChild).getResultIntent());
		idle();
		return shadowOf(pChild).getResultCode();
	}

	protected void type(Activity pActivity, int pId, String pText) {
		((EditText) pActivity.findViewById(pId)).setText(pText);
	}

	protected void click(Activity pActivity, int pId) {
		pActivity.findViewById(pId).performClick();
		idle();
	}

	/** Waits for a showing alert dialog with that message. */
	protected AlertDialog dialog(String pMessage) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// getMessage returns a CharSequence, so it is turned into a String before the
			// comparison.
			return d != null && d.isShowing() && pMessage.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected AlertDialog dialog(int pMessageId) {
		return dialog(app.getString(pMessageId));
	}

	/** Shows the dialog with that message, then presses its button. */
	protected void press(String pMessage, int pWhich) {
		dialog(pMessage).getButton(pWhich).performClick();
		idle();
	}

	protected void press(int pMessageId, int pWhich) {
		press(app.getString(pMessageId), pWhich);
	}

	/** The user JSON that the engine received last through loginSucceed. */
	protected JSONObject engineUser() throws Exception {
		waitFor(() -> Engine.last("loginSucceed") != null);
		return new JSONObject((String) Engine.last("loginSucceed").args.get(0));
	}

	/** Signs an e-mail user up at the server through the client (needs the start). */
	protected String emailUser(String pPassword) {
		String lName = unique("mail");
		SignupRequest lRequest = new SignupRequest();
		lRequest.setUsername(lName);
		lRequest.setEmail(lName + "@example.com");
		lRequest.setPassword(pPassword);
		lRequest.setGender("1");
		assertEquals(true, NetworkManager.getInstance().signupEmailUser(lRequest).getHeader().getStatus());
		// The e-mail is returned; tests cut it at '@' to get the user name.
		return lName + "@example.com";
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs up to 500 rounds of 20 ms, about 10 s, then fails the test. The main looper runs each
	 * round so that work posted from other threads is handled.
	 */
	protected void waitFor(BooleanSupplier pCondition) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (pCondition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}
