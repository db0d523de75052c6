/*
 * Shows the user's tones in an expandable list backed by one mixed List<Object>: four header rows
 * (user level, current-tone tag, current tone, free-tone tag) followed by tone entries. onCreate
 * shows a loader and checks the network, then reads flags from GlobalEntity to choose a user
 * level, or shows a toast and finishes. A known level leads through showMember to two queries: one
 * for the current tone and one for the tone list. Each query is served from LruCacheUtils when
 * that cache holds entries, and otherwise from a ControlCmm call whose callback fills the cache.
 * Player broadcasts and EventBus events refresh the list later; lists, adapter, mCurrentInfo and
 * userLevel are shared by all of these paths.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.cmmusic.common.data.ToneInfo;
import com.talterel.library.cmmee.data.CmCrbtBoxQueryResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.adapter.MyToneExpandableListAdapter;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.mutual.entity.MyRingTagEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.OrangeLineClickSpan;
import com.talterel.ring.utils.LruCacheUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyToneActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	/**
	 * Built by whichever of toneList, queryCurrentTone or queryToneList runs first; later runs
	 * only call notifyDataSetChanged, because all of them change the same lists object in place.
	 */
	MyToneExpandableListAdapter adapter;
	ActionSlideExpandableListView list;
	MutualAlertView mViewLoad;
	String userLevel;
	/**
	 * Null until a current-tone result with at least one entry arrives; initList still puts it at
	 * index 2 while it is null.
	 */
	ToneInfo mCurrentInfo;
	MyRingTagEntity curEntity;
	MyRingTagEntity freeEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.my_tone);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		list = (ActionSlideExpandableListView) findViewById(R.id.list);
		initView();
		// Both tag entities must exist before getMemberLevel, because its path through toneList
		// runs initList, which adds them to the list.
		curEntity = new MyRingTagEntity();
		curEntity.setTitle(getString(R.string.crbt_now));
		freeEntity = new MyRingTagEntity();
		freeEntity.setTitle(getString(R.string.crbt_free));

		getMemberLevel();
		initMusicReceiver();
		EventBus.getDefault().register(this);
	}

	/**
	 * Puts two spans on the text of txt_open_vip_direct: characters 15 up to 21 call openMember,
	 * and characters 3 up to 9 call only the superclass onClick.
	 */
	public void initView() {
		TextView tv = (TextView) findViewById(R.id.txt_open_vip_direct);
		SpannableString signUpSs = new SpannableString(tv.getText().toString());
		signUpSs.setSpan(new OrangeLineClickSpan() {
			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				openMember();
			}
		}, 15, 21, 0);
		signUpSs.setSpan(new OrangeLineClickSpan(false) {
			@Override
			public void onClick(View widget) {
				super.onClick(widget);
			}
		}, 3, 9, 0);
		tv.setText(signUpSs);
		// Without LinkMovementMethod, taps on the text never reach the spans' onClick methods.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		findViewById(R.id.immediately_opened).setOnClickListener(this);
	}

	private void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);

	}

	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED
				.getStringValue(this));
		registerReceiver(mIntentReceiver, commandFilter);

	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context)
					.equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context)
							.equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context)
							.equals(action)
					|| EnumSet.PlayerStatus.GETTING_STARTED
							.getStringValue(context).equals(action)) {

				// The adapter is only built once toneList or a query has run, so a player
				// broadcast before that point is ignored here.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, 300);

			}
		}
	};

	/**
	 * Everything is wrapped in one try so super.onDestroy always runs; an exception from
	 * unregisterReceiver skips the player stop and the EventBus unregister.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mIntentReceiver);
			MusicPlayerUtils.stop();
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Branches on GlobalEntity flags. For example, crbtOpenCheck "000000" with userQuery "000000"
	 * takes GlobalEntity.userLevel. crbtOpenCheck "000000" with any other userQuery forces level
	 * "1". "100002", "200103" and any other value each show their own toast and finish.
	 */
	public void getMemberLevel() {
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate,
				R.string.loading, null);

		if (!Utils.isNetworkConnected(this)) {
			// The loader is dismissed first so the retry alert replaces the loading animation;
			// tapping the alert runs the whole check again.
			mViewLoad.dismiss();
			mViewLoad.showAlert(R.drawable.ic_wifi_error,
					R.string.network_invalid, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getMemberLevel();
						}
					});
		} else {
			if (GlobalEntity.crbtOpenCheck.equals("000000")) {
				if (GlobalEntity.userQuery.equals("000000")) {
					userLevel = GlobalEntity.userLevel;
					toneList(userLevel);
				} else {
					userLevel = "1";
					toneList(userLevel);

				}

			} else if (GlobalEntity.crbtOpenCheck.equals("100002")) {
				Toast.makeText(
						SoftApplication.mContext,
						getApplicationContext().getString(R.string.no_cmcc),
						Toast.LENGTH_LONG).show();
				finish();
			} else if (GlobalEntity.crbtOpenCheck.equals("200103")) {
				Toast.makeText(
						SoftApplication.mContext,
						getApplicationContext().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(
						SoftApplication.mContext,
						getApplicationContext().getString(R.string.no_crbt),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * initList resets lists to the four header rows, and the adapter is created or refreshed.
	 * Levels "0" to "3" then call showMember(true), which starts both queries. Any other non-empty
	 * level stops there, and a null or empty level shows an error toast and finishes.
	 */
	private void toneList(String userLevel) {
		initList();
		if (adapter == null) {
			adapter = new MyToneExpandableListAdapter(MyToneActivity.this,
					lists, getSupportFragmentManager());
			list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (!TextUtils.isEmpty(userLevel)) {
			if ("0".equals(userLevel)) {
				showMember(true);
			} else if ("1".equals(userLevel)) {
				showMember(true);
			} else if ("2".equals(userLevel)) {
				showMember(true);
			} else if ("3".equals(userLevel)) {
				showMember(true);
			}
		} else {
			Toast.makeText(
					SoftApplication.mContext,
					getApplicationContext().getString(R.string.error),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Swaps the list for the open_member panel and removes the loader.
	 */
	public void showOpenMember() {
		findViewById(R.id.open_member).setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		mViewLoad.dismiss();
	}

	/**
	 * With refresh false it only swaps the panel for the list and starts no queries.
	 */
	public void showMember(boolean refresh) {
		findViewById(R.id.open_member).setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		if (refresh)
			getUserTone();
	}

	/**
	 * Goes to the network only when the current-tone cache count is zero; otherwise it reads the
	 * list cached under "queryCurrentTone" and does the same work synchronously.
	 */
	public void queryCurrentTone() {
			if (0 == LruCacheUtils.getInstance().getCurrentToneMemCacheCount()) {

			ControlCmm.crbtMsisdnQuery(this,"", new CmmCallBack<CmCrbtBoxQueryResult>() {
				public void cmmCallBack(CmCrbtBoxQueryResult callbackObj) {
					// On "000000" the result is cached even if it is empty. "999016" is ignored
					// silently, and any other code shows an error toast and finishes.
					if (callbackObj.getResCode().equals("000000")) {
						ArrayList<ToneInfo> mInfos = callbackObj
								.getToneInfos();
						LruCacheUtils.getInstance().addCurrentToneMemoryCache(
								"queryCurrentTone", mInfos);
						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getToneInfos().size());
						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getResMsg());
						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getResCode());
						if(mInfos!=null&&!mInfos.isEmpty()){
						// Only the first returned tone becomes the current tone.
						mCurrentInfo =  callbackObj.getToneInfos().get(0);

						// Index 2 is the current-tone slot set up by initList
						if(lists!=null&&lists.size()>=3){
						// set replaces the entry rather than inserting one, so the header count
						// stays at four; the size check skips the update if lists has not been
						// built yet.
						lists.set(2, mCurrentInfo);
						}

						if (adapter == null) {
							adapter = new MyToneExpandableListAdapter(
									MyToneActivity.this, lists,
									getSupportFragmentManager());
							list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}


						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getToneInfos().size());
						LogShow.e("--------->>", "——————===——————:"
								+ (mCurrentInfo).getToneName());
						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getResMsg());
						LogShow.e("--------->>", "——————===——————:"
								+ callbackObj.getResCode());
						LogShow.e("--------->>", "——————===——————:"
								+ LruCacheUtils.getInstance()
										.getCurrentToneMemCacheCount());
					}
					} else if (!callbackObj.getResCode().equals("999016")) {
							Toast.makeText(
									SoftApplication.mContext,
									getApplicationContext()
											.getString(R.string.error),
									Toast.LENGTH_LONG).show();
							finish();
					}
				}
			});
		}else{
			// An empty or missing cached list changes nothing, so mCurrentInfo keeps its earlier
			// value.
			ArrayList<ToneInfo> mInfos =  LruCacheUtils.getInstance().getCurrentToneFromMemCache("queryCurrentTone");

			if(mInfos!=null&&!mInfos.isEmpty()){
				mCurrentInfo = mInfos.get(0);

				if(lists!=null&&lists.size()>=3){
					lists.set(2, mCurrentInfo);
				}

				if (adapter == null) {
					adapter = new MyToneExpandableListAdapter(
							this, lists,
							getSupportFragmentManager());
					list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}



			}
			LogShow.e("--------->>", "——————===——————--------queryCurrentTone LruCacheUtils");

		}
	}

	/**
	 * Tries the cache first, using getMemCacheCount, and otherwise calls ControlCmm.crbtBoxQuery.
	 * Both paths rebuild lists from the four headers, so tones from an earlier run are not
	 * duplicated. Example: three returned tones, one of them null, give a list of 4 + 2 = 6 rows.
	 */
	public void queryToneList() {
		if (LruCacheUtils.getInstance().getMemCacheCount() == 0) {

		ControlCmm.crbtBoxQuery(this,"", new CmmCallBack<CmCrbtBoxQueryResult>() {
			public void cmmCallBack(CmCrbtBoxQueryResult callbackObj) {
				if (callbackObj.getResCode().equals("000000")) {
					ArrayList<ToneInfo> infos = callbackObj.getToneInfos();

					// Stored under "queryToneList", the same key the cache branch below reads back
					// with getFromMemCache.
					LruCacheUtils.getInstance().addBitmapToMemoryCache(
							"queryToneList", infos);
					initList();
					if (infos != null) {
						for (ToneInfo info : infos) {
							if (info != null) {
								lists.add(info);
							}
						}

					}

					if (adapter == null) {
						adapter = new MyToneExpandableListAdapter(
								MyToneActivity.this, lists,
								getSupportFragmentManager());
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					// In the network path the loader is dismissed only on success; the "999002"
					// branch replaces it with an alert whose retry restarts getMemberLevel.
					mViewLoad.dismiss();
					LogShow.e("--------->>", "——————===——————queryToneList:"
							+ callbackObj.getToneInfos().size());
					LogShow.e("--------->>", "——————===——————queryToneList:"
							+ callbackObj.getResMsg());
					LogShow.e("--------->>", "——————===——————queryToneList:"
							+ callbackObj.getResCode());
					LogShow.e("--------->>", "——————===——————queryToneList:"
							+ LruCacheUtils.getInstance().getMemCacheCount());

				} else {
					if (callbackObj.getResCode().equals("999002")) {
						mViewLoad.dismiss();
						mViewLoad.showAlert(R.drawable.ic_faild_no_data,
								R.string.no_crbt_song, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getMemberLevel();
									}
								});
					} else {
						Toast.makeText(
								SoftApplication.mContext,
								getApplicationContext()
										.getString(R.string.error),
								Toast.LENGTH_LONG).show();
						finish();

					}
				}
			}
		});
		}else{
			final ArrayList<ToneInfo> infos = LruCacheUtils.getInstance()
					.getFromMemCache("queryToneList");
			initList();
			if (infos != null) {
				for (ToneInfo info : infos) {
					if (info != null) {
						lists.add(info);
					}
				}

			}

			if (adapter == null) {
				adapter = new MyToneExpandableListAdapter(
						this, lists,
						getSupportFragmentManager());
				list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// In the cache path the loader stays visible for another 800 ms before it is
			// dismissed.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mViewLoad.dismiss();
				}
			}, 800);
			LogShow.e("--------->>", "——————===——————--------queryToneList LruCacheUtils");

		}
	}

	/**
	 * With the network, both callbacks are asynchronous and may arrive in either order. A later
	 * tone-list rebuild re-adds mCurrentInfo at index 2 through initList. A later current-tone
	 * result overwrites index 2, so the current tone ends up shown either way.
	 */
	public void getUserTone() {
		queryCurrentTone();
		queryToneList();
	}

	/**
	 * Never reassigned, so the adapter, which receives this same object, sees every in-place
	 * clear, add and set.
	 */
	List<Object> lists = new ArrayList<Object>();

	/**
	 * Synchronized on the activity, so the clear-and-refill of lists in the two initList overloads
	 * cannot interleave with each other.
	 */
	synchronized public void initList() {
		initList(false);
	}

	// Header rows: user level, current-tone tag, current tone, free-tone tag
	synchronized public void initList(boolean add) {
		if (lists != null) {
			lists.clear();
			lists.add(userLevel);
			lists.add(curEntity);
			lists.add(mCurrentInfo);
			lists.add(freeEntity);
			if (add) {
				List<ToneInfo> infos = DataStore.getInstance().getToneList();
				if (infos != null) {
					for (ToneInfo info : infos) {
						if (info != null) {
							lists.add(info);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Types "5" and "11" reload the current tone, and types "6" and "12" reload the tone list;
	 * other types and a null event are ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			String typeCode = event.getType();

			if (event instanceof BaseEvent) {
				if ("5".equals(typeCode)) {
					queryCurrentTone();
				} else if ("6".equals(typeCode)) {
					queryToneList();
				} else if ("11".equals(typeCode)) {
					queryCurrentTone();

				} else if ("12".equals(typeCode)) {
					queryToneList();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK and non-null data is handled; the new level from the
		// "user_level" extra reruns toneList.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			userLevel = data.getStringExtra("user_level");
			toneList(userLevel);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.immediately_opened) {
			openMember();
		}
	}

	/**
	 * Reached from the immediately_opened button and from the first span in initView; it shows the
	 * loading animation.
	 */
	private void openMember() {
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate,
				R.string.loading, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}
}
