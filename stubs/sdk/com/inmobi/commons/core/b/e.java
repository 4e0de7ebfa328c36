/* Stand-in for the InMobi request provider: makes the request for a key (null when there is nothing to send). */
package com.inmobi.commons.core.b;

public interface e {

	c a(String key);
}
