package galnofen.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store kept in the app's shared preferences. Each owner class has its own file, so
 * owners do not see each other's keys. Values are kept as text.
 */
public class Store {
	/**
	 * File name is this prefix plus the owner's class name, so two owners of the same class share
	 * keys.
	 */
	private static final String PREFS_PREFIX = "galnofen_store_";
	private Context context;

	public Store(Context context) {
		this.context = context;
	}

	/**
	 * Returns the saved text, or null when nothing is saved under the key.
	 */
	public Object get(String key, Object owner) {
		return prefs(owner).getString(key, null);
	}

	public void save(String key, String value, Object owner) {
		// commit writes synchronously, so the value is on disk when save returns.
		prefs(owner).edit().putString(key, value).commit();
	}

	private SharedPreferences prefs(Object owner) {
		return context.getSharedPreferences(PREFS_PREFIX + owner.getClass().getName(), Context.MODE_PRIVATE);
	}
}
