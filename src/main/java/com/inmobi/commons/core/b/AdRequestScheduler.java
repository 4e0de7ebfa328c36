/*
 * Drives repeating ad fetches for each placement key. Configs are registered by key, and schedule
 * arms a shared single-thread timer once per key whose ticks call requestAd. requestAd checks
 * cache counts in storage and asks the provider for a request, then hands it to a network
 * singleton with this object as the callback. The two a callbacks clear the loading flag and
 * record the time. stop makes later schedule and requestAd calls return at once.
 */
package com.inmobi.commons.core.b;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequestScheduler implements com.inmobi.commons.core.c.b {
    private static final String TAG = AdRequestScheduler.class.getSimpleName();
    private ScheduledExecutorService executor;
    private HashMap<String, a> configs;
    private b storage;
    private List<String> scheduledKeys;
    private e provider;
    /**
     * This flag is shared by all keys, so at most one request is in flight at a time across every
     * placement.
     */
    private AtomicBoolean loading;
    private AtomicBoolean stopped;

    public AdRequestScheduler(@NonNull b storage, @NonNull e provider, @NonNull a config) {
        super();
        this.storage = storage;
        this.provider = provider;
        this.loading = new AtomicBoolean(false);
        this.stopped = new AtomicBoolean(false);
        this.scheduledKeys = new LinkedList<String>();
        this.configs = new HashMap<String, a>(1);
        this.addConfig(config);
    }

    /**
     * After this, schedule and requestAd return at once. The configs are cleared as well, and
     * stopped is set back to false only by the constructor.
     */
    public final void stop() {
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }

        this.loading.set(false);
        this.stopped.set(true);
        this.scheduledKeys.clear();
        this.configs.clear();
    }

    public final void addConfig(@NonNull a config) {

        String key = config.b;

        // A config whose b is null is filed under "default", the same key that schedule falls back
        // to. A later config with the same key replaces the earlier one.
        if (key == null) {
            key = "default";
        }

        this.configs.put(key, config);

    }

    public final void schedule(@NonNull String key) {
        if (!this.stopped.get()) {
            if (key == null) {
                key = "default";
            }

            long refreshInterval = getConfig(key).f;
            // A non-positive interval means one immediate request and no timer.
            if (refreshInterval <= 0) {
                requestAd(key, null);
            } else {
                // Each key is armed at most once, so repeat calls for a key already in
                // scheduledKeys do nothing.
                if (!this.scheduledKeys.contains(key)) {
                    this.scheduledKeys.add(key);
                    if (this.executor == null) {
                        this.executor = Executors.newSingleThreadScheduledExecutor();
                    }
                    final String scheduledKey = key;
                    Runnable task = new Runnable() {
                        public void run() {
                            AdRequestScheduler.this.requestAd(scheduledKey, null);
                        }
                    };
                    a config = getConfig(key);
                    long lastTime = this.storage.b(key);
                    // The delay below uses the value read before this write. With -1, toSeconds
                    // gives 0, the difference falls far below zero and the first run is immediate.
                    if (lastTime == -1) {
                        this.storage.c(System.currentTimeMillis(), key);
                    }
                    // Example: a stored 1,000,000 ms is 1000 s, and adding f of 60 gives 1060. At
                    // now = 1,030,000 ms (1030 s) the first run waits 30 s and then repeats every
                    // 60 s.
                    long initialDelay = TimeUnit.MILLISECONDS.toSeconds(lastTime) + config.f;

                    long difference = initialDelay - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

                    if (difference <= 0) {
                        difference = 0;
                    }
                    this.executor.scheduleAtFixedRate(task, difference, refreshInterval, TimeUnit.SECONDS);

                }
            }
        }
    }

    @NonNull
    private a getConfig(@NonNull String key) {
        return this.configs.get(key);
    }

    private void requestAd(String key, com.inmobi.commons.core.utilities.uid.d uids) {
        if (!this.stopped.get()) {
            // While another request is loading, a timer tick does nothing and is not retried
            // later.
            if (!this.loading.get()) {
                this.storage.b(getConfig(key).a, key);


                long adCacheRefreshTime;
                int numCacheAvailable = this.storage.a(key);
                int maxConcurrentRequests;
                int adCacheTTLUnit = com.inmobi.commons.core.utilities.b.b.a();

                // When the static call returns 1, fields g and h supply the limit and the refresh
                // time. Any other value selects i and j instead.
                switch (adCacheTTLUnit) {
                    case 1:

                        maxConcurrentRequests = getConfig(key).g;

                        break;

                    default:

                        maxConcurrentRequests = getConfig(key).i;

                        break;

                }

                switch (adCacheTTLUnit) {
                    case 1:

                        adCacheRefreshTime = getConfig(key).h;

                        break;

                    default:

                        adCacheRefreshTime = getConfig(key).j;

                        break;

                }

                // A request goes out when the cached count has reached the limit, or when
                // storage.a reports true for config c. If the provider returns null, nothing is
                // sent and loading stays clear.
                if ((maxConcurrentRequests <= numCacheAvailable)
                        || this.storage.a(getConfig(key).c, key)) {
                    c req = this.provider.a(key);

                    if (req != null) {

                        // Passing this as the callback is what lets the a methods below clear the
                        // flag again.
                        this.loading.set(true);
                        a config = getConfig(key);
                        com.inmobi.commons.core.c.a.a().a(req, config.e,
                                config.d + 1, config.d + 1,
                                adCacheRefreshTime, uids, this);
                    }
                }

            }
        }
    }

    @Override
    public final void a(c req) {

        // The key comes from the first element of req.a, so that list must not be empty. The time
        // is recorded and loading cleared only when the lookup yields a key.
        String key = this.storage.b(req.a.get(0).intValue());

        this.storage.a(req.a);
        if (key != null) {
            this.storage.c(System.currentTimeMillis(), key);
            this.loading.set(false);
        }
    }

    @Override
    public final void a(c req, boolean retry) {
        String key = this.storage.b(req.a.get(0).intValue());

        // Unlike the success path, storage.a(req.a) runs here only when both req.c and retry are
        // true.
        if (req.c) {
            if (retry) {
                this.storage.a(req.a);
            }
        }

        if (key != null) {
            this.storage.c(System.currentTimeMillis(), key);
            this.loading.set(false);
        }
    }
}
