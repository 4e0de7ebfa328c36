/* Stand-in for the Facebook SDK 3 LoggingBehavior: the logging switch the project turns on. */
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
