/*
 * Holds one request's name, parameters, flags, interval and timestamps. The shorter constructors
 * draw a random id, and the atomic active flag starts false. isExpired measures age from
 * lastUpdated.
 */
package com.inmobi.rendering.a;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RequestConfig {
    public Map<String, String> params;
    public String name;
    int id;
    int interval;
    boolean cacheable;
    boolean sticky;
    long createdTime;
    long lastUpdated;
    AtomicBoolean active;

    RequestConfig(String name, boolean cacheable, boolean sticky, int interval) {

        // Masking clears the sign bit so the id is never negative; for example, -5 becomes
        // 2147483643.
        this(0x7FFFFFFF & new Random().nextInt(), name, new HashMap<String, String>(),
                cacheable, sticky, interval,
                System.currentTimeMillis(), System.currentTimeMillis());
    }

    RequestConfig(String name, Map<String, String> params, boolean cacheable, int interval) {
        // This form always sets sticky to false.
        this(0x7FFFFFFF & new Random().nextInt(), name, params,
                cacheable, false, interval,
                System.currentTimeMillis(), System.currentTimeMillis());
    }

    RequestConfig(int id, String name, Map<String, String> params,
                  boolean cacheable, boolean sticky,
                  int interval, long createdTime, long lastUpdated) {
        this.id = id;
        this.name = name;
        this.params = params;
        this.createdTime = createdTime;
        this.lastUpdated = lastUpdated;
        this.interval = interval;
        this.active = new AtomicBoolean(false);

        this.cacheable = cacheable;
        this.sticky = sticky;
    }

    public final boolean isExpired(long expiry) {
        // expiry is in seconds. With expiry 30, a config last updated 30,001 ms ago is expired,
        // while one exactly 30,000 ms old is not.
        return (System.currentTimeMillis() - this.lastUpdated) > (expiry * 1000L);
    }
}
