/* Stand-in for the Facebook SDK 3 Settings: keeps the logging behaviours that were turned on. */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	private Settings() {
	}

	/**
	 * Only kept; no logging follows.
	 */
	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}
}
