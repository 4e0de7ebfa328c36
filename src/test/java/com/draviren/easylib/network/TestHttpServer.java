/*
 * Lets network tests run the client against a real local HTTP server. A test fills bodies and cut,
 * builds addresses with url, then reads the recorded request fields and waits on the latches from
 * its own thread. handle runs on pool threads, so the volatile fields and concurrent collections
 * carry data between them and the test. Setting hold before a request keeps every answer back
 * until the test counts it down or stop does.
 */
package com.draviren.easylib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/* Test HTTP server: answers each path with its stored body (404 when none, 500 for "/fail"),
 * sends the checksum header, and remembers the last request. A path in cut gets its body and then
 * a dropped connection. */
class TestHttpServer implements HttpHandler {

	final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	final Set<String> cut = ConcurrentHashMap.newKeySet();
	final HttpServer server;
	volatile String method, query, contentType, token, body;
	/** When set, answers wait for it; received and answered count down per request. */
	volatile CountDownLatch hold;
	/**
	 * Both start at one, so they signal only the first request; later countDowns change nothing.
	 */
	final CountDownLatch received = new CountDownLatch(1), answered = new CountDownLatch(1);

	TestHttpServer(int pPort) throws IOException {
		// Port 0 makes the system pick a free port, which url reads back from the bound address.
		server = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	String url(String pPath) {
		return "http://localhost:" + server.getAddress().getPort() + pPath;
	}

	void stop() {
		// Releases a handler still blocked on hold, so stopping does not leave it waiting out its
		// ten seconds.
		if (hold != null) {
			hold.countDown();
		}
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange pExchange) throws IOException {
		method = pExchange.getRequestMethod();
		query = pExchange.getRequestURI().getRawQuery();
		contentType = pExchange.getRequestHeaders().getFirst("Content-Type");
		token = pExchange.getRequestHeaders().getFirst("X-Token");
		ByteArrayOutputStream lIn = new ByteArrayOutputStream();
		InputStream lStream = pExchange.getRequestBody();
		// Reads one byte at a time until the end of the request body.
		for (int lByte; (lByte = lStream.read()) != -1;) {
			lIn.write(lByte);
		}
		// ISO-8859-1 maps each byte to one char, so any byte sequence survives in body.
		body = lIn.toString("ISO-8859-1");
		received.countDown();
		try {
			if (hold != null) {
				// Waits at most ten seconds and then answers anyway.
				hold.await(10, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		byte[] lBody = bodies.get(pExchange.getRequestURI().getPath());
		// For example, an unknown "/x" gives 404, "/fail" without a stored body gives 500, and a
		// stored "/fail" body gives 200.
		int lStatus = lBody != null ? 200 : pExchange.getRequestURI().getPath().equals("/fail") ? 500 : 404;
		if (lBody == null) {
			lBody = "no".getBytes();
		}
		// The value is "sum" plus the body length, e.g. "sum2" for the fallback "no".
		pExchange.getResponseHeaders().add("X-GVS-CHECKSUM", "sum" + lBody.length);
		boolean lHead = method.equals("HEAD");
		boolean lCut = !lHead && cut.contains(pExchange.getRequestURI().getPath());
		// -1 sends no body for HEAD; 0 switches to chunked encoding, so a cut answer carries no
		// length and throwing before close leaves it without its final chunk.
		pExchange.sendResponseHeaders(lStatus, lHead ? -1 : lCut ? 0 : lBody.length);
		if (!lHead) {
			pExchange.getResponseBody().write(lBody);
		}
		if (lCut) {
			pExchange.getResponseBody().flush();
			throw new IOException("connection cut");
		}
		pExchange.close();
		// Only reached for answers that were not cut.
		answered.countDown();
	}
}
