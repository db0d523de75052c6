/*
 * Exercises SearchActivity against the ring server started by ServerRule. It covers a keyword
 * passed in the start intent, one typed and sent with Enter, one with no match, and an empty box.
 * The test checks the listed rings, the stored search history and the history adapter. The second
 * test stops the server before a load-more, so the request fails, and checks that the pull still
 * ends. The helper waits for the list adapter to reach an exact count and returns the tone ids in
 * list order.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.database.utils.SearchHistorySQLiteUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.stub.server.RingServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	/**
	 * Polls until the adapter holds exactly count items, then reads each item's tone_id in adapter
	 * order.
	 */
	private static List<String> shown(SearchActivity a, int count) throws InterruptedException {
		ListAdapter list = a.searchList.getRefreshableView().getAdapter();
		Wait.until(() -> list.getCount() == count);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((RingListItemEntity) list.getItem(i)).tone_id);
		}
		return ids;
	}

	@Test
	public void showsTheMatchesKeepsTheKeyFirstInTheHistoryAndSkipsAnEmptyBox() throws Exception {
		// as a hot keyword opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "林一舟");
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
		assertEquals(List.of("1002", "1005"), shown(a, 2));
		assertEquals(View.VISIBLE, a.searchList.getVisibility());

		// The 20 ticks after Enter give any second search from the key-up time to show up as extra
		// rows before the count check.
		a.actv.setText("小雨"); // Enter's key down and up search once
		a.actv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.actv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		for (int i = 0; i < 20; i++) {
			Wait.tick();
		}
		assertEquals(List.of("1001", "1003"), shown(a, 2));
		// The newest key comes first, and the key from the start intent is stored alongside the
		// typed one.
		assertEquals(List.of("小雨", "林一舟"), SearchHistorySQLiteUtils.getSearchHistoryKeys());
		assertEquals(List.of("小雨", "林一舟"), a.mAdapter.getAllItems());

		// a keyword with no match leaves no row of the last one on screen
		ListView rows = a.searchList.getRefreshableView();
		a.actv.setText("无此铃声");
		a.search.performClick();
		// Only waits for the visible rows to clear; the adapter's count is not checked here.
		Wait.await(() -> rows.getChildCount() == 0);

		// Snapshot of the list requests: the empty box must send none and must add no history key.
		// That leaves three keys: the intent's, the typed one and the one with no match.
		int asked = RingServer.hits("/home/dataList");
		a.actv.setText("");
		a.search.performClick();
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, RingServer.hits("/home/dataList"));
		assertEquals(3, SearchHistorySQLiteUtils.getSearchHistoryKeys().size());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aLoadMoreThatFailsOnTheNetworkEndsThePull() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "群星");
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
		// The first page is expected to hold 13 rings.
		shown(a, 13);
		// Setting page to 2 puts the screen in the state after a full first page, so the refresh
		// below asks for a later page.
		ReflectionHelpers.setField(a, "page", 2); // as after a full first page
		RingServer.stop();

		// Puts the list into its refreshing state; the listener is then called directly through
		// reflection, as a released pull would call it.
		a.searchList.setRefreshing(false); // a pull released at the list's end
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(a.searchList, "mOnRefreshListener")).onRefresh(a.searchList);
		// Passes only if the failed network call returns the list to the not-refreshing state.
		Wait.await(() -> !a.searchList.isRefreshing());
	}
}
