package galnofen.android.optout;

/**
 * Told after an opt-out flag has been saved, so the new value can be read from OptOut.
 */
public interface OptOutChangeCallback {
	/**
	 * No arguments and no return value, so one call can go to every listener.
	 */
	void onOptOutChange();
}
