/*
 * Hosts the hot-keyword tab in a bare activity, waits for its grid to fill from the server rule,
 * then detaches and reattaches it as a tab host does and checks that the grid still fills with
 * five keywords. Clicking a keyword must start the search activity with that keyword's text in the
 * key extra.
 */
package com.talterel.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.SearchActivity;
import com.talterel.ring.mutual.SearchKeywordMutual;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildFragmentETest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void showsTheHotKeywordsAndAKeywordOpensTheSearchForIt() throws Exception {
		SherlockFragmentActivity a = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		FragmentManager fm = a.getSupportFragmentManager();
		ChildFragmentE tab = new ChildFragmentE();
		// Running the pending transactions right after each commit executes them now rather than
		// on a later looper pass, so the fragment's view exists when the grid is looked up.
		fm.beginTransaction().add(android.R.id.content, tab).commit();
		fm.executePendingTransactions();
		Wait.until(() -> ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount() > 0);
		// the tab left and shown again, as the tab host detaches and attaches it
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		// The grid is looked up again because detaching destroys the fragment's view and attaching
		// builds a new one.
		GridView grid = (GridView) a.findViewById(R.id.grid);
		Wait.until(() -> grid.getAdapter().getCount() > 0);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("陈小雨", ((SearchKeywordMutual.Key) grid.getAdapter().getItem(0)).content);

		// Position 1 is the second keyword; the click should start the search whose intent is read
		// next.
		grid.performItemClick(null, 1, 1);
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("林一舟", search.getStringExtra("key"));
	}
}
