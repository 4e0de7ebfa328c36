/* Stand-in for the Facebook SDK 3 Session: a sign-in service on this machine; nobody is signed in unless a test's own call signs a user in. */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String SAVED_STATE_KEY = "com.facebook.Session.savedState";

	private static Session activeSession;
	// The user whose token this app holds (Graph keys: id, name, email, gender); null when nobody is signed in.
	private static Map<String, Object> signedInUser;
	// The signed-in user's friends (Graph keys: id, name, and installed when they have the app).
	private static final List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();

	private SessionState state;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	// A new session finds the token of a signed-in user and is open at once; without one it stays created.
	public Session(Context context) {
		// Unlike the SDK, where a cached token leaves a new session CREATED_TOKEN_LOADED until it
		// is opened, a signed-in user makes it OPENED at once.
		state = getSignedInUser() != null ? SessionState.OPENED : SessionState.CREATED;
	}

	/**
	 * Test hook: signs a user in at the service (email and gender may be null). The active session,
	 * if it is not closed, opens and tells its callbacks.
	 */
	public static void signInForTest(String id, String name, String email, String gender) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		user.put("name", name);
		if (email != null) {
			user.put("email", email);
		}
		if (gender != null) {
			user.put("gender", gender);
		}
		synchronized (Session.class) {
			signedInUser = user;
		}
		Session session = getActiveSession();
		if (session != null && session.state != SessionState.CLOSED && session.state != SessionState.OPENED) {
			session.changeState(SessionState.OPENED);
		}
	}

	/** Test hook: adds a friend of the signed-in user, who has the app installed or not. */
	public static synchronized void addFriendForTest(String id, String name, boolean installed) {
		Map<String, Object> friend = new HashMap<String, Object>();
		friend.put("id", id);
		friend.put("name", name);
		if (installed) {
			friend.put("installed", Boolean.TRUE);
		}
		friends.add(friend);
	}

	/** Test hook: nobody signed in, no friends and no active session, as at a fresh install. */
	public static synchronized void resetForTest() {
		signedInUser = null;
		friends.clear();
		activeSession = null;
	}

	// Public for the stand-in's dialogs in com.facebook.widget.
	public static synchronized Map<String, Object> getSignedInUser() {
		return signedInUser == null ? null : new HashMap<String, Object>(signedInUser);
	}

	public static synchronized List<Map<String, Object>> getFriends() {
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> friend : friends) {
			copy.add(new HashMap<String, Object>(friend));
		}
		return copy;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putSerializable(SAVED_STATE_KEY, session.getState());
		}
	}

	// Token caching is not modelled: the strategy argument is not used. Returns null when the bundle holds no session.
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !(bundle.getSerializable(SAVED_STATE_KEY) instanceof SessionState)) {
			return null;
		}
		Session session = new Session(context);
		if (bundle.getSerializable(SAVED_STATE_KEY) == SessionState.CLOSED) {
			session.state = SessionState.CLOSED;
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public final SessionState getState() {
		synchronized (callbacks) {
			return state;
		}
	}

	public final boolean isOpened() {
		return getState().isOpened();
	}

	public final boolean isClosed() {
		return getState().isClosed();
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	// Closes the session and forgets the token, so the user is no longer signed in to this app.
	public final void closeAndClearTokenInformation() {
		synchronized (Session.class) {
			signedInUser = null;
		}
		changeState(SessionState.CLOSED);
	}

	private void changeState(SessionState newState) {
		List<StatusCallback> toCall;
		synchronized (callbacks) {
			state = newState;
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		for (StatusCallback callback : toCall) {
			callback.call(this, newState, null);
		}
	}
}
