package com.talterel.ring;

import com.talterel.ring.stub.server.RingServer;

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
}
