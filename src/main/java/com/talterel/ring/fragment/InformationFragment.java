/*
 * Shows one stored message in full. The push id comes from the hosting activity's intent and is
 * used to read a MessageEntity from the local message database during injection, and its headline,
 * time and content are written into three TextViews once the views exist. The action bar's up
 * button acts as back.
 */
package com.talterel.ring.fragment;

import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.ring.R;
import com.talterel.ring.database.utils.MyMessageSQLiteUtils;
import com.talterel.ring.entity.MessageEntity;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_information_detail)
public class InformationFragment extends SherlockFragment {
	@ViewById(R.id.information_content)
	TextView content;
	@ViewById(R.id.news_body_ptime_source)
	TextView time;
	@ViewById(R.id.news_body_title)
	TextView title;
	String pushid;
	MessageEntity messageEntity;

	@AfterInject
	void init() {
		setHasOptionsMenu(true);
		// The push id is read from the activity's intent, not from fragment arguments, so this
		// fragment depends on the intent that started its host.
		pushid = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_PUSH_ID);
		// initContentViews reads the headline, time and content of this entity, so it must be
		// found for the id given.
		messageEntity = MyMessageSQLiteUtils.readNewsEntity(pushid);

	}

	@AfterViews
	void initViews() {
		initActionBar();
		initContentViews();
	}

	private void initContentViews() {
		title.setText(messageEntity.headline);
		time.setText(messageEntity.time);
		content.setText(messageEntity.content);
	}

	private void initActionBar() {
		ActionBar actBar = getSherlockActivity().getSupportActionBar();
		// The home icon is hidden and the up arrow is shown; onOptionsItemSelected handles that
		// arrow as back.
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
		actBar.setTitle("\u6d88\u606f\u8be6\u60c5");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// The up arrow acts as the back key; any other item goes to the base class.
			case android.R.id.home:
				getSherlockActivity().onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 统计页面
	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtils.onPageStart(this.getClass().getName());
	}

	// 统计页面
	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.onPageEnd(this.getClass().getName());
	}
}
