/*
 * Checks what the application's start leaves behind: the host read through MetaDataUtils, a
 * message database that stores a row and reads it back by push id, and the player and resident
 * services started, with at least one service bound.
 */
package com.talterel.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.function.musicplayer.MusicPlayer;
import com.talterel.ring.services.MyResidentService_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoftApplicationTest {

	@Test
	public void startsInitialisedWithPlayerBoundAndResidentServiceStarted() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SoftApplication);
		// Controlor.ApplicationOnCreate ran: MetaDataUtils reads the manifest's APP_HOST
		assertEquals("http://127.0.0.1:18080", MetaDataUtils.getInstance().readAppHost());

		// a database helper set up at start stores and reads back
		MessageEntity message = new MessageEntity();
		message.pushid = "p1";
		message.headline = "新铃声上线";
		MyMessageSQLiteUtils.insertAndUpdateData(message);
		// Reading back by pushid shows the row was stored under that id.
		assertEquals("新铃声上线", MyMessageSQLiteUtils.readNewsEntity("p1").headline);

		List<String> started = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			// Matches on class names, since the recorded start intents name each service's
			// component.
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(MusicPlayer.class.getName()));
		assertTrue(started.contains(MyResidentService_.class.getName()));
		// Shows only that some service connection was bound; which service it is goes unchecked.
		assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
	}
}
