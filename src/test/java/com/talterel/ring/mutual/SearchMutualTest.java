/*
 * Calls SearchMutual.mutual against the rule's server and checks both of its listeners. Matches
 * arrive in a SearchMutual, while a refused request arrives at the error listener as a
 * VolleyError. search waits for one reply and consumes it, so two searches never mix their
 * replies.
 */
package com.talterel.ring.mutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.mutual.entity.RingListItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMutualTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final List<Object> replies = new ArrayList<Object>();

	private Object search(String keyword, int page) throws InterruptedException {
		// Both listeners add to the same list. search therefore returns either a SearchMutual or a
		// VolleyError, and each caller casts the result to the type it expects.
		SearchMutual.mutual(keyword, page, 15, r -> replies.add(r), (VolleyError e) -> replies.add(e));
		Wait.until(() -> !replies.isEmpty());
		// Removing the reply leaves the list empty, so the next search waits for its own reply.
		return replies.remove(0);
	}

	@Test
	public void searchGetsTheRingsMatchingAKeyword() throws Exception {
		SearchMutual found = (SearchMutual) search("小雨", 1);
		assertTrue(found.Success);
		List<String> ids = new ArrayList<String>();
		for (RingListItemEntity ring : found.Obj) {
			ids.add(ring.tone_id);
		}
		// The ids are compared in the order the reply lists them.
		assertEquals(List.of("1001", "1003"), ids);

		SearchMutual none = (SearchMutual) search("no-such-ring", 1);
		assertTrue(none.Success);
		// A keyword with no match still counts as a success, just with an empty list.
		assertTrue(none.Obj.isEmpty());
	}

	@Test
	public void aRefusedSearchReachesTheErrorListener() throws Exception {
		// page numbers start at 1: the server refuses page 0 with 400
		VolleyError error = (VolleyError) search("小雨", 0);
		assertEquals(400, error.networkResponse.statusCode);
	}
}
