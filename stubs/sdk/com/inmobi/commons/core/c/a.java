/* Stand-in for the InMobi request dispatcher: POSTs a request's body to a URL on its own thread, retries failures, and answers through the callback. */
package com.inmobi.commons.core.c;

import android.util.Log;

import com.inmobi.commons.core.b.c;
import com.inmobi.commons.core.utilities.uid.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class a {

	private static final String TAG = "InMobiDispatcher";
	private static final int TIMEOUT_MS = 15000;
	private static a instance;

	// A daemon thread, so a pending retry does not keep the process alive.
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	/**
	 * Sends req to url, at most attemptsLeft times (of maxAttempts), retryInterval seconds apart.
	 * A 2xx answer calls callback.a(req); when every attempt failed callback.a(req, true); a URL that
	 * cannot be sent to calls callback.a(req, false) at once.
	 */
	public void a(final c req, final String url, final int maxAttempts, final int attemptsLeft,
			final long retryInterval, final d uids, final b callback) {
		a(req, url, maxAttempts, attemptsLeft, retryInterval, uids, callback, 0);
	}

	private void a(final c req, final String url, final int maxAttempts, final int attemptsLeft,
			final long retryInterval, final d uids, final b callback, long delay) {
		executor.schedule(new Runnable() {
			public void run() {
				int status;
				try {
					status = send(req, url);
				} catch (MalformedURLException e) {
					Log.d(TAG, "Cannot send to " + url);
					callback.a(req, false);
					return;
				} catch (IOException e) {
					Log.d(TAG, "No answer from " + url + ": " + e);
					status = -1;
				}
				if (status >= 200 && status < 300) {
					callback.a(req);
				} else if (attemptsLeft > 1) {
					Log.d(TAG, "Attempt " + (maxAttempts - attemptsLeft + 1) + " of " + maxAttempts + " failed (" + status + ")");
					a(req, url, maxAttempts, attemptsLeft - 1, retryInterval, uids, callback, retryInterval);
				} else {
					callback.a(req, true);
				}
			}
		}, delay, TimeUnit.SECONDS);
	}

	private int send(c req, String url) throws IOException {
		URLConnection opened = new URL(url).openConnection();
		if (!(opened instanceof HttpURLConnection)) {
			throw new MalformedURLException("not an http URL: " + url);
		}
		HttpURLConnection connection = (HttpURLConnection) opened;
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] body = (req.b == null ? "" : req.b).getBytes("UTF-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				in.close();
			}
			return status;
		} finally {
			connection.disconnect();
		}
	}
}
