/*
 * Robolectric tests of UserCenterLogInFragment hosted in FragmentViewActivity, opened the way the
 * drawer opens it: a login, a re-login at the next start with the saved password, a two-step
 * registration, and a wrong password. Each test registers the test object on the default EventBus
 * before it runs and unregisters it after; onEvent collects the posted BaseEvent types in events.
 * openLogin builds the hosting activity, and submitLogin fills in phone and password and taps
 * submit.
 */
package com.talterel.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.FragmentViewActivity;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.user.Accounts;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterLogInFragmentTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * JUnit makes a new test object for each test, so the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus calls this method by its name onEvent, so it must stay public with this signature.
	 */
	public void onEvent(BaseEvent event) {
		events.add(event.getType());
	}

	@Before
	public void start() {
		// Registered before any screen is built, so no event from the test is missed.
		EventBus.getDefault().register(this);
	}

	@After
	public void stop() {
		EventBus.getDefault().unregister(this);
	}

	private ActivityController<FragmentViewActivity> openLogin() {
		// as the drawer (MenuLeftFragment.goLogin) opens it
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the fragment's class name is passed, and FragmentViewActivity shows the fragment it
		// names.
		Bundle bundle = new Bundle();
		bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, UserCenterLogInFragment_.class.getName());
		// Request code 4, as the drawer uses; the intent is captured and not started.
		Utils.launchFragmentViewActivityForResult(main, bundle, 4);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// setup runs the lifecycle, so the fragment's views exist when the fields are typed into.
		return Robolectric.buildActivity(FragmentViewActivity.class, intent).setup();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private ActivityController<FragmentViewActivity> submitLogin(String phone, String pwd) {
		ActivityController<FragmentViewActivity> c = openLogin();
		type(c.get(), R.id.edt_login_phone, phone);
		type(c.get(), R.id.edt_login_pwd, pwd);
		// Taps submit at once; the callers wait for the answer.
		c.get().findViewById(R.id.btn_login_submit).performClick();
		return c;
	}

	@Test
	public void logsInAndTellsTheDrawer() throws Exception {
		GlobalEntity.crbtQuerymonth = true; // an SVIP: the set-ring dialogs read the free-download count
		ActivityController<FragmentViewActivity> c = submitLogin("13800000001", "123456");
		FragmentViewActivity a = c.get();
		// onResult finishes the activity only on success.
		Wait.await(() -> a.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Wait.until(() -> UserOfferUtils.getInstance().isLogin());
		assertEquals("小雨", UserOfferUtils.getInstance().getUserInfo().nick);
		// The event is posted from onDestroy, so events stays empty until the controller destroys
		// the activity.
		c.destroy();
		// Exactly one event, the login type.
		assertEquals("[" + UserCenterLogInFragment.EVENT_LOGIN + "]", events.toString());
		// With crbtQuerymonth set, onDestroy also requests the free-download count; "0" is the
		// value expected back for this user.
		Wait.await(() -> "0".equals(GlobalEntity.ringDownCount));
		// Reset by hand, since it is not reset in a finally block.
		GlobalEntity.crbtQuerymonth = false;
	}

	@Test
	public void theNextStartLogsInAgainWithThePasswordGiven() throws Exception {
		FragmentViewActivity a = submitLogin("13900000002", "secret2").get();
		Wait.await(() -> a.isFinishing());
		Wait.await(() -> UserOfferUtils.getInstance().isLogin());
		// Clears the nick, so the wait below proves that the re-login filled it in again.
		UserOfferUtils.getInstance().getUserInfo().nick = null;
		try {
			// A fresh main screen starts with the saved account and its password.
			Robolectric.buildActivity(MainActivity.class).setup();
			// the silent re-login brings the user's details back from the stand-in
			Wait.await(() -> "一舟".equals(UserOfferUtils.getInstance().getUserInfo().nick));
		} finally {
			Accounts.logout();
		}
	}

	@Test
	public void registersANewPhoneInTwoSteps() throws Exception {
		FragmentViewActivity a = openLogin().get();
		// Switches to the phone-check step before anything is typed.
		a.findViewById(R.id.btn_login_switch).performClick();
		type(a, R.id.edt_login_phone, "13700000003");
		// The first submit sends only the phone.
		a.findViewById(R.id.btn_login_submit).performClick();
		// The nick field shows once the phone check passed and step two is on screen.
		Wait.until(() -> a.findViewById(R.id.edt_login_nick).isShown());
		type(a, R.id.edt_login_nick, "新用户");
		type(a, R.id.edt_login_pwd, "pw3");
		a.findViewById(R.id.btn_login_submit).performClick();
		Wait.await(() -> a.isFinishing());

		// The registration reached the server under the new phone.
		assertTrue(RingServer.hasUser("13700000003"));
	}

	@Test
	public void staysOpenOnAWrongPassword() throws Exception {
		FragmentViewActivity a = submitLogin("13800000001", "wrong").get();
		// onResult re-enables the button on failure as well, so this wait marks the answer's
		// arrival.
		Wait.await(() -> a.findViewById(R.id.btn_login_submit).isEnabled());
		// A failed login leaves the screen open.
		assertTrue(!a.isFinishing());
	}
}
