package galnofen.android.core.callback;

/**
 * Names the channels that callbacks are registered on: one for the library's own listeners and
 * one for the app's.
 */
public class ChannelManager {
	/**
	 * Fixed names, so every CallbackCenter uses the same two channels.
	 */
	private static final String SYSTEM_CHANNEL = "system";
	private static final String DEFAULT_CHANNEL = "default";

	public String getSystemChannel() {
		return SYSTEM_CHANNEL;
	}

	public String getDefaultChannel() {
		return DEFAULT_CHANNEL;
	}
}
