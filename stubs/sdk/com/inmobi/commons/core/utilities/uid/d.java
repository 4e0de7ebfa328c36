/* Stand-in for the InMobi set of user ids sent along with a request; the scheduler passes none, so it holds nothing. */
package com.inmobi.commons.core.utilities.uid;

public class d {
}
