/*
 * Runs UpdateUtils' download against a local JDK HttpServer and checks both the listener callbacks
 * and the file written. The server has a single context, so /ring.apk gets the 50,000-byte body
 * and any other path gets the server's 404. Each test gets a fresh server on a free port and a
 * fresh TemporaryFolder. download starts the transfer and blocks until the recorded callbacks end
 * in "end" or "error".
 */
package com.talterel.ring.function.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.talterel.ring.Wait;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] apk = new byte[50000];
	private HttpServer server;
	private String host;

	/**
	 * Callbacks can arrive on the download thread, so the appends must be synchronized, which
	 * StringBuffer provides.
	 */
	private final StringBuffer calls = new StringBuffer();
	private UpdateInfo ended;
	/**
	 * Written on the download thread and read on the test thread, hence volatile.
	 */
	private volatile int lastProgress;

	private final UpdateUtils.UpdateInterface listener = new UpdateUtils.UpdateInterface() {
		public void updateProress(int proress) { lastProgress = proress; }
		public void updateError(UpdateInfo info) { calls.append("error"); }
		public void endUpdate(UpdateInfo info) { calls.append("end"); ended = info; }
		public void startUpdate(UpdateInfo info) { calls.append("start,"); }
	};

	@Before
	public void serve() throws Exception {
		// Each byte is i cast to byte, so the content cycles 0..127, -128..-1. A truncated or
		// shuffled file therefore fails assertArrayEquals.
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ring.apk", exchange -> {
			// The exact length is sent up front, so the client knows the full size of the body it
			// is reading.
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			out.write(apk);
			out.close();
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private UpdateInfo download(String path) throws Exception {
		UpdateInfo info = new UpdateInfo();
		info.url = host + path;
		// finalPath is given as the folder only. The success test shows it comes back as folder
		// plus fileName, for example .../app/2.0/ring.apk.
		info.finalPath = tmp.getRoot() + "/app/2.0/";
		info.fileName = "ring.apk";
		UpdateUtils.getInstance().startDownload(RuntimeEnvironment.getApplication(), info, listener);
		// The pattern matches only once the string ends in "end" or "error". The first callback,
		// "start,", alone keeps the wait going.
		Wait.until(() -> calls.toString().matches(".*(end|error)"));
		return info;
	}

	@Test
	public void downloadsTheApkIntoTheUpdateFolder() throws Exception {
		UpdateInfo info = download("/ring.apk");
		assertEquals("start,end", calls.toString());
		assertEquals(100, lastProgress);
		assertEquals(tmp.getRoot() + "/app/2.0/ring.apk", ended.finalPath);
		assertArrayEquals(apk, Files.readAllBytes(new File(info.finalPath).toPath()));
	}

	@Test
	public void reportsAnErrorWhenTheServerHasNoApk() throws Exception {
		UpdateInfo info = download("/missing.apk");
		// A failed download reports only the error, with no start callback before it.
		assertEquals("error", calls.toString());
		assertNull(ended);
		// Whatever finalPath holds after the failure must not exist on disk.
		assertFalse(new File(info.finalPath).exists());
	}
}
