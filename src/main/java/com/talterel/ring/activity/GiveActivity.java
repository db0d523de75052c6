/*
 * Lists rings fetched page by page through RankRingMutual, lets the user hear one and mark one as
 * chosen, then presents the chosen ring to the contact passed in under "contactinfo". The first
 * page loads in onCreate. A pull from the end loads the next page into the same lists object,
 * which GiveAdapter reads directly. mPosition, the chosen row, is shared by the adapter's click
 * handlers, the row drawing helpers and giveFriend. The confirm button sends the ring's tone_id
 * and the contact's phone to ControlCmm.crbtPrecent and shows a toast picked by the returned
 * result code.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.mutual.RankRingMutual;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送铃声界面
 * 
 */
public class GiveActivity extends MyBaseActivity implements View.OnClickListener {

	PullToRefreshListView list;
	GiveAdapter adapter;

	/**
	 * The one list shared with GiveAdapter. refreshData clears it on a restart and each good
	 * response appends to it, so the adapter only needs notifyDataSetChanged.
	 */
	ArrayList<RingListItemEntity> lists = new ArrayList<RingListItemEntity>();
	private MutualAlertView mViewLoad;
	/**
	 * Player state broadcasts redraw the rows so the play/pause icon on the selected row follows
	 * the player. Registered by initMusicReceiver when the screen is made.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context).equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context).equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context).equals(action)) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Next page to request. It goes up after each good response and back to 1 after a short one.
	 * Example: a first page of 10 rows sets 2, a pull asks for page 2, 3 rows come back and page
	 * returns to 1, so the next pull only shows the no-more-data toast.
	 */
	private int page = 1;
	/**
	 * Index into lists of the chosen ring; -1 means nothing chosen yet, and giveFriend then
	 * refuses.
	 */
	private int mPosition = -1;
	private int pageSize = 10;
	ContactInfo mInfo;
	/**
	 * Passed as the first argument of every RankRingMutual.mutual request made here.
	 */
	public static final int RING_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.activity_give_ring);
		list = (PullToRefreshListView) findViewById(R.id.list_content);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_alert);

		findViewById(R.id.btn_cmt).setOnClickListener(this);
		findViewById(R.id.btn_cal).setOnClickListener(this);

		if (getIntent() != null) {
			// The contact who receives the ring; giveFriend reads its phone number.
			mInfo = getIntent().getParcelableExtra("contactinfo");
		}
		initMusicReceiver();
		// Only pulling from the end is enabled, so a refresh always means loading more rows.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 here means the last response was short. The toast duration 0 is
				// Toast.LENGTH_SHORT, and completing the pull after 1000 ms lets the indicator
				// show before it closes.
				if (page == 1) {
					Toast.makeText(SoftApplication.mContext, "没有更多数据", 0).show();

					refreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							list.onRefreshComplete();
						}
					}, 1000);
				} else {
					refreshData(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		});
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate,
				R.string.loading, null);

		String level = SoftApplication.getInstance().getUserLevel();
		// A user level of exactly "3" fills the price message with 1.4; any other level, including
		// an empty one, fills it with 2.
		if(!TextUtils.isEmpty(level)&&"3".equals(level))
		{
			((TextView) findViewById(R.id.tone_price_msg)).setText(String
					.format(getString(R.string.tone_price_msg),
							Double.valueOf(1.4)));
		
		}else
		{
			((TextView) findViewById(R.id.tone_price_msg)).setText(String
					.format(getString(R.string.tone_price_msg),
							Integer.valueOf(2)));
		}
		refreshData(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * PULL_FROM_START restarts at page 1 with an emptied list. PULL_FROM_END keeps both and asks
	 * for the current page.
	 */
	private void refreshData(PullToRefreshBase.Mode mode) {
		if (PullToRefreshBase.Mode.PULL_FROM_START == mode) {
			page = 1;
			if (lists != null) {
				lists.clear();
			}
		}
		RankRingMutual.mutual(RING_TYPE, page, createGiveMutualReqSuccessListener(),
				createGivesMutualReqErrorListener());
	}

	private Response.Listener<RankRingMutual> createGiveMutualReqSuccessListener() {
		return new Response.Listener<RankRingMutual>() {

			@Override
			public void onResponse(RankRingMutual response) {
				// The loading animation is closed before any outcome, so an error alert can take
				// its place.
				mViewLoad.dismiss();
				// A missing response, a missing Success flag or a false one all end in the retry
				// alert without touching page or the rows.
				if (response == null || response.Success == null) {
					showLoadingError();
					return;
				}
				if (!response.Success) {
					showLoadingError();
					return;
				}

				if (response.Success) {
					page++;
					lists.addAll(response.Obj);
					// Fewer than 8 rows is taken as the last page, even though more rows may
					// already be shown.
					if (response.Obj.size() < 8) {
						page = 1;
					}
				}

				// The adapter is made once, on the first non-empty result; later pages only notify
				// it because it holds the same list.
				if (lists.isEmpty()) {
					showLoadingError();
				} else {
					if (adapter == null) {
						adapter = new GiveAdapter(GiveActivity.this, lists);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				list.onRefreshComplete();
			}

		};
	}

	private Response.ErrorListener createGivesMutualReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volley) {
				if (mViewLoad != null) {
					mViewLoad.dismiss();
				}
				// The retry button restarts from page 1, clearing rows already loaded.
				mViewLoad.showAlert(R.drawable.ic_faild_no_data,
						R.string.failedtoload, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								refreshData(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						});
				list.onRefreshComplete();
			}
		};
	}

	/**
	 * Shared by the success listener's failure paths. As with the network error alert, retry
	 * begins again from the first page.
	 */
	private void showLoadingError() {
		mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.failedtoload,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshData(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				});
	}

	/**
	 * Only the chosen row shows the player icon, pause while playing and play otherwise; other
	 * rows show the placeholder view.
	 */
	private void setPlayerStu(View v, int position) {
		View place = v.findViewById(R.id.view_place);
		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		if (position == mPosition) {
			place.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			if (MusicPlayerUtils.isPlaying()) {
				iv.setImageResource(R.drawable.ic_item_pause);
			} else {
				iv.setImageResource(R.drawable.ic_item_play);
			}
		} else {
			iv.setVisibility(View.GONE);
			place.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives the chosen row the _s selection image and all other rows the plain one.
	 */
	private void setSpreadStu(int position, ImageButton iv) {
		if (position == mPosition) {
			iv.setImageResource((R.drawable.ic_select_music_s));
		} else {
			iv.setImageResource((R.drawable.ic_select_music));
		}
	}

	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(GiveActivity.this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(GiveActivity.this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(GiveActivity.this));
		// Uses the same three status actions that the receiver checks, so those are the only
		// broadcasts it reacts to.
		registerReceiver(mIntentReceiver, commandFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping the player sit in one try with the exception ignored, so
		// super.onDestroy still runs if either throws.
		try {
			unregisterReceiver(mIntentReceiver);
			MusicPlayerUtils.stop();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cmt:
				giveFriend();
				break;
			case R.id.btn_cal:
				finish();
				break;

			default:
				break;
		}
	}

	private void giveFriend() {
		if (mPosition < 0) {
			Tools.showShortToast(this, "请选择一首铃声再进行赠送");
			return;
		} else {
			// The chosen index reads straight from lists, the list the adapter draws.
			RingListItemEntity entity = lists.get(mPosition);
			LogShow.e("--------->>", "——————===——————:" + mInfo.getPhone());
			ControlCmm.crbtPrecent(this, entity.tone_id, mInfo.getPhone(),
					new CmmCallBack<CmResult>() {
						@Override
						public void cmmCallBack(CmResult callbackObj) {
							LogShow.e("--------->>", "——————===——————:" + callbackObj.getResCode());
							LogShow.e("--------->>", "——————===——————:" + callbackObj.getResMsg());
							// Result "000000" shows give_fri_success, "-1" shows give_fri_message
							// and "999002" shows give_fri_error_music; every other code shows
							// give_fri_error.
							if (callbackObj.getResCode()
									.equals("000000")) {
								Toast.makeText(
										SoftApplication.mContext,
										getApplicationContext().getString(
												R.string.give_fri_success),
										Toast.LENGTH_LONG).show();
							} else if (callbackObj.getResCode().equals("-1")) {
								Toast.makeText(
										SoftApplication.mContext,
										getApplicationContext().getString(
												R.string.give_fri_message),
										Toast.LENGTH_LONG).show();
							} else if (callbackObj.getResCode().equals(
									"999002")) {
								Toast.makeText(
										SoftApplication.mContext,
										getApplicationContext().getString(
												R.string.give_fri_error_music),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										SoftApplication.mContext,
										getApplicationContext().getString(R.string.give_fri_error),
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(GiveActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(GiveActivity.this);
	}

	/**
	 * Holds the activity's lists object rather than a copy, and reads mPosition from the outer
	 * activity to mark the chosen row.
	 */
	class GiveAdapter extends BaseAdapter {
		Context mContext;
		List<RingListItemEntity> infos;

		public GiveAdapter(Context mContext, ArrayList<RingListItemEntity> lists) {
			this.mContext = mContext;
			this.infos = lists;
		}

		@Override
		public int getCount() {
			return infos == null ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos == null ? null : infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and every listener is set again on each call so it
			// captures this row's position and entity.
			View v = convertView;
			if (infos != null) {
				final RingListItemEntity mInfo = infos.get(position);
				if (v == null) {
					v = View.inflate(mContext, R.layout.item_ringtone_select, null);
				}
				// Title and artist are only written when present; a null entity or empty text
				// leaves the view's current text.
				if (mInfo != null && !TextUtils.isEmpty(mInfo.title)) {
					((TextView) v.findViewById(R.id.txt_title)).setText(mInfo.title);
				}
				if (mInfo != null && !TextUtils.isEmpty(mInfo.artist_name)) {
					((TextView) v.findViewById(R.id.txt_brief)).setText(mInfo.artist_name);
				}

				setPlayerStu(v, position);
				final ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
				// Toggles the shared player: it pauses when playing, otherwise plays only if the
				// player reports ready. The icon is changed in place without a full redraw.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
							iv.setImageResource(R.drawable.ic_item_play);
						} else {
							if (MusicPlayerUtils.isReady()) {
								MusicPlayerUtils.play();
								iv.setImageResource(R.drawable.ic_item_pause);
							}
						}
					}
				});

				final int pos = position;
				final ImageButton ivSpread = (ImageButton) v.findViewById(R.id.imgbtn_spread);
				v.findViewById(R.id.imgbtn_spread).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The select button marks this row as chosen without touching
								// playback; the redraw moves the selection image and player icon
								// to it.
								mPosition = pos;
								GiveAdapter.this.notifyDataSetChanged();
							}
						});
				setSpreadStu(position, ivSpread);

				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With a play URL, it loads a one-track MusicLP tagged APP_RING with the
						// tone_id as track id and skips to that track, index 0. Without one it
						// only selects the row.
						if (mInfo != null && !TextUtils.isEmpty(mInfo.play_url)) {
							ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
							MusicTrackTag mtt = new MusicTrackTag();
							mtt.trackType = EnumSet.TrackType.APP_RING;
							mtt.trackId = String.valueOf(mInfo.tone_id);
							mtt.playPath = mInfo.play_url;
							songs.add(mtt);
							MusicLP mlp = new MusicLP(songs);
							MusicPlayerUtils.openMusicLP(mlp);
							MusicPlayerUtils.skipTo(0);
						}
						mPosition = pos;
						GiveAdapter.this.notifyDataSetChanged();
					}
				});
			}
			return v;
		}

	}

}
