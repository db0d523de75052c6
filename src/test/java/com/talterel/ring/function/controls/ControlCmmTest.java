/*
 * Starts MainActivity under Robolectric, with a ServerRule in place, and checks how it drives the
 * CMMusic account in StandInAccount and the shared flags in GlobalEntity. An unregistered user
 * first sees a reminder dialog, and its confirm button registers the user and then runs the
 * queries. A registered user is queried at once and sees no dialog. start puts StandInAccount and
 * the GlobalEntity flags back to known values before each test, because both are static and would
 * otherwise carry state from one test into the next.
 */
package com.talterel.ring.function.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.entity.GlobalEntity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlCmmTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Before
	public void start() {
		StandInAccount.reset();
		// Both tests read "-1" as "not checked yet", and the first test waits for it to change.
		GlobalEntity.crbtOpenCheck = "-1";
		GlobalEntity.userQuery = null;
		GlobalEntity.cpQuery = true;
		GlobalEntity.crbtQuerymonth = true;
	}

	/**
	 * Gives the dialog titled 温馨提示 that is still showing, or null. ShadowDialog lists every dialog
	 * ever shown, so isShowing filters out those dismissed since.
	 */
	private static Dialog remind() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = (TextView) d.findViewById(R.id.title);
			if (d.isShowing() && title != null && "温馨提示".equals(title.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void unregisteredStartRemindsThenRegistersAndQueries() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The reminder appears asynchronously after setup. crbtOpenCheck still being "-1" then
		// shows that no open check ran before the user confirmed.
		Wait.await(() -> remind() != null);
		assertEquals("-1", GlobalEntity.crbtOpenCheck);
		remind().findViewById(R.id.btn_cmt).performClick();
		// All four results are waited on together because the queries finish independently of each
		// other. 302001 is the not-ordered code: the user is now registered, but CRBT was never
		// opened.
		Wait.await(() -> !GlobalEntity.cpQuery && !GlobalEntity.crbtQuerymonth && GlobalEntity.userQuery != null
				&& !"-1".equals(GlobalEntity.crbtOpenCheck));
		assertTrue(StandInAccount.isReadyAndRegistered());
		assertEquals("302001", GlobalEntity.crbtOpenCheck);
		assertFalse(GlobalEntity.isCrbtOpenCheck);
		assertEquals("000000", GlobalEntity.userQuery);
		assertEquals("1", GlobalEntity.userLevel);
	}

	@Test
	public void registeredStartQueriesAtOnce() throws Exception {
		StandInAccount.register();
		StandInAccount.setCrbtOpen(true);
		StandInAccount.setMemLevel("3");
		StandInAccount.setCrbtMonthly(true);
		// Starting this flag at false lets the wait below show that the monthly query set it true.
		GlobalEntity.crbtQuerymonth = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		Wait.await(() -> GlobalEntity.crbtQuerymonth && !GlobalEntity.cpQuery && "000000".equals(GlobalEntity.userQuery)
				&& "000000".equals(GlobalEntity.crbtOpenCheck));
		assertTrue(GlobalEntity.isCrbtOpenCheck);
		assertEquals("3", GlobalEntity.userLevel);
		// A registered user never gets the reminder.
		assertEquals(null, remind());
	}
}
