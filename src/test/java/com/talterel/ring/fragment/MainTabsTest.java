/*
 * Drives the main activity's tabs against the ring server held by ServerRule: the home top and
 * newest lists, the banner pager, topics, categories, the three rank lists and the apps tab. Each
 * test builds a visible MainActivity in start, switches tabs through tab, which clicks and then
 * idles the main looper so the fragment transaction runs, waits for server data with Wait.until
 * and compares tone ids gathered by ids against lists built with range. Pages the main screen
 * starts are rebuilt from the started intent, as openedRings does.
 */
package com.talterel.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.FragmentViewActivity;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.activity.SortRingActivity;
import com.talterel.ring.banner.BannerView;
import com.talterel.ring.mutual.entity.FindListItemEntity;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.ui.UiUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's tabs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	/** Ids of the rings in the list's first rows up to end. */
	private static List<String> ids(AdapterView<?> list, int end) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < end; i++) {
			Object o = list.getItemAtPosition(i);
			// Only RingListItemEntity rows count, so the banner header and other row kinds are
			// skipped and the result can be shorter than end.
			if (o instanceof RingListItemEntity) {
				ids.add(((RingListItemEntity) o).tone_id);
			}
		}
		return ids;
	}

	private static List<String> ids(AdapterView<?> list) {
		return ids(list, list.getCount());
	}

	private static List<String> range(int from, int to) {
		List<String> ids = new ArrayList<String>();
		// Counts up when from is below to and down otherwise, both ends included: range(1006,
		// 1015) gives the ten ids 1006 to 1015, range(1016, 1007) gives 1016 down to 1007, and
		// equal bounds give that one id.
		for (int i = from; from < to ? i <= to : i >= to; i += from < to ? 1 : -1) {
			ids.add(String.valueOf(i));
		}
		return ids;
	}

	public static <T> T find(View view, Class<T> type) {
		// Depth-first search: the view itself first, then each child in order, returning the first
		// match or null when nothing in the tree is of the type.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What releasing a pull from the list's end does. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pull(PullToRefreshBase list) {
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh(list);
	}

	public static android.support.v4.app.Fragment tab(MainActivity main, int button, String tag) {
		main.findViewById(button).performClick();
		// Idling the main looper runs the transaction the click queued, so the tag lookup finds
		// the fragment; the lookup returns null if no fragment has that tag.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private HomePageFragment2 home() {
		return (HomePageFragment2) main.getSupportFragmentManager().findFragmentByTag("Tab1");
	}

	/** Opens the subject or topic page the main screen started and waits for its rings. */
	private List<String> openedRings(String fragment) throws InterruptedException {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(fragment, next.getStringExtra("class_name"));
		FragmentViewActivity page = Robolectric.buildActivity(FragmentViewActivity.class, next).setup().get();
		ListView list = ((ZoomSherlockProgressActionSlideExpandableListFragment) page.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).getListView();
		Wait.until(() -> list.getCount() > 2);
		return ids(list);
	}

	@Test
	public void topListShowsTheFirstPageAndPullsTheNext() throws Exception {
		HomeTopFragment top = (HomeTopFragment) home().fragments.get(0);
		ListView list = top.getPullToRefreshListView().getRefreshableView();
		Wait.until(() -> list.getCount() > 1);
		// Row 0 is the banner header, which is why the wait above asks for more than one row.
		assertTrue(list.getItemAtPosition(0) instanceof BannerView);
		// free rings (type 1) of the first 15 of the top list
		List<String> firstPage = new ArrayList<String>(List.of("1003", "1001"));
		// Two ids followed by ten from range makes twelve expected ids on the first page.
		firstPage.addAll(range(1006, 1015));
		assertEquals(firstPage, ids(list));

		pull(top.getPullToRefreshListView());
		// More than twelve ids means the next page arrived; of it only 1016 is expected to be
		// added.
		Wait.until(() -> ids(list).size() > 12);
		firstPage.add("1016");
		assertEquals(firstPage, ids(list));

		// a short page was the last: pulling again asks nothing
		int asked = RingServer.hits("/home/dataList");
		pull(top.getPullToRefreshListView());
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// An unchanged hit count proves the second pull sent no request and only showed the toast.
		assertEquals(asked, RingServer.hits("/home/dataList"));
	}

	private static void tap(View view) {
		// A down and an up 50 ms apart at the same point form a tap the pager handles; idling 200
		// ms lets the posted click and any delayed work run before the test reads the result.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void theAppBannerDownloadsItsApkAndABannerOpensItsSubjectsRings() throws Exception {
		BannerView banner = (BannerView) ((HomeTopFragment) home().fragments.get(0)).getPullToRefreshListView()
				.getRefreshableView().getItemAtPosition(0);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.pager);
		// The pager has to have built at least one page before a tap can reach a banner.
		Wait.until(() -> pager.getChildCount() > 0);
		// first the app banner of the manifest's migu_cpcode: its APK is handed to the DownloadManager
		tap(pager);
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		String apk = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		assertEquals(RingServer.HOST + "/file/migu_6001.apk", apk);
		// The download URL must also be served: a real connection to it has to answer HTTP 200.
		assertEquals(200, ((HttpURLConnection) new URL(apk).openConnection()).getResponseCode());

		// Passing false skips the scroll animation, so the next tap lands on the following banner
		// at once.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		tap(pager);
		assertEquals(List.of("1001", "1003"), openedRings(HomeSubjectFragment_.class.getName()));
	}

	@Test
	public void newestIsInDateOrder() throws Exception {
		ListView list = ((HomeNewestFragment) home().fragments.get(1)).getPullToRefreshListView().getRefreshableView();
		Wait.until(() -> list.getCount() > 0);
		// free rings of the 15 newest
		List<String> expected = new ArrayList<String>(List.of("1001", "1003"));
		// The range counts down, so the ten ids follow 1001 and 1003 from 1016 to 1007.
		expected.addAll(range(1016, 1007));
		assertEquals(expected, ids(list));
	}

	@Test
	public void aTopicOpensItsRings() throws Exception {
		main.findViewById(R.id.id_tab3_choice).performClick();
		// The topic row exists only once the tab's data has loaded, so it cannot be clicked before
		// this wait.
		Wait.until(() -> main.findViewById(R.id.choiceitem) != null);
		main.findViewById(R.id.choiceitem).performClick();
		assertEquals(List.of("1003", "1004"), openedRings(HomeChoiceDetailFragment_.class.getName()));
	}

	@Test
	public void aCategoryListsOnlyItsRings() throws Exception {
		GridView grid = find(tab(main, R.id.rdbB, "Tab2").getView(), GridView.class);
		// Exactly three categories are expected; clicking position 1 with id 2 starts
		// SortRingActivity, which is rebuilt from the started intent.
		Wait.until(() -> grid.getCount() == 3);
		grid.performItemClick(null, 1, 2);
		SortRingActivity sort = Robolectric.buildActivity(SortRingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AdapterView<?> list = ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) sort
				.findViewById(R.id.list)).getRefreshableView();
		// A null adapter means the category list has not been filled yet.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals("抒情", sort.getTitle());
		assertEquals(List.of("1002", "1005"), ids(list));
	}

	@Test
	public void eachRankTypeIsInItsOwnOrder() throws Exception {
		ViewPager pager = ((ChildFragmentD) tab(main, R.id.rdbC, "Tab3")).pager;
		List<List<String>> tops = new ArrayList<List<String>>();
		for (int type = 0; type < 3; type++) {
			RankFragment rank = (RankFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(type);
			ListView list = rank.getPullToRefreshListView().getRefreshableView();
			// Every rank list must hold 15 rows, but only the first five ids of each are compared.
			Wait.until(() -> list.getCount() == 15);
			tops.add(ids(list, 5));
		}
		assertEquals(List.of(List.of("1002", "1004", "1001", "1005", "1003"), // week
				List.of("1005", "1001", "1002", "1003", "1004"), // month
				List.of("1003", "1005", "1001", "1002", "1004")), tops); // all plays
	}

	@Test
	public void aRankPageStillRedrawsWhenARingSettingEndsAfterItsTabIsLeftAndOpenedAgain() throws Exception {
		tab(main, R.id.rdbC, "Tab3");
		tab(main, R.id.rdbA, "Tab1");
		// Opening the rank tab, leaving it for the home tab and opening it again makes the checked
		// list the one shown after returning.
		ViewPager pager = ((ChildFragmentD) tab(main, R.id.rdbC, "Tab3")).pager;
		RankFragment rank = (RankFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		ListView list = rank.getPullToRefreshListView().getRefreshableView();
		Wait.until(() -> list.getCount() == 15);
		// A one-element array lets the anonymous observer increment a count the test reads
		// afterwards.
		int[] redraws = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		UiUtils.settingFinish(); // a ring setting ends: the lists redraw their rows
		// Exactly one onChanged call: the adapter must be notified once by settingFinish even
		// after the tab was left and reopened.
		assertEquals(1, redraws[0]);
	}

	@Test
	public void appsTabListsTheServersAppsAndDownloadsOne() throws Exception {
		ListView list = ((ChildFragmentF) tab(main, R.id.rdbE, "Tab5"))
				.getPullToRefreshListView().getRefreshableView();
		// More than two rows are awaited, as the list holds header rows ahead of the app entries.
		Wait.until(() -> list.getCount() > 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only FindListItemEntity rows are apps; any other row is skipped.
			if (list.getItemAtPosition(i) instanceof FindListItemEntity) {
				names.add(((FindListItemEntity) list.getItemAtPosition(i)).findName);
			}
		}
		assertEquals(List.of("音乐盒", "闹钟助手"), names);

		// its icon offers the download; confirming hands it to the DownloadManager
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on any phone
		// The first row after the headers is the first app; its view is built straight from the
		// adapter so its icon can be clicked.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_icon).performClick();
		// The positive button confirms the download dialog the icon click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(RingServer.HOST + "/files/app1.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}
}
