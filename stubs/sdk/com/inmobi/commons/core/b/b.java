/* Stand-in for the InMobi request store: items queued per key under numeric ids, and the time of the last request for each key, kept in memory. */
package com.inmobi.commons.core.b;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class b {

	private final Map<Integer, String> itemKeys = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Long> itemTimes = new HashMap<Integer, Long>();
	private final Map<String, Long> requestTimes = new HashMap<String, Long>();
	private int nextId = 1;

	/**
	 * Test hook: queues an item for the key and returns its id.
	 */
	public synchronized int addForTest(String key) {
		int id = nextId++;
		itemKeys.put(id, key);
		itemTimes.put(id, System.currentTimeMillis());
		return id;
	}

	// The number of items queued for the key.
	public synchronized int a(String key) {
		int count = 0;
		for (String itemKey : itemKeys.values()) {
			if (itemKey.equals(key)) {
				count++;
			}
		}
		return count;
	}

	// True when no request time is stored for the key, or more than interval seconds have passed since it.
	public synchronized boolean a(long interval, String key) {
		long last = b(key);
		return last == -1 || System.currentTimeMillis() - last > interval * 1000L;
	}

	// Removes the items with these ids.
	public synchronized void a(List<Integer> ids) {
		for (Integer id : ids) {
			itemKeys.remove(id);
			itemTimes.remove(id);
		}
	}

	// The time (ms) stored for the key, or -1.
	public synchronized long b(String key) {
		Long time = requestTimes.get(key);
		return time == null ? -1 : time.longValue();
	}

	// The key of the item with this id, or null when there is no such item.
	public synchronized String b(int id) {
		return itemKeys.get(id);
	}

	// Drops the key's items queued more than maxAge seconds ago; 0 or less keeps them all.
	public synchronized void b(long maxAge, String key) {
		if (maxAge <= 0) {
			return;
		}
		long oldest = System.currentTimeMillis() - maxAge * 1000L;
		Iterator<Map.Entry<Integer, String>> it = itemKeys.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> item = it.next();
			if (item.getValue().equals(key) && itemTimes.get(item.getKey()) < oldest) {
				itemTimes.remove(item.getKey());
				it.remove();
			}
		}
	}

	// Stores the time (ms) for the key.
	public synchronized void c(long time, String key) {
		requestTimes.put(key, time);
	}
}
