/*
 * Tests picking contacts and then giving a tone to them. GiveToneActivity opens FriendGiveActivity
 * for a result, the ticked contacts come back through receiveResult, and the give button records
 * one gift per chosen number in StandInAccount. A second test ticks a contact, filters it out of
 * view, and expects confirm to refuse with a toast. Both tests seed the shared friend-contact
 * store and empty it in finally.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.library.cmmee.entity.ToneEntity;
import com.talterel.ring.R;
import com.talterel.ring.Wait;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiveToneActivityTest {

	@Test
	public void givesMyToneToEachChosenChinaMobileContact() throws Exception {
		FriendContactEntity store = DataStore.getInstance().getFriendContactEntity();
		ArrayList<ContactInfo> cm = new ArrayList<ContactInfo>();
		// All three contacts are flagged 1, so the CM-only list holds the same contacts as the
		// full list.
		for (String phone : new String[] { "13700000003", "13800000001", "13900000002" }) {
			ContactInfo c = new ContactInfo();
			c.setName(phone);
			c.setPhone(phone);
			c.setSortLetters("#");
			c.setChinaMobile(1);
			cm.add(c);
		}
		// The full list gets its own copy, while the CM-only list is cm itself.
		store.setContactAll(new ArrayList<ContactInfo>(cm));
		store.setContactCMOnly(cm);
		try {
		StandInAccount.reset();
		StandInAccount.register();
		StandInAccount.setCrbtPurchase(true);
		RingListItemEntity tone = new RingListItemEntity();
		tone.ring = new ToneEntity();
		tone.ring.ring_id = "600";
		tone.ring.ring_name = "Rain";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GiveToneActivity.class)
				.putExtra("tone_extra", tone).putExtra("user_level", "1");
		GiveToneActivity give = Robolectric.buildActivity(GiveToneActivity.class, start).setup().get();

		give.findViewById(R.id.btn_select_contact).performClick();
		// The picker was started for a result. Its intent is kept so receiveResult can be matched
		// to that request.
		Intent pick = shadowOf(give).getNextStartedActivityForResult().intent;
		FriendGiveActivity friends = Robolectric.buildActivity(FriendGiveActivity.class, pick).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.ptrlListView);
		assertEquals(3, list.getAdapter().getCount());
		// Rows 0 and 2 are ticked through their contact view, and row 1 is left out. This is why
		// exactly two numbers are expected below.
		list.getAdapter().getView(0, null, list).findViewById(R.id.contact).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.contact).performClick();
		friends.findViewById(R.id.btn_cmt).performClick();
		ShadowActivity picked = shadowOf(friends);
		// Hands FriendGiveActivity's result code and data back to the giver, as finishing the
		// picker would.
		shadowOf(give).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());

		give.findViewById(R.id.btn_give).performClick();
		// Gifts are sent asynchronously, so the test waits until both are recorded before
		// comparing them.
		Wait.await(() -> StandInAccount.giftsOf("600").size() == 2);
		// The order matches the two ticked rows' order in the list.
		assertEquals(Arrays.asList("13700000003", "13900000002"), StandInAccount.giftsOf("600"));
		Wait.await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
			store.setContactCMOnly(new ArrayList<ContactInfo>());
		}
	}

	@Test
	public void aTickDoesNotMoveToAnotherContactWhenTheFilterChanges() throws Exception {
		FriendContactEntity store = DataStore.getInstance().getFriendContactEntity();
		ContactInfo bob = contact("Bob", "13000000002", 0);
		ContactInfo tom = contact("Tom", "13900000002", 1);
		store.setContactAll(new ArrayList<ContactInfo>(Arrays.asList(bob, tom)));
		store.setContactCMOnly(new ArrayList<ContactInfo>(Arrays.asList(tom)));
		try {
			// Started with no intent extras, the picker opens directly on the seeded store.
			FriendGiveActivity friends = Robolectric.buildActivity(FriendGiveActivity.class).setup().get();
			ListView list = (ListView) friends.findViewById(R.id.ptrlListView);
			list.getAdapter().getView(0, null, list).findViewById(R.id.contact).performClick(); // Bob
			friends.getSupportActionBar().getCustomView().findViewById(R.id.imbRight).performClick();
			View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((CheckBox) filter.findViewById(R.id.chinamobile_check)).setChecked(true);
			// After filtering, only Tom is left at position 0, where Bob's tick used to be.
			assertEquals(1, list.getAdapter().getCount());
			friends.findViewById(R.id.btn_cmt).performClick();
			// Nothing is started, so Bob's hidden tick was not counted and no tick moved onto Tom.
			assertNull(shadowOf(friends).getNextStartedActivity());
			assertEquals("请至少选择一个联系人", ShadowToast.getTextOfLatestToast());
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
			store.setContactCMOnly(new ArrayList<ContactInfo>());
		}
	}

	/**
	 * Same helper as FriendToneActivityTest's, except that no contact id is set.
	 */
	private static ContactInfo contact(String name, String phone, int chinaMobile) {
		ContactInfo c = new ContactInfo();
		c.setName(name);
		c.setPhone(phone);
		c.setSortLetters(name.substring(0, 1));
		c.setChinaMobile(chinaMobile);
		return c;
	}
}
