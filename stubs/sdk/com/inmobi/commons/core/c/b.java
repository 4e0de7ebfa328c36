/* Stand-in for the InMobi dispatcher callback: the request went through, or failed (retry true once every attempt was spent). */
package com.inmobi.commons.core.c;

import com.inmobi.commons.core.b.c;

public interface b {

	void a(c req);

	void a(c req, boolean retry);
}
