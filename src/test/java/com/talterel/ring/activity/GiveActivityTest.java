package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.entity.ContactInfo;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiveActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void givesTheChosenRankedToneToTheContact() throws Exception {
		StandInAccount.reset();
		StandInAccount.register();
		StandInAccount.setCrbtPurchase(true);
		ContactInfo friend = new ContactInfo();
		friend.setName("Tom");
		friend.setPhone("13900000002");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactsToneActivity.class)
				.putExtra("contact_extra", friend);
		ContactsToneActivity contact = Robolectric.buildActivity(ContactsToneActivity.class, start).setup().get();
		contact.findViewById(R.id.give).performClick();

		GiveActivity give = Robolectric.buildActivity(GiveActivity.class,
				shadowOf(contact).getNextStartedActivity()).setup().get();
		Wait.await(() -> give.adapter != null);
		give.adapter.getView(1, null, null).findViewById(R.id.imgbtn_spread).performClick();
		give.findViewById(R.id.btn_cmt).performClick();
		String toneId = give.lists.get(1).tone_id;
		Wait.await(() -> !StandInAccount.giftsOf(toneId).isEmpty());
		assertEquals(Arrays.asList("13900000002"), StandInAccount.giftsOf(toneId));
	}
}
