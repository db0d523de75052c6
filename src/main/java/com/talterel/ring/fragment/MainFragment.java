/*
 * Hosts five tab fragments in a tab host whose own tab widget is hidden, so a RadioGroup acts as
 * the tab bar. Each radio button selects a tab by tag and sets the action bar title to match. The
 * tab first shown comes from the tabIndex fragment argument.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.R;
import com.talterel.ring.ui.MyFragmentTabHost;
import com.talterel.ring.ui.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	// 含五个Tab
	private String[] tabs = { "Tab1", "Tab2", "Tab3", "Tab4", "Tab5" };
	/**
	 * Matches tabs by index: tabs[i] is the tag of the tab that shows cls[i], so both arrays must
	 * keep the same order and length.
	 */
	private Class<?> cls[] = { HomePageFragment2_.class, ChildFragmentC_.class, ChildFragmentD_.class,
			ChildFragmentE.class, ChildFragmentF_.class };
	@ViewById(android.R.id.tabhost)
	MyFragmentTabHost mTabHost;
	/**
	 * Index of the tab shown first. Values outside 0 to 4 do not match any of the five tabs added.
	 */
	@FragmentArg
	int tabIndex;
	@ViewById(R.id.rdgControlPane)
	RadioGroup mRadioGroup;
	SherlockFragmentActivity mactivity;

	public static Fragment newInstance() {
		return new MainFragment_();
	}

	@AfterViews
	void initViews() {
		mTabHost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.realtabcontent);
		// The tab widget is hidden, so the RadioGroup is the only way to switch tabs.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		for (int i = 0; i < tabs.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]), cls[i], null);
		}
		mRadioGroup.setOnCheckedChangeListener(this);
		// Selecting the start tab here does not check a radio button, so onCheckedChanged does not
		// run for it and the action bar title is left unchanged.
		mTabHost.setCurrentTab(tabIndex);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rdbA:
				mTabHost.setCurrentTabByTag(tabs[0]);
				// The tab host's context is cast to a SherlockFragmentActivity so UiUtils can set
				// the action bar title; this depends on the host activity being of that type.
				mactivity = (SherlockFragmentActivity) mTabHost.getContext();
				UiUtils.setActionBar(mactivity, R.string.fragment_title_f);
				break;
			case R.id.rdbB:
				mTabHost.setCurrentTabByTag(tabs[1]);
				mactivity = (SherlockFragmentActivity) mTabHost.getContext();
				UiUtils.setActionBar(mactivity, R.string.fragment_title_c);
				break;
			case R.id.rdbC:
				mTabHost.setCurrentTabByTag(tabs[2]);
				mactivity = (SherlockFragmentActivity) mTabHost.getContext();
				UiUtils.setActionBar(mactivity, R.string.fragment_title_d);
				break;
			case R.id.rdbD:
				mTabHost.setCurrentTabByTag(tabs[3]);
				mactivity = (SherlockFragmentActivity) mTabHost.getContext();
				UiUtils.setActionBar(mactivity, R.string.fragment_title_e);
				break;
			case R.id.rdbE:
				mTabHost.setCurrentTabByTag(tabs[4]);
				mactivity = (SherlockFragmentActivity) mTabHost.getContext();
				UiUtils.setActionBar(mactivity, R.string.fragment_title_j);
				break;
			default:
				break;
		}
	}
}
