/*
 * Seeds the shared friend-contact store, opens FriendToneActivity and drives its filter popup. It
 * checks that the list count follows the filter while the stored list keeps both entries. It then
 * taps the first row and checks that ContactsToneActivity shows the tone StandInAccount holds for
 * that number. The store is a singleton shared with other tests, so the finally block empties both
 * of its lists.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.StandInAccount;
import com.cmsc.cmmusic.common.data.ToneInfo;

import com.talterel.ring.R;
import com.talterel.ring.Wait;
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

@RunWith(RobolectricTestRunner.class)
public class FriendToneActivityTest {

	private static ContactInfo contact(long id, String name, String phone, int chinaMobile) {
		ContactInfo c = new ContactInfo();
		c.setContactId(id);
		c.setName(name);
		c.setPhone(phone);
		// The sort letter is the name's first character, so a name must not be empty.
		c.setSortLetters(name.substring(0, 1));
		c.setChinaMobile(chinaMobile);
		return c;
	}

	@Test
	public void filtersTheCachedContactsAndAChinaMobileOneShowsItsCurrentTone() throws Exception {
		FriendContactEntity store = DataStore.getInstance().getFriendContactEntity();
		ContactInfo ann = contact(1, "Ann", "13800000001", 1);
		// Two contacts in the full list and only the one flagged 1 in the CM-only list. These
		// sizes give the expected counts 2, then 1, then 2.
		store.setContactAll(new ArrayList<ContactInfo>(Arrays.asList(ann, contact(2, "Bob", "13000000002", 0))));
		store.setContactCMOnly(new ArrayList<ContactInfo>(Arrays.asList(ann)));
		try {
			FriendToneActivity a = Robolectric.buildActivity(FriendToneActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.ptrlListView);
			assertEquals(2, list.getAdapter().getCount());
			a.getSupportActionBar().getCustomView().findViewById(R.id.imbRight).performClick();
			// The filter is a popup window, found as the latest one the application shadow
			// recorded.
			View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((CheckBox) filter.findViewById(R.id.chinamobile_check)).setChecked(true);
			assertEquals(1, list.getAdapter().getCount());
			((CheckBox) filter.findViewById(R.id.all_check)).setChecked(true);
			assertEquals(2, list.getAdapter().getCount());
			// Filtering changes only the adapter's rows, never the store's full list.
			assertEquals(2, store.getContactAll().size());

			// a China Mobile contact shows the current ring-back tone the platform holds for the number
			StandInAccount.reset();
			// The account state is set before the tap, because the next screen queries it as soon
			// as it starts.
			StandInAccount.register();
			StandInAccount.setCrbtOpen(true);
			StandInAccount.setNumberTone("13800000001", new ToneInfo("700", "Rain", "Li", null, null, null, null));
			// With the full list shown again, position 0 is Ann, whose number matches the tone
			// registered above.
			list.performItemClick(null, 0, 0);
			ContactsToneActivity c = Robolectric.buildActivity(ContactsToneActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			// The current tone arrives asynchronously, so the title is read only once cur_tone
			// becomes visible.
			Wait.await(() -> c.findViewById(R.id.cur_tone).getVisibility() == View.VISIBLE);
			assertEquals("Rain", ((TextView) c.findViewById(R.id.txt_title)).getText().toString());
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
			store.setContactCMOnly(new ArrayList<ContactInfo>());
		}
	}
}
