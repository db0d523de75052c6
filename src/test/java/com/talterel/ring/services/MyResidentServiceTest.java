/*
 * Checks that MyResidentService_, started as the application starts it, fetches the splash
 * resources the test server offers and records them in its two SQLite databases. The test replays
 * the start intent the app sent and advances the main looper past the first refresh. It then reads
 * back the boot-page frames, the loading image and the splash image. Each stored file is compared
 * byte for byte with the bytes ServerRule.served gives for that name.
 */
package com.talterel.ring.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.talterel.library.music.mutual.resident.Carrier;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteHelper;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteHelper.SourceType;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteHelper2;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteUtils;
import com.talterel.library.music.mutual.resident.StartLogoMutual;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.stub.server.RingServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyResidentServiceTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Reads a downloaded file through the local path a stored record points to.
	 */
	private static byte[] local(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void storesTheSplashImagesTheServerOffers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the service as SoftApplication started it
		Intent started;
		// getNextStartedService returns the started intents in order and consumes each one, so
		// this skips every other service the app started. If none matches, started becomes null
		// and the test fails on it.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!MyResidentService_.class.getName().equals(started.getComponent().getClassName()));
		// The service is built from the app's own intent and given start flags 0 and start id 1.
		Robolectric.buildService(MyResidentService_.class, started).create().startCommand(0, 1);
		// the first refresh runs 6 s after creation
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// The file name and version must match those the service writes: the package name plus
		// ".Resident.db", version 1.
		ResidentServiceSQLiteHelper helper = new ResidentServiceSQLiteHelper(app, app.getPackageName() + ".Resident.db", null, 1);
		// The boot-page content is a JSON array of frames. After the download, each frame's
		// imageurl holds a local file path, not a URL.
		Carrier bootPage = Wait.next(() -> ResidentServiceSQLiteUtils.retrievalContent(helper, SourceType.BOOT_PAGE));
		assertEquals("12", bootPage.key);
		StartLogoMutual.Frames[] frames = new Gson().fromJson(bootPage.content, StartLogoMutual.Frames[].class);
		assertEquals(2, frames.length);
		assertArrayEquals(ServerRule.served("frame1.png"), local(frames[0].imageurl));
		assertArrayEquals(ServerRule.served("frame2.png"), local(frames[1].imageurl));

		Carrier loading = ResidentServiceSQLiteUtils.retrievalContent(helper, SourceType.LOADING);
		assertEquals(2, loading.second);
		assertArrayEquals(ServerRule.served("loading.png"), local(loading.content));

		// The splash record lives in a separate database, Resident2.db. splashImg keeps the server
		// URL, while content holds the local copy's path.
		Carrier splash = ResidentServiceSQLiteUtils.retrievalContent2(
				new ResidentServiceSQLiteHelper2(app, app.getPackageName() + ".Resident2.db", null, 1));
		assertEquals(RingServer.HOST + "/files/splash.png", splash.splashImg);
		assertArrayEquals(ServerRule.served("splash.png"), local(splash.content));
	}
}
