package com.talterel.ring.services;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talterel.ring.ICrbtService;
import com.talterel.ring.Wait;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.event.BaseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrbtServiceTest {

	/** The phone book with three numbers. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { "张三", "13800000001", 0, 1, 0, null });
			c.addRow(new Object[] { "Tom", "13900000002", 0, 2, 0, null });
			c.addRow(new Object[] { "李四", "13700000003", 0, 3, 0, null });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private volatile boolean done;

	public void onEvent(BaseEvent event) {
		done |= "-1".equals(event.getType());
	}

	@Test
	public void checksContactsThroughTheBinderGroupedByPinyin() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		EventBus.getDefault().register(this);
		try {
			ICrbtService service = ICrbtService.Stub.asInterface(
					Robolectric.setupService(CrbtService.class).onBind(new Intent()));
			service.onCheckContact();
			Wait.until(() -> done);
		} finally {
			EventBus.getDefault().unregister(this);
		}
		List<String> order = new ArrayList<String>();
		for (ContactInfo c : DataStore.getInstance().getFriendContactEntity().getContactAll()) {
			order.add(c.getSortLetters() + c.getName());
		}
		assertEquals("[L李四, TTom, Z张三]", order.toString());
	}
}
