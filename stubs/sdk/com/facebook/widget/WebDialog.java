/* Stand-in for the Facebook SDK 3 WebDialog: the app-request and feed dialogs; the user completes each unless a test's own call has the next one cancelled. */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static boolean cancelNext;
	private static Bundle lastParameters;

	private final String action;
	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(String action, Session session, Bundle parameters, OnCompleteListener listener) {
		this.action = action;
		this.session = session;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.listener = listener;
	}

	/** Test hook: the user cancels the next dialog shown. */
	public static synchronized void cancelNextForTest() {
		cancelNext = true;
	}

	/** Test hook: the parameters of the last dialog shown, or null. */
	public static synchronized Bundle getLastParametersForTest() {
		return lastParameters == null ? null : new Bundle(lastParameters);
	}

	/** Test hook: no dialog shown yet and none to be cancelled. */
	public static synchronized void resetForTest() {
		cancelNext = false;
		lastParameters = null;
	}

	private static synchronized boolean takeShown(Bundle parameters) {
		boolean cancelled = cancelNext;
		cancelNext = false;
		lastParameters = new Bundle(parameters);
		return cancelled;
	}

	// The answer comes on the main thread. An app request goes to every friend of the user (with
	// none to pick, the user can only cancel); ids are made from the sender and the parameters.
	public void show() {
		// Unlike the SDK, no web page is shown and nothing is sent; the result and its ids are
		// made up here.
		boolean cancelled = takeShown(parameters);
		Map<String, Object> user = (session != null && session.isOpened()) ? Session.getSignedInUser() : null;
		Bundle values = new Bundle();
		FacebookException error = null;
		if (user == null) {
			error = new FacebookException("The session is not open.");
		} else if (cancelled) {
			error = new FacebookOperationCanceledException("The user cancelled the dialog.");
		} else if ("apprequests".equals(action)) {
			List<Map<String, Object>> friends = Session.getFriends();
			StringBuilder input = new StringBuilder(user.get("id") + "|" + parameters.getString("message"));
			for (int i = 0; i < friends.size(); i++) {
				String to = (String) friends.get(i).get("id");
				values.putString("to[" + i + "]", to);
				input.append('|').append(to);
			}
			if (friends.isEmpty()) {
				error = new FacebookOperationCanceledException("No friend was picked.");
			}
			values.putString("request", idFrom(input.toString()));
		} else {
			StringBuilder input = new StringBuilder();
			for (String key : new TreeSet<String>(parameters.keySet())) {
				input.append(key).append('=').append(parameters.get(key)).append('|');
			}
			values.putString("post_id", user.get("id") + "_" + idFrom(input.toString()));
		}
		final Bundle result = error == null ? values : null;
		final FacebookException resultError = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(result, resultError);
				}
			}
		});
	}

	private static String idFrom(String input) {
		return Long.toString(input.hashCode() & 0xffffffffL);
	}

	public static class BuilderBase {
		private final String action;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		BuilderBase(String action, Session session, Bundle parameters) {
			this.action = action;
			this.session = session;
			this.parameters = parameters;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(action, session, parameters, listener);
		}
	}

	// Parameters: "message" (the request text).
	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super("apprequests", session, parameters);
		}
	}

	// Parameters: "name", "caption", "description", "link", "picture".
	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super("feed", session, parameters);
		}
	}
}
