/* Stand-in for the InMobi ad request: the ids of the items it carries, the body to send, and whether its items are dropped once the retries run out. */
package com.inmobi.commons.core.b;

import java.util.List;

public class c {

	public final List<Integer> a;
	public final String b;
	public final boolean c;

	public c(List<Integer> ids, String body, boolean dropAfterRetries) {
		this.a = ids;
		this.b = body;
		this.c = dropAfterRetries;
	}
}
