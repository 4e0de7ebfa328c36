/*
 * Checks two areas against the real start activity: the helper's Facebook session state, saved
 * user and logout as the test drives MainActivity's lifecycle and saved instance state, and
 * NetworkManager's profile, password and sign-out calls with the status codes the social server
 * returns. The base class's setup has already started the server and reset the engine, the session
 * and the helper's static fields. Users come from emailUser, so their names do not collide with
 * users left by other tests in the same JVM.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Bundle;

import com.drarelin.ngage.MainActivity;
import com.draviren.centralizedsocial.activities.SocialHomeActivity;
import com.draviren.centralizedsocial.communication.CSOperations;
import com.draviren.centralizedsocial.communication.GsonParser;
import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.LoginType;
import com.draviren.centralizedsocial.dao.UserDao;
import com.draviren.centralizedsocial.dao.request.LoginRequest;
import com.draviren.centralizedsocial.dao.request.UpdatePasswordRequest;
import com.draviren.centralizedsocial.dao.request.UpdateProfileRequest;
import com.draviren.centralizedsocial.dao.response.ResponseHeader;
import com.draviren.centralizedsocial.utils.Utils;
import com.facebook.Session;

/** The facade's session calls on the start's lifecycle, and the server calls of NetworkManager. */
public class SocialFacadeTest extends LoginTestBase {

	@Test
	public void sessionCallsFollowTheStartsLifecycle() {
		// The controller is kept so that this same game instance can later be paused, stopped and
		// asked for its saved state.
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(CentralizedSocialHelper.getIsFacebookLoggedIn());
		// signInForTest opens the active session, and the helper reports that as logged in.
		Session.signInForTest("fb1", "Bo", null, null);
		assertTrue(CentralizedSocialHelper.getIsFacebookLoggedIn());

		// saveUser takes raw JSON, and its "name" field is the username read back on the next
		// line.
		CentralizedSocialHelper.saveUser("{\"id\":9,\"name\":\"Cy\",\"facebook_id\":\"fb1\"}");
		assertEquals("Cy", CentralizedSocialHelper.getUser().getUsername());
		// logout must clear both the stored cSocial_user_data entry and the in-memory user; with
		// no stored user, a fresh start opens SocialHomeActivity, and open fails the test if any
		// other screen starts.
		CentralizedSocialHelper.logout();
		assertNull(Utils.readUserData(app, "cSocial_user_data"));
		assertNull(CentralizedSocialHelper.getUser());
		open(start(), SocialHomeActivity.class);

		// After pause and stop, closing the session's tokens is not enough: getIsFacebookLoggedIn
		// stays true until logoutFacebook runs.
		game.pause().stop();
		Session.getActiveSession().closeAndClearTokenInformation();
		assertTrue(CentralizedSocialHelper.getIsFacebookLoggedIn());
		CentralizedSocialHelper.logoutFacebook();
		assertFalse(CentralizedSocialHelper.getIsFacebookLoggedIn());

		// the closed session is saved and restored with the game
		Bundle saved = new Bundle();
		// The active session is cleared before the second start, so the closed session seen
		// afterwards can only come from the bundle passed to setup.
		game.saveInstanceState(saved);
		Session.setActiveSession(null);
		Robolectric.buildActivity(MainActivity.class).setup(saved);
		assertTrue(Session.getActiveSession().isClosed());
	}

	@Test
	public void profilePasswordAndSignOutAtTheServer() {
		// start() runs first because emailUser signs users up through the client, which needs the
		// started game.
		start();
		CSOperations server = NetworkManager.getInstance();
		String email = emailUser("old1");
		String other = emailUser("x");
		String takenName = other.substring(0, other.indexOf('@'));
		long id = signIn(email, "old1").getId();

		UpdateProfileRequest profile = new UpdateProfileRequest();
		profile.setUserId("" + id);
		profile.setUsername(takenName);
		profile.setLoginType(LoginType.EMAIL);
		// A name that is already taken gets status code 117; a fresh unique name together with a
		// birth date then succeeds.
		assertEquals(117, server.updateProfile(profile).getStatusCode());
		String name = unique("renamed");
		profile.setUsername(name);
		profile.setDateOfBirth("2001-02-03");
		assertTrue(server.updateProfile(profile).getStatus());

		UpdatePasswordRequest password = new UpdatePasswordRequest();
		password.setUserId("" + id);
		password.setOldPassword("wrong");
		password.setNewPassword("new1");
		password.setLoginType(LoginType.EMAIL);
		// A wrong old password gets code 101 and the right one succeeds; signing in with the new
		// password returns the renamed user with the birth date, so both updates were stored.
		assertEquals(101, server.updatePassword(password).getStatusCode());
		password.setOldPassword("old1");
		assertTrue(server.updatePassword(password).getStatus());
		UserDao user = signIn(email, "new1");
		assertEquals(name, user.getUsername());
		assertEquals("2001-02-03", user.toHashMapData().get("date_of_birth"));

		// Signing out a known id succeeds; id "0" matches no user and gets status false with code
		// 114.
		assertTrue(server.signOut("" + id, "BGS_LBC").getStatus());
		ResponseHeader unknown = server.signOut("0", "BGS_LBC");
		assertFalse(unknown.getStatus());
		assertEquals(114, unknown.getStatusCode());

		// a null text field of the user is skipped and the rest is read
		String answer = "{\"required\":{\"status\":true},\"response\":{\"facebook_id\":null,\"name\":\"Al\",\"id\":3}}";
		// parseLogin reads from a stream, so the JSON answer is fed in as bytes without a round
		// trip to the server.
		user = GsonParser.parseLogin(new ByteArrayInputStream(answer.getBytes())).getUser();
		assertEquals("Al", user.getUsername());
		assertEquals(3, user.getId());
	}

	/**
	 * Signs in by e-mail through the client and returns the parsed user, which supplies the id and
	 * lets the test check the updates.
	 */
	private UserDao signIn(String pEmail, String pPassword) {
		LoginRequest request = new LoginRequest();
		request.setEmail(pEmail);
		request.setPassword(pPassword);
		request.setLoginType(LoginType.EMAIL);
		return NetworkManager.getInstance().loginUser(request).getUser();
	}
}
