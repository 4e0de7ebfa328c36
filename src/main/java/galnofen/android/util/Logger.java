package galnofen.android.util;

import android.util.Log;

/**
 * Per-class logger; the tag is the simple name of the class it was made for.
 */
public class Logger {
	private final String tag;

	public Logger(Class<?> owner) {
		tag = owner.getSimpleName();
	}

	public void d(Throwable throwable) {
		// String.valueOf writes "null" for a null throwable instead of throwing.
		Log.d(tag, String.valueOf(throwable), throwable);
	}
}
