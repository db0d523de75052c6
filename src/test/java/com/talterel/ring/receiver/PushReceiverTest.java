/*
 * Sends the broadcast JPush uses for a custom message and checks what the app's receiver does with
 * it. The message must be stored in the message database, the new-message preference raised, and
 * exactly one BaseEvent of type "13" posted. The test is registered with the default EventBus only
 * around the broadcast, so onEvent records just the events this push causes.
 */
package com.talterel.ring.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus calls a subscriber's public onEvent method for each BaseEvent posted while the
	 * subscriber is registered.
	 */
	public void onEvent(BaseEvent event) {
		events.add(event.getType());
	}

	@Test
	public void storesAPushedMessageAndRaisesTheNewMessageFlag() {
		Application app = RuntimeEnvironment.getApplication();
		// Precondition: the new-message flag starts out false.
		assertFalse(SharedPreferencesUtils.getBooleanNewMessage(app, false));

		// as the JPush SDK hands a custom message to the app
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The category and the package match receivers that filter on the app's package, and
		// setPackage keeps delivery inside this app.
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, "m42");
		intent.putExtra(JPushInterface.EXTRA_TITLE, "新铃声上线");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "本周新歌快来试听");
		// The extra is a JSON string, and its url and headline end up in the stored message.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"http://127.0.0.1:18080/\",\"headline\":\"本周新歌\"}");
		EventBus.getDefault().register(this);
		app.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so running it idle makes the receiver, and
		// anything it posts, finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.getDefault().unregister(this);

		MessageEntity m = MyMessageSQLiteUtils.readNewsEntity("m42");
		assertEquals("新铃声上线", m.title);
		assertEquals("本周新歌快来试听", m.content);
		assertEquals("本周新歌", m.headline);
		assertEquals("http://127.0.0.1:18080/", m.url);
		// The time is stored as text in the form yyyy-MM-dd HH:mm.
		assertTrue(m.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(SharedPreferencesUtils.getBooleanNewMessage(app, false));
		// the running menu refreshes its new-message mark on event "13"
		assertEquals("[13]", events.toString());
	}
}
