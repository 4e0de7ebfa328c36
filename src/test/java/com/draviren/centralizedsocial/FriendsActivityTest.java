/*
 * Tests the Facebook friends, invite, feed and wall flows that CentralizedSocialHelper starts from
 * a plain host activity. Each test queues Facebook test data, calls the helper, then runStarted
 * builds FriendsActivity from the intent the helper sent and idles the main looper until the
 * screen finishes. Results are read from the engine calls, the last web dialog's parameters and
 * the latest toast. setUp resets the engine log and Facebook test state, so no session, friend or
 * dialog carries over.
 */
package com.draviren.centralizedsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.drarelin.ngage.R;
import com.draviren.centralizedsocial.communication.GsonParser;
import com.draviren.centralizedsocial.dao.UserDao;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

	private Activity game;

	@Before
	public void setUp() {
		Engine.clear();
		Session.resetForTest();
		WebDialog.resetForTest();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		CentralizedSocialHelper.init(game, null, "friends_test_prefs");
	}

	private void signIn() {
		// Queues this test user and makes a session on the host the active one; a test that skips
		// this sees no open session.
		Session.signInForTest("100", "Ann Lee", "ann@example.com", "female");
		Session.setActiveSession(new Session(game));
	}

	// Starts the screen from the intent the helper sent, then lets the Facebook answers arrive.
	private FriendsActivity runStarted() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Taking the next started intent checks that the helper launched FriendsActivity and
		// reuses that same intent to build it.
		assertEquals(FriendsActivity.class.getName(), intent.getComponent().getClassName());
		FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Every flow here ends with the screen finishing, on success and on failure alike.
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void withoutOpenSessionEngineGetsConnectionFailed() {
		CentralizedSocialHelper.showFriendsList();
		runStarted();
		assertEquals(Arrays.asList("facebookConnectionFailed"), Engine.names());
		// The failure carries a non-empty message.
		assertTrue(((String) Engine.last("facebookConnectionFailed").args.get(0)).length() > 0);
	}

	@Test
	public void installedGameFriendsGoToEngineWithOwnInfo() throws Exception {
		signIn();
		Session.addFriendForTest("201", "Bo", true);
		Session.addFriendForTest("202", "Cy", false);
		// 202 has not installed the game and 203 has no name, so 201 and 203 come back in that
		// order: only installed friends are kept, and a missing name drops no one.
		Session.addFriendForTest("203", null, true);
		CentralizedSocialHelper.getInstalledGameFriendsList();
		runStarted();
		assertEquals(Arrays.asList("getInstallGameFriendsSuccess"), Engine.names());
		JSONArray friends = new JSONArray((String) Engine.last("getInstallGameFriendsSuccess").args.get(0));
		assertEquals(2, friends.length());
		assertEquals("201", friends.getJSONObject(0).getString("facebook_id"));
		assertEquals("203", friends.getJSONObject(1).getString("facebook_id"));
		// The second argument is the signed-in user's own info, with "female" sent as "2".
		JSONObject me = new JSONObject((String) Engine.last("getInstallGameFriendsSuccess").args.get(1));
		assertEquals("100", me.getString("facebook_id"));
		assertEquals("ann@example.com", me.getString("email_address"));
		assertEquals("2", me.getString("gender"));
		// an entry that is no object ends the list
		assertEquals(1, GsonParser.parseFacebookFriends("{\"data\":[{\"id\":\"201\"},5,{\"id\":\"202\"}]}").size());
	}

	@Test
	public void inviteSendsAppRequestWithInviteMessage() throws Exception {
		signIn();
		Session.addFriendForTest("201", "Bo", false);
		CentralizedSocialHelper.showFriendsList();
		runStarted();
		// The app request's message is the fb_invite_msg string, and a success toast follows.
		assertEquals(game.getString(R.string.fb_invite_msg), WebDialog.getLastParametersForTest().getString("message"));
		assertEquals(Arrays.asList("socialInviteSuccess"), Engine.names());
		assertTrue(((String) Engine.last("socialInviteSuccess").args.get(0)).length() > 0);
		assertEquals(game.getString(R.string.msg_invitation_success), ShadowToast.getTextOfLatestToast());

		Engine.clear();
		UserDao friend = new UserDao();
		friend.setFbId("201");
		// Called directly, onInviteSuccess reports the friend to the engine as JSON carrying the
		// given facebook id.
		CentralizedSocialHelper.onInviteSuccess(friend);
		assertEquals(Arrays.asList("socialInviteSuccess"), Engine.names());
		assertEquals("201", new JSONObject((String) Engine.last("socialInviteSuccess").args.get(0)).getString("facebook_id"));
	}

	@Test
	public void inviteViaFeedPostsShareAndReportsInvite() {
		signIn();
		CentralizedSocialHelper.inviteViaFbFeed();
		runStarted();
		Bundle shown = WebDialog.getLastParametersForTest();
		assertEquals(game.getString(R.string.fb_share_name), shown.getString("name"));
		assertEquals(game.getString(R.string.fb_share_caption), shown.getString("caption"));
		assertEquals(game.getString(R.string.fb_share_description), shown.getString("description"));
		assertEquals(com.draviren.centralizedsocial.utils.Constants.FB_SHARE_LINK, shown.getString("link"));
		assertEquals(com.draviren.centralizedsocial.utils.Constants.FB_SHARE_PICTURE, shown.getString("picture"));
		assertEquals(Arrays.asList("socialInviteSuccess"), Engine.names());
		// The reported id starts with the signed-in user's id, 100, followed by an underscore.
		assertTrue(((String) Engine.last("socialInviteSuccess").args.get(0)).startsWith("100_"));
	}

	@Test
	public void wallPostCarriesGivenTextAndReportsPost() {
		signIn();
		CentralizedSocialHelper.postMsgToFacebookWall("Beat my score", "My title", "My footer", "http://example.com/game");
		runStarted();
		Bundle shown = WebDialog.getLastParametersForTest();
		// The helper's text, title, footer and link arguments land as description, name, caption
		// and link.
		assertEquals("Beat my score", shown.getString("description"));
		assertEquals("My title", shown.getString("name"));
		assertEquals("My footer", shown.getString("caption"));
		assertEquals("http://example.com/game", shown.getString("link"));
		assertEquals(Arrays.asList("socialPostSuccess"), Engine.names());
		assertTrue(((String) Engine.last("socialPostSuccess").args.get(0)).startsWith("100_"));
	}

	@Test
	public void cancelledDialogReportsNothingAndShowsNotCompleted() {
		signIn();
		// A cancelled dialog reports nothing to the engine and shows the not-completed toast
		// instead.
		WebDialog.cancelNextForTest();
		CentralizedSocialHelper.postMsgToFacebookWall("Beat my score", "My title", "My footer", "http://example.com/game");
		runStarted();
		assertEquals(Collections.<String>emptyList(), Engine.names());
		assertEquals(game.getString(R.string.msg_facebook_operation_not_completed), ShadowToast.getTextOfLatestToast());
	}
}
