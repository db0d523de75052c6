/*
 * Puts one message in the local message table, raises the new-message flag, and opens the message
 * screen the way the left menu does. It checks that the list shows the one message and that the
 * flag is cleared. A tap on the row must open the detail screen showing the message's headline.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.Wait;
import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.fragment.MenuLeftFragment;
import com.talterel.ring.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@Test
	public void listsMessagesAndOpensOne() throws Exception {
		MessageEntity m = new MessageEntity();
		m.pushid = "p7";
		m.title = "新铃声上线";
		m.headline = "本周新歌";
		m.content = "快来试听";
		m.time = "2024-05-01";
		// Stored before any screen opens, so the list's load finds it.
		MyMessageSQLiteUtils.insertAndUpdateData(m);
		// Raised so the test can see the screen clear it.
		SharedPreferencesUtils.saveBooleanNewMessage(RuntimeEnvironment.getApplication(), true);

		// as the drawer's 我的消息 (MenuLeftFragment.goMyMsg) opens it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MenuLeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.id_layout_menu_left)).goMyMsg();
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity_.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_message);
		// The list fills asynchronously.
		Wait.until(() -> list.getCount() > 0);
		// The default passed is true, so false here proves the screen wrote false.
		assertFalse(SharedPreferencesUtils.getBooleanNewMessage(a, true));
		assertEquals(1, list.getCount());

		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The detail screen is built from the intent the row tap started. It shows headline, not
		// title, as news_body_title.
		FragmentViewActivity detail = Robolectric.buildActivity(FragmentViewActivity.class, next).setup().get();
		assertEquals("本周新歌", ((TextView) detail.findViewById(R.id.news_body_title)).getText().toString());
	}
}
