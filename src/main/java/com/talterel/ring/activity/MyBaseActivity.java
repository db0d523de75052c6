/*
 * Base activity that gives subclasses an action bar with no home icon but an Up arrow that behaves
 * like the back key.
 */
package com.talterel.ring.activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class MyBaseActivity extends SherlockActivity {

	protected void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up goes through onBackPressed, so it returns to the previous screen rather than to a
			// parent activity.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
