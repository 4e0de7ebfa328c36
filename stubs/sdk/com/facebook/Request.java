/* Stand-in for the Facebook SDK 3 Request: the "me" request and Graph path requests ("me", "me/friends"), answered from the user and friends signed in at the stand-in Session. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;
	private final String graphPath;
	private final Callback pathCallback;

	private Request(Session session, GraphUserCallback callback, String graphPath, Callback pathCallback) {
		this.session = session;
		this.callback = callback;
		this.graphPath = graphPath;
		this.pathCallback = pathCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, "me", null);
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, null, graphPath, callback);
	}

	// The answer comes on the main thread, as from the SDK; the user is null when the session is not open or nobody is signed in.
	public void executeAsync() {
		// Unlike the SDK, nothing goes over the network; the answer is built from the user and
		// friends kept in Session.
		Map<String, Object> me = (session != null && session.isOpened()) ? Session.getSignedInUser() : null;
		final GraphUser user = me == null ? null : new MapGraphUser(me);
		final Response response = new Response(me == null ? null : graphJson(graphPath, me));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(user, response);
				}
				if (pathCallback != null) {
					pathCallback.onCompleted(response);
				}
			}
		});
	}

	// "me" is the user's profile, "me/friends" is {"data":[...]} with "installed":true on the friends who have the app; other paths fail (null).
	private static String graphJson(String path, Map<String, Object> me) {
		if ("me".equals(path)) {
			return new JSONObject(me).toString();
		}
		if (!"me/friends".equals(path)) {
			return null;
		}
		List<Map<String, Object>> friends = Session.getFriends();
		JSONArray data = new JSONArray();
		for (Map<String, Object> friend : friends) {
			data.put(new JSONObject(friend));
		}
		try {
			return new JSONObject().put("data", data).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static class MapGraphUser implements GraphUser {

		private final Map<String, Object> properties;

		MapGraphUser(Map<String, Object> properties) {
			this.properties = properties;
		}

		public String getId() {
			return (String) properties.get("id");
		}

		public String getName() {
			return (String) properties.get("name");
		}

		public String getFirstName() {
			return (String) properties.get("first_name");
		}

		public String getLastName() {
			return (String) properties.get("last_name");
		}

		public String getUsername() {
			return (String) properties.get("username");
		}

		public Object getProperty(String propertyName) {
			return properties.get(propertyName);
		}
	}
}
