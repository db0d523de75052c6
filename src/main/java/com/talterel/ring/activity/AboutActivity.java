/*
 * Shows the about/help screen, filling the version text with the app's current version through a
 * formatted string resource and setting the action bar title.
 */
package com.talterel.ring.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.utils.Utils;

/**
 * 关于/帮助: 应用名, 当前版本和使用说明
 */
public class AboutActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initActionBar();
		getSupportActionBar().setTitle(R.string.about_title);
		((TextView) findViewById(R.id.txt_about_version)).setText(
				getString(R.string.about_version, Utils.getVersion(this)));
	}
}
