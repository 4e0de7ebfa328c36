/* Stand-in for the Facebook SDK 3 Request: the "me" request, answered from the user signed in at the stand-in Session. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	// The answer comes on the main thread, as from the SDK; the user is null when the session is not open or nobody is signed in.
	public void executeAsync() {
		Map<String, Object> me = (session != null && session.isOpened()) ? Session.getSignedInUser() : null;
		final GraphUser user = me == null ? null : new MapGraphUser(me);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(user, new Response());
				}
			}
		});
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
