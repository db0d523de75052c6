/*
 * Lets tests reach the music player service through the same MusicPlayerUtils binding the app
 * uses, although Robolectric performs no real service binding. bind creates the service and
 * registers that instance's binder with the shadow application, so the connection made by
 * bindToService receives it. It also keeps the instance in service. Every bind needs a matching
 * unbind in the same test.
 */
package com.talterel.ring.function.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.ServiceToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player service (MusicPlayer) bound as SoftApplication binds it. */
public final class PlayerBinding {

	/** The service the last bind() set up, for the start commands a test hands it. */
	public static MusicPlayer service;

	/** Binds it through MusicPlayerUtils, Robolectric handing the service's binder to the connection that binds it. */
	public static ServiceToken bind() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs onCreate. The binder below must come from this same instance, so that
		// service and the player the app talks to are one object.
		service = Robolectric.setupService(MusicPlayer.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayer.class),
				service.onBind(new Intent(app, MusicPlayer.class)));
		return MusicPlayerUtils.bindToService(app, MusicPlayer.class);
	}

	/** Binds it, the player playing url for 30 s. */
	public static ServiceToken bind(String url) {
		// MediaInfo takes a duration of 30000 ms and a preparation delay of 10 ms.
		// ShadowMediaPlayer only accepts data sources it has been told about, so url must be
		// registered before anything plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 10));
		return bind();
	}

	/** The player is a static singleton: release it and the binding for later tests. */
	public static void unbind(ServiceToken token) {
		// Playback is stopped before unbinding so that it does not run on into the next test.
		MusicPlayerUtils.stop();
		MusicPlayerUtils.unbindFromService(token);
	}
}
