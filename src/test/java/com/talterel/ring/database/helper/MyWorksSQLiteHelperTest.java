/*
 * Checks that the works database helper, once initialised, stores a row written through its
 * writable database and returns the same path and duration when the table is read back through its
 * readable database.
 */
package com.talterel.ring.database.helper;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorksSQLiteHelperTest {

	@Test
	public void keepsAWorkAndReadsItBack() {
		// The helper is set up with the application context and a database named works.db before
		// getInstance is called on the next line.
		MyWorksSQLiteHelper.init(RuntimeEnvironment.getApplication(), "works.db", null, 1);
		SQLiteDatabase db = MyWorksSQLiteHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MyWorksSQLiteHelper.NAME, "clip");
		values.put(MyWorksSQLiteHelper.PATH, "/sdcard/ring/Works/clip.mp3");
		values.put(MyWorksSQLiteHelper.DURATION, 12000);
		db.insert(MyWorksSQLiteHelper.WORKS_TABLE_NAME, null, values);

		Cursor c = MyWorksSQLiteHelper.getInstance().getReadableDatabase().query(
				MyWorksSQLiteHelper.WORKS_TABLE_NAME, null, null, null, null, null, null);
		// A count of exactly one relies on the table starting empty in the fresh application
		// Robolectric gives each test.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("/sdcard/ring/Works/clip.mp3", c.getString(c.getColumnIndex(MyWorksSQLiteHelper.PATH)));
		assertEquals(12000, c.getInt(c.getColumnIndex(MyWorksSQLiteHelper.DURATION)));
		c.close();
	}
}
