/*
 * Checks AdRequestScheduler against a local HTTP server that records each request body and answers
 * 200 on /ok and 500 on any other path. The provider lambda counts how often it is asked and,
 * unless drop is null, returns a c built from store.addForTest(key), the body "reqN" and the
 * current drop flag. The tests poll the store and the recorded bodies with await, because the
 * requests run off the test thread.
 */
package com.inmobi.commons.core.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestSchedulerTest {

	private HttpServer server;
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	private final b store = new b();
	private final AtomicInteger asked = new AtomicInteger();
	// Whether the provider's requests drop their items after the retries; null: nothing to send.
	private volatile Boolean drop = true;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port; scheduler reads the bound one into the request address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The "\A" delimiter makes the whole body one token, so next() returns it entire.
			bodies.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// -1 sends the status with no response body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private AdRequestScheduler scheduler(String path, long interval) {
		a config = new a();
		config.b = "k";
		config.e = "http://localhost:" + server.getAddress().getPort() + path;
		config.f = interval;
		return new AdRequestScheduler(store, key -> {
			asked.incrementAndGet();
			// The first call gives the body "req1", the second "req2".
			return drop == null ? null : new c(Arrays.asList(store.addForTest(key)), "req" + asked.get(), drop);
		}, config);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 10 ms apart (about five seconds), then asserts once more so a
		// timeout fails the test.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	@Test
	public void intervalZeroSendsOneRequestWhoseAnswerClearsLoading() throws Exception {
		AdRequestScheduler scheduler = scheduler("/ok", 0);
		scheduler.schedule("k");
		await(() -> store.b("k") != -1);
		Thread.sleep(50); // the answer clears loading just after it stores the time
		assertEquals(Arrays.asList("req1"), bodies);
		assertEquals(0, store.a("k"));
		// Once the first answer is in, a second schedule call reaches the server again, giving two
		// bodies.
		scheduler.schedule("k");
		await(() -> bodies.size() == 2);
	}

	@Test
	public void anIntervalSchedulesEachKeyOnceUntilStop() throws Exception {
		// With drop null the provider returns null, so no request body ever reaches the server.
		drop = null;
		AdRequestScheduler scheduler = scheduler("/ok", 1);
		scheduler.schedule("k");
		scheduler.schedule("k");
		// Checked straight after schedule, without waiting for the provider.
		assertTrue(store.b("k") != -1);
		await(() -> asked.get() == 1);
		Thread.sleep(300);
		assertEquals(1, asked.get());
		scheduler.stop();
		// After stop, even a fresh schedule call must not ask the provider again.
		Thread.sleep(1200);
		scheduler.schedule("k");
		assertEquals(1, asked.get());
		assertTrue(bodies.isEmpty());
	}

	@Test
	public void aFailedRequestHandsItsIdsBackOnlyWhenAsked() throws Exception {
		// drop false on a path that answers 500.
		drop = false;
		AdRequestScheduler scheduler = scheduler("/fail", 0);
		scheduler.schedule("k");
		await(() -> store.b("k") != -1);
		Thread.sleep(50);
		assertEquals(1, store.a("k"));
		// Only the second request drops its items, which the asserts below then read from the
		// store.
		drop = true;
		scheduler.schedule("k");
		await(() -> store.a("k") == 1 && bodies.size() == 2);
		assertEquals("k", store.b(1));
		assertNull(store.b(2));
	}
}
