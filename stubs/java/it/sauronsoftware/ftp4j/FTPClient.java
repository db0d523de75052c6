/*
 * Stand-in for ftp4j (it.sauronsoftware.ftp4j), which can't be had here (not served by Maven Central).
 * The calls FTPUtils makes are handed on to Apache commons-net's FTPClient.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {

	private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	public void connect(String host, int port) throws IOException {
		// ftp4j's connect returns the server's welcome lines, while this one returns nothing;
		// failures here are IOExceptions, not ftp4j's FTPException.
		client.connect(host, port);
		check("connect");
	}

	public void login(String username, String password) throws IOException {
		if (!client.login(username, password)) {
			throw new IOException("login failed: " + client.getReplyString());
		}
		// files go up as they are, in passive mode
		client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
		// Binary type is always set here, whereas ftp4j by default picks text or binary from the
		// file's extension.
		client.enterLocalPassiveMode();
	}

	public void changeDirectory(String path) throws IOException {
		if (!client.changeWorkingDirectory(path)) {
			throw new IOException("changeDirectory failed: " + client.getReplyString());
		}
	}

	/** Stores the file under its own name in the current directory. */
	public void upload(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			if (!client.storeFile(file.getName(), in)) {
				throw new IOException("upload failed: " + client.getReplyString());
			}
		} finally {
			in.close();
		}
	}

	/** sendQuitCommand: say QUIT to the server first, else just drop the connection. */
	public void disconnect(boolean sendQuitCommand) throws IOException {
		try {
			if (sendQuitCommand && client.isConnected()) {
				client.logout();
			}
		} finally {
			client.disconnect();
		}
	}

	private void check(String what) throws IOException {
		if (!org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(client.getReplyCode())) {
			client.disconnect();
			throw new IOException(what + " failed: " + client.getReplyString());
		}
	}
}
