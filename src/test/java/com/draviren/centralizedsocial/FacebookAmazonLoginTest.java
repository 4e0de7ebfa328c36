/*
 * Covers Facebook sign-up from the login home and the Amazon calls the engine makes. Results are
 * read from the user reported to the engine, which screens finish, the dialogs shown, the
 * amazon_popup flag and server lookups. Unique ids and names keep runs from colliding with users
 * already on the server.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.drarelin.ngage.MainActivity;
import com.drarelin.ngage.R;
import com.draviren.centralizedsocial.activities.AmazonActivity;
import com.draviren.centralizedsocial.activities.LoginByAmazon;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.facebook.Session;

import host.Engine;
import host.SocialServer;

/** Facebook login from the home screen, and the engine's Amazon calls. */
public class FacebookAmazonLoginTest extends LoginTestBase {

	@Test
	public void facebookButtonSignsUpTheSignedInUser() throws Exception {
		SocialHomeActivity home = home();
		// With no Facebook user signed in, the click neither logs in nor closes the home screen.
		click(home, R.id.fblogin_button);
		assertFalse(home.isFinishing());
		assertNull(Engine.last("loginSucceed"));

		String id = unique("fb");
		String name = unique("Ann Lee ");
		Session.signInForTest(id, name, null, "female");
		click(home, R.id.fblogin_button);
		JSONObject user = engineUser();
		assertEquals(id, user.getString("facebook_id"));
		assertEquals(name, user.getString("name"));
		// Gender "female" reaches the engine as "2".
		assertEquals("2", user.getString("gender"));
		assertTrue(home.isFinishing());

		// after a Facebook logout the home screen takes a new session, so the user can sign in again
		CentralizedSocialHelper.logoutFacebook();
		Engine.clear();
		home = Robolectric.buildActivity(SocialHomeActivity.class).setup().get();
		Session.signInForTest(id, name, null, "female");
		click(home, R.id.fblogin_button);
		assertEquals(id, engineUser().getString("facebook_id"));

		// With the Galnofen flag set, the click finishes the home screen with no new sign-in made
		// before it.
		GameConfig.getInstance().setIsGalnofenIntegrated(true);
		home = Robolectric.buildActivity(SocialHomeActivity.class).setup().get();
		click(home, R.id.fblogin_button);
		assertTrue(home.isFinishing());
	}

	@Test
	public void amazonGuestLoginAndLinking() throws Exception {
		start();
		SharedPreferences prefs = app.getSharedPreferences(MainActivity.PREFS, 0);
		String amazonId = unique("amzn");
		CentralizedSocialHelper.loginbyAmazon("alias", amazonId);
		// A guest made from an Amazon login gets an all-digit name.
		assertTrue(engineUser().getString("name").matches("\\d+"));
		// a guest name that the server already holds shows its message
		SignupRequest taken = new SignupRequest();
		taken.setUsername(engineUser().getString("name"));
		// Signing up again with that same name hits the taken-name case.
		new LoginByAmazon(CentralizedSocialHelper.context).execute(taken);
		dialog(R.string.msg_username_already_taken);

		CentralizedSocialHelper.setAmazonIdAtServer(amazonId, "Amazon Ann");
		// The server update completes asynchronously, so the test waits until the stored user
		// carries the Amazon id.
		waitFor(() -> amazonId.equals(CentralizedSocialHelper.getUser().toHashMapData().get("amazon_id")));

		CentralizedSocialHelper.setAmazonIdAtServer("", "");
		// Clearing the id brings up the sync message, and confirming it sets the flag.
		press(LocaleManager.getInstance().getValueForKey("GAME_SYNC_MSG"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("amazon_popup", false));

		// a second guest on the same Amazon account finds the first one's game
		prefs.edit().putBoolean("amazon_popup", false).commit();
		// With the flag cleared and the engine log empty, the second login's user and prompt are
		// told apart from the first's.
		Engine.clear();
		CentralizedSocialHelper.loginbyAmazon("alias", amazonId);
		engineUser();
		CentralizedSocialHelper.setAmazonIdAtServer(amazonId, "Amazon Ann");
		press(LocaleManager.getInstance().getValueForKey("ANOTHER_GAME_STATE_MSG"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs.getBoolean("amazon_popup", false));

		String name = unique("amz");
		AmazonActivity.signup(name);
		// Sign-up from the Amazon screen is checked on the server, waiting until the name is found
		// there.
		waitFor(() -> SocialServer.findUser("name", name) != null);
	}
}
