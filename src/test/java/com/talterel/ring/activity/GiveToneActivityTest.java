package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		for (String phone : new String[] { "13700000003", "13800000001", "13900000002" }) {
			ContactInfo c = new ContactInfo();
			c.setName(phone);
			c.setPhone(phone);
			c.setSortLetters("#");
			c.setChinaMobile(1);
			cm.add(c);
		}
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
		Intent pick = shadowOf(give).getNextStartedActivityForResult().intent;
		FriendGiveActivity friends = Robolectric.buildActivity(FriendGiveActivity.class, pick).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.ptrlListView);
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.contact).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.contact).performClick();
		friends.findViewById(R.id.btn_cmt).performClick();
		ShadowActivity picked = shadowOf(friends);
		shadowOf(give).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());

		give.findViewById(R.id.btn_give).performClick();
		Wait.await(() -> StandInAccount.giftsOf("600").size() == 2);
		assertEquals(Arrays.asList("13700000003", "13900000002"), StandInAccount.giftsOf("600"));
		Wait.await(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
			store.setContactCMOnly(new ArrayList<ContactInfo>());
		}
	}
}
