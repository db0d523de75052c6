/*
 * Runs a ring search. A keyword typed in the action bar box, passed in the key extra, or picked
 * from the history list is sent to SearchMutual page by page. The results collect in tone_list
 * behind a HomeRingAdapter, and each query is stored in search history. Two lists share the
 * screen: searchList shows results, list shows history through AutoCompleteAdapter, and
 * showSearchList and hideSearchList swap them. The page field drives paging: search resets it to
 * 1, a full page of 15 advances it, and a short page sets it back to 1. The pull-from-end handler
 * reads 1 as no more data. Player status broadcasts and EventBus events only redraw the result
 * rows.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.adapter.HomeRingAdapter;
import com.talterel.ring.database.utils.SearchHistorySQLiteUtils;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.mutual.SearchMutual;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.Tools;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchActivity extends SherlockFragmentActivity implements OnClickListener {

	public String key;
	ImageView search;
	EditText actv;
	ListView list;
	MutualAlertView mViewLoad;
	AutoCompleteAdapter mAdapter;
	PullToRefreshActionSlideExpandableListView searchList;
	HomeRingAdapter adapter;
	ArrayList<Object> tone_list = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupListeners and the key handling below, because it is what assigns
		// actv and search from the custom action bar view.
		initActionBar();
		setContentView(R.layout.search_activity);
		searchList = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.search_list);
		// Only pulling from the end is allowed, and it is used solely to load the next page.
		searchList.setMode(Mode.PULL_FROM_END);
		searchList.setOnRefreshListener(new OnRefreshListener<ActionSlideExpandableListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
						// page at 1 means the last response was shorter than 15 rows, or no page
						// has loaded yet. Nothing is requested, and the spinner is closed after
						// one second.
						if (page == 1) {
							Toast.makeText(SoftApplication.mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
							refreshView.postDelayed(new Runnable() {
								@Override
								public void run() {
									searchList.onRefreshComplete();
								}
							}, 1000);
						} else {
							Mode pullToRefreshMode = refreshView.getCurrentMode();
							// The mode passed here is PULL_FROM_END, so refreshData skips the
							// full-screen loading animation and the pull spinner shows progress
							// instead.
							refreshData(pullToRefreshMode);
						}
					}
				});
		list = (ListView) findViewById(R.id.list);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		if (getIntent() != null) {
			key = getIntent().getStringExtra("key");
		}
		adapter = new HomeRingAdapter(SearchActivity.this, tone_list, "SearchActivity", getSupportFragmentManager());
		searchList.setAdapter(adapter);
		setupListeners();
		// A preset key searches at once. Unlike search, this path does not call showSearchList or
		// clear tone_list, since both are in their starting state.
		if (!TextUtils.isEmpty(key)) {
			actv.setText(key);
			onSearchEvent(key);
			refreshData(Mode.PULL_FROM_START);
		}
		initMusicReceiver();
		actv.requestFocus();
		// Undone in onDestroy, together with the broadcast receiver.
		EventBus.getDefault().register(this);
	}

	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(SearchActivity.this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(SearchActivity.this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(SearchActivity.this));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(SearchActivity.this));
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mIntentReceiver, commandFilter);
	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already admits only these four actions; this check repeats the same test
			// on the action that arrives.
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context).equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context).equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context).equals(action)
					|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(context).equals(action)) {
				// The Handler is created on the thread that runs onReceive, which is the main
				// thread for a receiver registered this way, so the redraw 300 ms later touches
				// the adapter on that thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 300);
			}
		}
	};

	private void setupListeners() {
		// History keys are loaded once here; refreshData reloads them after each request it sends.
		ArrayList<String> keys = SearchHistorySQLiteUtils.getSearchHistoryKeys();
		mAdapter = new AutoCompleteAdapter(this, keys);
		list.setAdapter(mAdapter);
		actv.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rstValue = false;
				// Enter is consumed on both key down and key up, but only key down searches, so
				// one press runs one search.
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					if (KeyEvent.ACTION_DOWN == event.getAction()) search(null);
					rstValue = true;
				}
				return rstValue;
			}
		});
		actv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box brings back the history list in place of the results.
				hideSearchList();
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search(null);
			}
		});
	}

	/**
	 * mKey is null when called from the box or the button. A history row passes its key, which is
	 * first written into the box, so key is always read from the box text.
	 */
	public void search(String mKey) {
		showSearchList();
		// Old results are cleared and redrawn before the request, so rows from an earlier query
		// never mix with the new query's pages.
		tone_list.clear();
		adapter.notifyDataSetChanged();
		// 新的搜索从第一页开始
		page = 1;
		if (mKey != null && !TextUtils.isEmpty(mKey)) {
			actv.setText(mKey);
		}
		key = actv.getText().toString();
		// An empty keyword only shows a toast, after the lists have already been switched and
		// cleared.
		if (TextUtils.isEmpty(key)) {
			Tools.showShortToast(this, "搜索关键字不能为空");
		} else {
			onSearchEvent(key);
			refreshData(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Number of the next page to request, starting at 1; onResponse moves it forward or back to 1.
	 */
	private int page = 1;

	// 查找并网络加载
	private void refreshData(Mode mode) {
		hideKeyboard();
		// Every request, next-page pulls included, writes key to history. The history list is then
		// reloaded from the database without waiting for the network answer.
		SearchHistorySQLiteUtils.insertAndUpdateData(key);
		// 15 is the page size. onResponse compares the number of returned rows with the same 15 to
		// find the last page.
		SearchMutual.mutual(key, page, 15, createSearchMutualListener(), createSearchMutualErrorListener());
		// Only a fresh search or a retry shows the loading animation; next-page pulls rely on the
		// pull spinner.
		if (mode == Mode.PULL_FROM_START) {// 进入显示加载中的动画
			mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
		}
		ArrayList<String> keys = SearchHistorySQLiteUtils.getSearchHistoryKeys();
		mAdapter.refresh(keys);
	}

	private ErrorListener createSearchMutualErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Replaces the loading view with a no-data alert whose tap retries. page is not
				// changed on error, so the retry asks for the same page again.
				if (mViewLoad != null) {
					mViewLoad.dismiss();
					mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.faild_no_data, new OnClickListener() {
						public void onClick(View v) {
							refreshData(Mode.PULL_FROM_START);
						}
					});
				}
				searchList.onRefreshComplete();
			}
		};
	}

	private Listener<SearchMutual> createSearchMutualListener() {
		return new Listener<SearchMutual>() {
			@Override
			public void onResponse(final SearchMutual response) {
				if (mViewLoad != null)
					mViewLoad.dismiss();
				// A null response, a null Success or a false Success all show the load-failed
				// alert. Success is a Boolean object, so the null test has to come before it is
				// unboxed.
				if (response == null||response.Success==null) {
					showLoadingError();
				}else if(!response.Success){
					showLoadingError();
				} else {
					if (response.Success) {
						// Example: page 1 returns 15 rows, so page becomes 2 and the next pull
						// asks for page 2. If page 2 then returns 7 rows, page goes to 3 and
						// straight back to 1, and the next pull shows no more data.
						page++;
						tone_list.addAll(response.Obj);
						if(response.Obj.size()<15){
							page=1;
						}
					}
					// tone_list holds every page loaded so far, so an empty later page raises no
					// error while earlier rows are still shown.
					if (tone_list == null || tone_list.isEmpty()) {
						showLoadingError();
					}else{
						if (adapter == null) {
							adapter = new HomeRingAdapter(SearchActivity.this, tone_list, "SearchActivity", getSupportFragmentManager());
							searchList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Every answer, failed or not, completes the pull refresh.
				searchList.onRefreshComplete();
			}
		};
	}

	private void showLoadingError() {
		// The retry always uses the start mode, so the full-screen loading animation comes back.
		mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.failedtoload, new OnClickListener() {
			public void onClick(View v) {
				refreshData(Mode.PULL_FROM_START);
			}
		});
	}

	private void hideKeyboard() {
		try {
			// Any failure is swallowed, and the search goes on whether or not the keyboard closed.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}

	private void initActionBar() {
		// The whole bar is replaced by a custom layout holding the back button, the keyword box
		// and the search button.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.view_actionbar_search);
		// Both buttons route to this activity's onClick. setupListeners later gives the search
		// button its own listener, which replaces this one because a view holds a single click
		// listener; both call search(null).
		getSupportActionBar().getCustomView().findViewById(R.id.imbBack).setOnClickListener(this);
		getSupportActionBar().getCustomView().findViewById(R.id.imbSearch).setOnClickListener(this);
		actv = ((EditText) getSupportActionBar().getCustomView().findViewById(R.id.txvKeyword));
		search = ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.imbSearch));
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean rstValue = false;
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				rstValue = true;
				break;
			}
			default: {
				rstValue = super.onOptionsItemSelected(item);
			}
		}
		return rstValue;
	}

	@Override
	public void onClick(View v) {
		// Only these two ids are routed here; any other view falls through and nothing happens.
		switch (v.getId()) {
			case R.id.imbSearch: {
				search(null);
				break;
			}
			case R.id.imbBack: {
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The unregister calls and the player stop share one try, so an exception in an earlier
		// call skips the later ones. super.onDestroy still runs in every case.
		try {
			unregisterReceiver(mIntentReceiver);
			EventBus.getDefault().unregister(this);
			MusicPlayerUtils.stop();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * The results list and the history list are never visible at the same time; these two methods
	 * switch between them.
	 */
	public void showSearchList() {
		searchList.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
	}

	public void hideSearchList() {
		searchList.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		mViewLoad.setVisibility(View.GONE);
	}

	/**
	 * EventBus delivers each posted BaseEvent here on the main thread. Type codes 14 and 15 both
	 * just redraw the result rows.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			String typeCode = event.getType();
			if (event instanceof BaseEvent) {
				if ("14".equals(typeCode)) {
					adapter.notifyDataSetChanged();
				} else if ("15".equals(typeCode)) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onSearchEvent(String key) {
	}

	class ViewHolder {
		TextView tv;
	}

	/**
	 * 搜索历史列表的适配器，末尾一项用于清空历史
	 *
	 */
	public class AutoCompleteAdapter extends BaseAdapter {
		/**
		 * Replaced as a whole by refresh and by the clear row; the adapter holds whatever list it
		 * was last given.
		 */
		private ArrayList<String> mOriginalValues;
		private Context context;

		public AutoCompleteAdapter(Context context, ArrayList<String> mOriginalValues) {
			this.context = context;
			this.mOriginalValues = mOriginalValues;
		}

		@Override
		public int getCount() {
			// Adds one row for the clear-history item: 3 keys give 4 rows. No keys give 0 rows, so
			// the clear item disappears together with the history.
			return mOriginalValues == null || mOriginalValues.isEmpty() ? 0 : mOriginalValues.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return mOriginalValues != null && position < mOriginalValues.size() - 1 ? mOriginalValues.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rstView = convertView;
			// Rows below mOriginalValues.size() show keys, and the row at size is the clear item.
			// This matches getItemViewType, so recycled views always come from the matching
			// layout.
			if (mOriginalValues != null && position < mOriginalValues.size() && mOriginalValues.get(position) instanceof String) {
				if (rstView == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rstView = inflater.inflate(R.layout.list_item_autocomplete, null);
				}
				// Captured as final, so the click searches the key this row shows now, even after
				// the view is recycled.
				final String key = mOriginalValues.get(position);
				rstView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (key != null && !TextUtils.isEmpty(key)) {
							search(key);
						}
					}
				});
				TextView tv = (TextView) rstView.findViewById(R.id.key);
				tv.setText(mOriginalValues.get(position));
			} else {
				if (rstView == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rstView = inflater.inflate(R.layout.item_autocomplete_delete, null);
				}
				rstView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes all history and reloads the now-empty list, so getCount drops to
						// 0 and the clear row goes as well.
						SearchHistorySQLiteUtils.deleteAllSearchHistoryEntity();
						mOriginalValues = SearchHistorySQLiteUtils.getSearchHistoryKeys();
						notifyDataSetChanged();
					}
				});
			}
			return rstView;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the clear row and type 0 a key row; getViewTypeCount returns 2 to match.
			if (mOriginalValues != null && position >= mOriginalValues.size())
				return 1;
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public ArrayList<String> getAllItems() {
			return mOriginalValues;
		}

		/**
		 * Used by refreshData after each request so the history list shows the key that was just
		 * stored.
		 */
		public void refresh(ArrayList<String> keys) {
			mOriginalValues = keys;
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		// Paired with the ControlUmeng.onResume call below, so the helper sees each pause and
		// resume of this screen.
		super.onPause();
		ControlUmeng.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUmeng.onResume(this);
	}
}
