/* Stand-in for the InMobi ad request config that AdRequestScheduler reads: plain settings for one key. */
package com.inmobi.commons.core.b;

public class a {

	// Items older than this many seconds are dropped before a request (0 keeps them all).
	public long a;
	// The key the config is for; null means "default".
	public String b;
	// A request also goes out when this many seconds have passed since the last one.
	public long c;
	// Retries after a failed send (d + 1 attempts).
	public int d;
	// The URL the requests are sent to.
	public String e;
	// Seconds between scheduled requests; 0 or less sends one request at once.
	public long f;
	// On Wi-Fi: the item count that triggers a request, and the seconds between retries.
	public int g;
	public long h;
	// On other networks: the same two.
	public int i;
	public long j;
}
