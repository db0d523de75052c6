/*
 * Lists a fixed set of keywords. Tapping one posts a SearchUiEvent, which SearchFragment handles
 * by switching to results for that keyword, and then toggles the soft keyboard. While this list is
 * set up, the window keeps the keyboard shown and resizes around it.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talterel.ring.R;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.event.SearchUiEvent;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search_history)
public class SearchHIstoryFragment extends SherlockFragment {

	/**
	 * 测试数据
	 */
	private static String[] testDatas = new String[] {"爸爸去哪儿", "小苹果", "一万个舍不得", "搞笑铃声", "生日歌", "相爱十年", "点金圣手", "里约大冒险", "变心金刚"}; 
	
	@ViewById(R.id.lsvHistory)
	ListView lsvHistory;
	
	@ViewById(R.id.txvEmpty)
	TextView txvEmpty;
	
	@SystemService
	InputMethodManager imm;
	
	@AfterInject
	void init() {
		// The empty onEventMainThread below gives EventBus a handler method to find on this
		// subscriber.
		EventBus.getDefault().register(this);
	}
	
	@AfterViews
	void initViews() {
		// SearchResultFragment switches these to pan and hidden when its views are ready.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		txvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_faild_no_data, 0, 0);
		txvEmpty.setText(R.string.faild_no_data);
		// The no-data text and icon show whenever the adapter is empty.
		lsvHistory.setEmptyView(txvEmpty);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_expandable_list_item_1, testDatas);
		lsvHistory.setAdapter(adapter);
	}
	
	public static Fragment newInstance() {
		// Returns the generated subclass, which performs the annotation injection that a plain
		// instance would lack.
		return new SearchHIstoryFragment_();
	}
	
	/**
	 * 事件響應
	 */
	public void onEventMainThread(BaseEvent baseEvent) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Click(R.id.imbClean)
	void click(View view) {
		switch (view.getId()) {
		case R.id.imbClean:
			
			break;

		default:
			break;
		}
	}
	
	@ItemClick(R.id.lsvHistory)
	void itemClicked(int position) {
		SearchUiEvent event = new SearchUiEvent(ConstantsUtils.EVENT_TYPE_CHANGE_TO_SEARCH_RESULT);
		// The keyword is read from testDatas by position; the event's type is the one
		// SearchFragment checks before switching.
		event.setKeyword(testDatas[position]);
		EventBus.getDefault().post(event);
		imm.toggleSoftInput(2, 1);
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
