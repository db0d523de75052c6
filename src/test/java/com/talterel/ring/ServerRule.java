/*
 * JUnit rule that starts RingServer before each test and stops it after, plus a helper that reads
 * a served file's bytes from the test classpath under server/files.
 */
package com.talterel.ring;

import com.talterel.ring.stub.server.RingServer;

import java.io.IOException;
import java.io.InputStream;

import org.junit.rules.ExternalResource;

/** Runs the backend stand-in (RingServer) around each test of a class that holds it as a @Rule. */
public class ServerRule extends ExternalResource {

	@Override
	protected void before() {
		RingServer.start();
	}

	@Override
	protected void after() {
		RingServer.stop();
	}

	/** The bytes the stand-in serves at /files/name. */
	public static byte[] served(String name) throws IOException {
		try (InputStream in = ServerRule.class.getClassLoader().getResourceAsStream("server/files/" + name)) {
			return in.readAllBytes();
		}
	}
}
