/*
 * Shows the results for the keyword passed as the keywrod argument. Once its views exist, it
 * switches the window to pan mode with the keyboard hidden, and it reports page start and end for
 * statistics.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class SearchResultFragment extends SherlockProgressListFragment {
	
	/**
	 * Filled by the generated builder's keywrod(...) call, as SearchFragment does.
	 */
	@FragmentArg
    String keywrod;
	@AfterInject
	void init() {
	}
	
	@AfterViews
	void initViews() {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static Fragment newInstance() {
		return new SearchResultFragment_();
	}
	
	 @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.onPageStart(getClass().getName());
    }
	
	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.onPageEnd(getClass().getName());
	}
}
