/*
 * Shows the ring-back-tone order dialog built through its generated builder, presses its confirm
 * button and returns the toast it raises, under two account states set on StandInAccount. With the
 * account registered and the tone service open but purchase not allowed, the order fails and the
 * box holds no tone; once purchase is allowed it succeeds and tone 600 appears in the number's
 * tone query.
 */
package com.talterel.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.ring.R;
import com.talterel.ring.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaFragmentOrderCrbtTest {

	private static String order() throws Exception {
		SherlockFragmentActivity a = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		DiaFragmentOrderCrbt_.builder().musicId("600").musicName("Rain").signer("Li").price("2")
				.ringDate("2026-12-31 00:00").build().show(a.getSupportFragmentManager(), "order");
		a.getSupportFragmentManager().executePendingTransactions();
		// Toasts are cleared before the click so the wait below ends only on the toast this order
		// raises.
		ShadowToast.reset();
		((DiaFragmentOrderCrbt) a.getSupportFragmentManager().findFragmentByTag("order")).getDialog()
				.findViewById(R.id.btn_cmt).performClick();
		Wait.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderFailsUnpaidAndSucceedsPaidAsTheDefaultTone() throws Exception {
		StandInAccount.reset();
		StandInAccount.register();
		StandInAccount.setCrbtOpen(true);
		assertEquals("服务器繁忙，请稍后再试", order());
		// An indexOf below zero means the box query answer holds no ToneInfo, so the failed order
		// stored nothing.
		assertTrue(StandInAccount.answer("crbt/box/query", "").indexOf("ToneInfo") < 0);

		StandInAccount.setCrbtPurchase(true);
		assertEquals("订购成功", order());
		assertTrue(StandInAccount.answer("crbt/msisdn/query", "").contains("<toneID>600</toneID>"));
	}
}
