/*
 * Runs ELJNetworkHelper fetches and downloads, and ELJFetcher and ELJDownloader directly, against
 * a local TestHttpServer. Each test checks what the server received and which callbacks came back,
 * through Engine or through a listener. Results can arrive after the call returns, so the helpers
 * poll with short sleeps while idling the main looper. The server's received, hold and answered
 * latches let a test invalidate a request while its answer is held back, then release it and
 * expect silence.
 */
package com.draviren.easylib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.draviren.easylib.ELHelper;
import com.draviren.easylib.core.ELJCoreHelper;

import host.Engine;

@RunWith(RobolectricTestRunner.class)
public class ELJNetworkHelperTest {

	/**
	 * A parameter whose name starts with this marker has its value read as a file path and sent as
	 * a multipart file part, named without the marker: FILE_KEY + "upload" becomes part "upload".
	 */
	private static final String FILE_KEY = "sd20dkl2__File_Path__o09ikgn48kd_";
	private Activity activity;
	private TestHttpServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh activity, and the engine log is cleared so calls from earlier
		// tests are not counted. Port 0 lets the server take any free port.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ELHelper.init(activity, null, "prefs");
		Engine.clear();
		server = new TestHttpServer(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the engine got pCount calls (or 5 s passed) and a little more; returns the last pName. */
	static Engine.Call await(String pName, int pCount) throws InterruptedException {
		// Polls at most 200 × 25 ms, about 5 s.
		for (int i = 0; i < 200 && Engine.calls().size() < pCount; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The extra 100 ms and idle let a surplus callback land, so tests that count calls can see
		// a duplicate.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		return Engine.last(pName);
	}

	/**
	 * Returns as soon as a call named pName is recorded, or null after about 5 s.
	 */
	static Engine.Call await(String pName) throws InterruptedException {
		Engine.Call lCall = null;
		for (int i = 0; i < 200 && (lCall = Engine.last(pName)) == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lCall;
	}

	/** Drops the request in flight, lets the held answer go and checks the engine heard nothing. */
	private void invalidateAndExpectSilence(boolean pDownload, int pTag) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// Invalidation happens only after the server has the request and before its answer is
		// released, so the answer is certain to come back for a dropped request.
		assertTrue(server.received.await(5, TimeUnit.SECONDS));
		if (pDownload) {
			ELJNetworkHelper.invalidateDownloaderWithTag(pTag);
		} else {
			ELJNetworkHelper.invalidateFetcherWithTag(pTag);
		}
		server.hold.countDown();
		assertTrue(server.answered.await(5, TimeUnit.SECONDS));
		// 20 × 25 ms of idling gives a late callback time to arrive before silence is asserted.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Collections.emptyList(), Engine.names());
	}

	@Test
	public void fetchSendsGetPostAndMultipartAndHandsTheAnswerToTheEngine() throws Exception {
		server.bodies.put("/api", "line one\nline two\n".getBytes());
		// "b=x y" is sent as "x+y", "d" with no value is sent as "d=", and the header string
		// "X-Token=t1" becomes header X-Token with value t1. Method 1 gives a GET.
		ELJNetworkHelper.fetch(server.url("/api"), "a=1&b=x y&c=&d", "X-Token=t1", 7, 1, 5, 5, false);
		Engine.Call lCall = await("onNativeFetchSuccess");
		assertArrayEquals("line one\nline two\n".getBytes(), (byte[]) lCall.args.get(0));
		assertEquals(Arrays.asList(7, "sum18"), lCall.args.subList(1, 3));
		assertEquals("GET a=1&b=x+y&c=&d= t1", server.method + " " + server.query + " " + server.token);

		Engine.clear();
		// With method 2 and the last flag true, the parameter string is posted unchanged as an
		// application/json body; null headers are accepted.
		ELJNetworkHelper.fetch(server.url("/api"), "{\"k\":\"v\"}", null, 8, 2, 5, 5, true);
		assertEquals(8, await("onNativeFetchSuccess").args.get(1));
		assertEquals("POST application/json {\"k\":\"v\"}", server.method + " " + server.contentType + " " + server.body);

		Engine.clear();
		File lFile = new File(ELJCoreHelper.getInternalWriteablePath() + "document/up.txt");
		Files.write(lFile.toPath(), "file-bytes".getBytes());
		// A file-marked parameter switches the request to multipart/form-data, with a plain part
		// for "name" and a file part whose filename is the last path segment.
		ELJNetworkHelper.fetch(server.url("/api"), "name=x&" + FILE_KEY + "upload=" + lFile.getPath(), null, 9, 2, 5, 5, false);
		assertEquals(9, await("onNativeFetchSuccess").args.get(1));
		assertTrue(server.contentType.startsWith("multipart/form-data; boundary="));
		assertTrue(server.body.contains("name=\"name\"\r\n\r\nx\r\n"));
		assertTrue(server.body.contains("name=\"upload\"; filename=\"up.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nfile-bytes\r\n"));
	}

	@Test
	public void fetchFailuresReachTheEngineOnceAsFetchFailures() throws Exception {
		// Binding and then closing a socket yields a port that refuses connections.
		ServerSocket lClosed = new ServerSocket(0);
		int lPort = lClosed.getLocalPort();
		lClosed.close();
		// A refused connection, the /fail path and a missing upload file each produce exactly one
		// failure, with code 2 and the request's tag.
		ELJNetworkHelper.fetch("http://localhost:" + lPort + "/x", null, null, 1, 1, 5, 5, false);
		ELJNetworkHelper.fetch(server.url("/fail"), null, null, 2, 1, 5, 5, false);
		ELJNetworkHelper.fetch(server.url("/api"), "x=1&" + FILE_KEY + "f=/nowhere/none.txt", null, 3, 2, 5, 5, false);
		await("onNativeFetchFailure", 3);
		assertEquals("[onNativeFetchFailure[2, 1], onNativeFetchFailure[2, 2], onNativeFetchFailure[2, 3]]", Engine.calls().toString());

		Engine.clear();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the failure arrives before the call returns, with no waiting,
		// and carries code 3.
		ELJNetworkHelper.fetch(server.url("/api"), null, null, 4, 1, 5, 5, false);
		assertEquals(1, Engine.calls().size());
		assertEquals(Arrays.asList(3, 4), Engine.last("onNativeFetchFailure").args);
	}

	@Test
	public void invalidatedFetchIsDropped() throws Exception {
		server.bodies.put("/api", "late".getBytes());
		// The hold latch keeps the server from answering until invalidateAndExpectSilence releases
		// it.
		server.hold = new CountDownLatch(1);
		ELJNetworkHelper.fetch(server.url("/api"), null, null, 5, 1, 5, 5, false);
		invalidateAndExpectSilence(false, 5);
	}

	@Test
	public void downloadLandsUnderTheWritablePathWithProgress() throws Exception {
		// 10240 bytes is 10 KB, which is why the last progress call reports 10, 10, 100 percent
		// and the tag.
		byte[] lData = new byte[10240];
		for (int i = 0; i < lData.length; i++) {
			lData[i] = (byte) i;
		}
		server.bodies.put("/file.bin", lData);
		String lDir = ELJCoreHelper.getInternalWriteablePath() + "document/dl/";
		ELJNetworkHelper.download(server.url("/file.bin"), lDir, "file.bin", 21, "v=&w", null, 1, 5, 5);
		assertEquals(Arrays.asList(21), await("onNativeDownloadSuccess").args);
		assertArrayEquals(lData, Files.readAllBytes(new File(lDir, "file.bin").toPath()));
		assertEquals(Arrays.asList(10L, 10L, 100, 21), Engine.last("onNativeDownloadProgress").args);
		// Progress is reported before success, so the first engine call is a progress call.
		assertEquals("onNativeDownloadProgress", Engine.names().get(0));
	}

	@Test
	public void downloadOutsideTheWritablePathOrOfAMissingOrCutFileFails() throws Exception {
		server.bodies.put("/file.bin", "data".getBytes());
		String lOutside = activity.getCacheDir().getPath() + "/dl/";
		// A directory outside the internal writable path is refused with code 10, and no file is
		// written.
		ELJNetworkHelper.download(server.url("/file.bin"), lOutside, "file.bin", 31, null, null, 1, 5, 5);
		assertEquals(Arrays.asList(10, 31), await("onNativeDownloadFailure").args);
		assertFalse(new File(lOutside, "file.bin").exists());

		Engine.clear();
		String lDir = ELJCoreHelper.getInternalWriteablePath() + "document/dl/";
		ELJNetworkHelper.download(server.url("/missing.bin"), lDir, "missing.bin", 32, null, null, 1, 5, 5);
		// A missing file fails with code 2, with no progress call beforehand and no file left
		// behind.
		assertEquals(Arrays.asList(2, 32), await("onNativeDownloadFailure", 1).args);
		assertEquals(Arrays.asList("onNativeDownloadFailure"), Engine.names());
		assertFalse(new File(lDir, "missing.bin").exists());

		Engine.clear();
		new File(lDir).mkdirs();
		Files.write(new File(lDir, "cut.bin").toPath(), "old".getBytes());
		server.bodies.put("/cut.bin", "part".getBytes());
		server.cut.add("/cut.bin");
		// A response that is cut short fails with code 2, and the existing "old" file keeps its
		// content.
		ELJNetworkHelper.download(server.url("/cut.bin"), lDir, "cut.bin", 33, null, null, 1, 5, 5);
		assertEquals(Arrays.asList(2, 33), await("onNativeDownloadFailure", 1).args);
		assertEquals("old", new String(Files.readAllBytes(new File(lDir, "cut.bin").toPath())));
	}

	/**
	 * Listener outcomes from fetch and the direct downloader; hear returns a copy and then clears
	 * it.
	 */
	private final List<String> heard = new ArrayList<String>();

	/** Runs the task's main-thread part until its listener heard pCount calls, and a little more. */
	private List<String> hear(int pCount) throws InterruptedException {
		for (int i = 0; i < 200 && heard.size() < pCount; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The extra 200 ms lets a second callback show up, so a list of one proves the listener
		// was told once.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lHeard = new ArrayList<String>(heard);
		heard.clear();
		return lHeard;
	}

	private void fetch(String pUrl, int pMethod) {
		// Timeouts here are 5000, where the helper calls above pass 5. The listener records "ok"
		// with the body, or "fail" with the request's response status.
		new ELJFetcher(new ELJFetcherRequest(pUrl, 0, pMethod, 5000, 5000, new ELJFetcher.ELJFetcherListner() {
			public void onSuccess(byte[] pData, ELJRequest pRequest) {
				heard.add("ok " + new String(pData));
			}

			public void onFailure(ELJRequest pRequest) {
				heard.add("fail " + pRequest.getResponseStatus());
			}
		})).fetch();
	}

	@Test
	public void tasksTellTheirListenerOnceAndPostWithoutBodyGetsTheAnswer() throws Exception {
		ServerSocket lClosed = new ServerSocket(0);
		lClosed.close();
		// Both the refused connection and the cut response give response status 2.
		fetch("http://localhost:" + lClosed.getLocalPort() + "/x", 1);
		assertEquals(Arrays.asList("fail 2"), hear(1));
		server.bodies.put("/cut", "part".getBytes());
		server.cut.add("/cut");
		fetch(server.url("/cut"), 1);
		assertEquals(Arrays.asList("fail 2"), hear(1));

		server.bodies.put("/api", "answer".getBytes());
		// Method 2 with no body still sends a POST and receives the answer.
		fetch(server.url("/api"), 2);
		assertEquals(Arrays.asList("ok answer"), hear(1));
		assertEquals("POST", server.method);
		String lDir = ELJCoreHelper.getInternalWriteablePath() + "document/dl3/";
		// The downloader posts (method 2) and writes the answer into post.txt, creating the dl3
		// directory under the writable path.
		new ELJDownloader(new ELJDownloaderRequest(server.url("/api"), lDir, "post.txt", 0, 2, 5000, 5000, true, new ELJDownloader.ELJDownloaderListner() {
			public void onSuccess(int pTag) {
				heard.add("ok");
			}

			public void onFailure(int pErrorCode, int pTag) {
				heard.add("fail " + pErrorCode);
			}

			public void onProgress(long pLength, long pTotal, int pPercentage, int pTag) {
			}
		})).download();
		assertEquals(Arrays.asList("ok"), hear(1));
		assertEquals("answer", new String(Files.readAllBytes(new File(lDir, "post.txt").toPath())));
	}

	@Test
	public void invalidatedDownloadIsDropped() throws Exception {
		server.bodies.put("/file.bin", "data".getBytes());
		server.hold = new CountDownLatch(1);
		String lDir = ELJCoreHelper.getInternalWriteablePath() + "document/dl2/";
		ELJNetworkHelper.download(server.url("/file.bin"), lDir, "file.bin", 41, null, null, 1, 5, 5);
		invalidateAndExpectSilence(true, 41);
		// A dropped download writes no file.
		assertFalse(new File(lDir, "file.bin").exists());
	}
}
