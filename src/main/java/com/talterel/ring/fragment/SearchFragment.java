/*
 * Hosts the search screen: it puts a search box in the action bar and shows either a keyword
 * history or the results for a keyword in the child container frlContent. The keyword argument
 * decides which child appears first. After that, a SearchUiEvent asking for results, such as the
 * one the history list posts, swaps in a new results fragment and copies its keyword into the box.
 * The fragment stays registered on EventBus from injection until its view is destroyed.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.R;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.event.SearchUiEvent;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.public_frame)
public class SearchFragment extends Fragment implements View.OnClickListener {
	@ViewById(R.id.frlContent)
	FrameLayout frlContent;

	@SystemService
	InputMethodManager imm;

	private EditText edtKeywrod;

	private String keyword;

	@AfterInject
	void init() {
		EventBus.getDefault().register(this);
	}

	@AfterViews
	void initViews() {
		initActionBar();
		initContentViews();
	}

	private void initContentViews() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// getArguments() must not be null, so this fragment has to be created with an arguments
		// bundle; an empty or missing keyword shows the history list.
		keyword = getArguments().getString(ConstantsUtils.BUNDLE_PARAM_SEARCH_KEYWORD);
		if (TextUtils.isEmpty(keyword)) {
			ft.replace(frlContent.getId(), SearchHIstoryFragment_.builder().build());
		} else {
			// edtKeywrod is taken from the action bar's custom view in initActionBar, which runs
			// before this line and the one in the event handler.
			edtKeywrod.setText(keyword);
			ft.replace(frlContent.getId(), SearchResultFragment_.builder().keywrod(keyword).build());
		}
		ft.commit();
	}

	private void initActionBar() {
		// The cast requires the host activity to be a SherlockFragmentActivity; the custom search
		// view takes the place of the home icon.
		final ActionBar actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.view_actionbar_search);
		actionBar.getCustomView().findViewById(R.id.imbBack).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.imbSearch).setOnClickListener(this);
		// Kept as a field so that both the results path and the event handler can set its text.
		edtKeywrod = (EditText) actionBar.getCustomView().findViewById(R.id.txvKeyword);
	}

	/**
	 * 事件響應
	 */
	public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent != null) {
			String type = baseEvent.getType();
			if (baseEvent instanceof SearchUiEvent) {
				// Each such event builds a new results fragment and replaces whichever child is
				// shown.
				if (type.equals(ConstantsUtils.EVENT_TYPE_CHANGE_TO_SEARCH_RESULT)) {
					keyword = ((SearchUiEvent)baseEvent).getKeyword();
					edtKeywrod.setText(keyword);
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					ft.replace(frlContent.getId(), SearchResultFragment_.builder().keywrod(keyword).build());
					ft.commit();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbBack:
			// Back closes the whole host activity rather than popping the child fragment.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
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
