/*
 * Robolectric tests of the main screen: the hand-off from the splash to the home tab, the account
 * check at start for a user already logged in, a tab button, the action bar buttons that open the
 * two sliding menus, a tap inside the left menu, and the first back press. Each test builds its
 * own MainActivity. The test that changes the login state and static request flags puts them back
 * in a finally block, so that later tests start logged out.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.fragment.ChildFragmentC_;
import com.talterel.ring.fragment.MenuRightFragment;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.user.Accounts;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A JUnit rule, so it wraps every test in this class; the assertions read request counts from
	 * RingServer.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	private static MainActivity main() {
		// setup takes the activity from create through resume to visible, so its views can be
		// clicked at once.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void splashLeadsToTheHomeTabWithTheTopList() throws Exception {
		IconActivity_ icon = Robolectric.buildActivity(IconActivity_.class).setup().get();
		assertEquals(R.drawable.welcome, shadowOf(((ImageView) icon.findViewById(R.id.image_icon)).getDrawable()).getCreatedFromResId());
		// Wait.next polls until the splash starts its next screen, and that intent builds the
		// MainActivity, so the test follows the real hand-off.
		Intent next = Wait.next(() -> shadowOf(icon).getNextStartedActivity());
		assertTrue(icon.isFinishing());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ArrayList<View> rows = new ArrayList<View>();
		// The list loads in the background, so this polls until a view with the ring's title
		// exists; findViewsWithText appends to rows.
		Wait.until(() -> {
			a.getWindow().getDecorView().findViewsWithText(rows, "清晨闹钟", View.FIND_VIEWS_WITH_TEXT);
			return !rows.isEmpty();
		});
		// the stand-in's first ring of the top list is on the home tab
		assertTrue(rows.get(0).isShown());
		// Exactly one update check is made on the way from the splash to the home tab.
		assertEquals(1, RingServer.hits("/Other/Update"));
	}

	@Test
	public void aLoggedInStartChecksTheAccountAndLogsInAgain() throws Exception {
		// The user is logged in before main() so that the start sees a saved account; the password
		// is set because the silent re-login sends it.
		Accounts.login(1, "13800000001");
		UserOfferUtils.getInstance().getUserInfo().pwd = "123456";
		try {
			main();
			// /User/UserStatu may order, /User/OrderStatu gives the CRBT state and level
			Wait.await(() -> "1".equals(ConstantsUtils.REQUEST_ORDER) && "1".equals(ConstantsUtils.REQUEST_CRBT));
			assertEquals("1", ConstantsUtils.REQUEST_LEVE);
			// the silent re-login brings the user's details back from the stand-in
			Wait.await(() -> "小雨".equals(UserOfferUtils.getInstance().getUserInfo().nick));
		} finally {
			// Runs even when a wait fails, so a later test does not start with this user or these
			// flags.
			Accounts.logout();
			// Resets to the string "null", not to a null reference.
			ConstantsUtils.REQUEST_ORDER = ConstantsUtils.REQUEST_CRBT = ConstantsUtils.REQUEST_LEVE = "null";
		}
	}

	@Test
	public void aTabButtonShowsItsTab() {
		MainActivity a = main();
		a.findViewById(R.id.rdbB).performClick();
		// Commits the tab's fragment transaction now, so the lookup by tag finds it.
		a.getSupportFragmentManager().executePendingTransactions();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("Tab2") instanceof ChildFragmentC_);
		assertEquals(a.getString(R.string.fragment_title_c),
				((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.txvTitle)).getText().toString());
	}

	@Test
	public void theBarButtonsOpenTheLeftAndTheRightMenu() {
		MainActivity a = main();
		a.getSupportActionBar().getCustomView().findViewById(R.id.imbLeft).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing() && !a.getSlidingMenu().isSecondaryMenuShowing());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.id_layout_menu_left).getView().isShown());
		// The left button is tapped a second time before the right one, and the last two checks
		// need the left menu hidden while the right one shows.
		a.getSupportActionBar().getCustomView().findViewById(R.id.imbLeft).performClick();
		a.getSupportActionBar().getCustomView().findViewById(R.id.imbRight).performClick();
		assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.id_layout_menu_right) instanceof MenuRightFragment);
		assertTrue(a.findViewById(R.id.id_layout_menu_right).isShown());
		assertFalse(a.findViewById(R.id.id_layout_menu_left).isShown());
	}

	@Test
	public void aTapOnTheLeftMenusThirdColumnOpensItsScreen() {
		MainActivity a = main();
		a.getSupportActionBar().getCustomView().findViewById(R.id.imbLeft).performClick();
		// Lets the slide finish, so the item below has its final position on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 我的消息 ends the grid's second row, the right end of the menu beside the slid content
		ArrayList<View> items = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(items, "我的消息", View.FIND_VIEWS_WITH_TEXT);
		int[] at = new int[2];
		items.get(0).getLocationInWindow(at);
		// The centre of the item in window coordinates: its top-left corner plus half its width
		// and height.
		float x = at[0] + items.get(0).getWidth() / 2f, y = at[1] + items.get(0).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A real down and up pair sent to the decor view goes through the sliding menu's touch
		// handling, which a performClick on the item would bypass.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tap must have started the messages screen, MyMessageActivity_.
		assertEquals(MyMessageActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstBackShowsTheToastAndKeepsTheScreen() {
		MainActivity a = main();
		// The back key is sent as a full press, down then up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first press only warns with a toast; the screen stays open.
		assertFalse(a.isFinishing());
	}
}
