/*
 * Binds CrbtService through its AIDL stub as a client would and asks it to check contacts. It then
 * waits for the BaseEvent of type "-1" that marks the end of that check. The contacts FakeContacts
 * installed must then be in DataStore, ordered by their sort letter, with Chinese names filed
 * under the pinyin initial.
 */
package com.talterel.ring.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talterel.ring.ICrbtService;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.FakeContacts;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrbtServiceTest {

	/**
	 * The event may be posted from the service's worker thread, so the flag is volatile.
	 */
	private volatile boolean done;

	public void onEvent(BaseEvent event) {
		// The |= keeps done true once it is set. Events of any other type leave it unchanged.
		done |= "-1".equals(event.getType());
	}

	@Test
	public void checksContactsThroughTheBinderGroupedByPinyin() throws Exception {
		FakeContacts.install();
		EventBus.getDefault().register(this);
		try {
			// For a binder in the same process, asInterface returns the service's own
			// implementation, so onCheckContact runs without marshalling.
			ICrbtService service = ICrbtService.Stub.asInterface(
					Robolectric.setupService(CrbtService.class).onBind(new Intent()));
			service.onCheckContact();
			Wait.until(() -> done);
		} finally {
			// Unregistering in finally means a failed wait leaves no subscriber behind for later
			// tests.
			EventBus.getDefault().unregister(this);
		}
		List<String> order = new ArrayList<String>();
		for (ContactInfo c : DataStore.getInstance().getFriendContactEntity().getContactAll()) {
			order.add(c.getSortLetters() + c.getName());
		}
		// 李四 files under L, Tom under T and 张三 under Z.
		assertEquals("[L李四, TTom, Z张三]", order.toString());
	}
}
