/*
 * Exercises the search history utilities on an initialised helper: a key inserted twice is kept
 * once and moves to the front, the key list comes back newest first, and deleting everything
 * leaves the list empty.
 */
package com.talterel.ring.database.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talterel.ring.database.helper.SearchHistorySQLiteHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistorySQLiteUtilsTest {

	@Test
	public void keepsEachKeyOnceNewestFirstAndClears() {
		SearchHistorySQLiteHelper.init(RuntimeEnvironment.getApplication(), "history.db", null, 1);
		SearchHistorySQLiteUtils.insertAndUpdateData("月亮");
		SearchHistorySQLiteUtils.insertAndUpdateData("小苹果");
		// Inserting an existing key again leaves one entry for it and makes it the newest, which
		// gives the order in the assertion below.
		SearchHistorySQLiteUtils.insertAndUpdateData("月亮");
		assertEquals(Arrays.asList("月亮", "小苹果"), SearchHistorySQLiteUtils.getSearchHistoryKeys());

		SearchHistorySQLiteUtils.deleteAllSearchHistoryEntity();
		assertTrue(SearchHistorySQLiteUtils.getSearchHistoryKeys().isEmpty());
	}
}
