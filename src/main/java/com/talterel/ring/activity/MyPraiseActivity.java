/*
 * Shows the user's praised ring tones as a paged list, loaded 10 at a time through MyPraiseMutual
 * and appended to one list that the activity and its adapter share. Pulling at the bottom of the
 * list loads the next page. The page counter goes back to 1 after a page with fewer than 10 items,
 * and further pulls then only show a "no more data" toast. Player status broadcasts and EventBus
 * events redraw the rows so the play icon follows the player. Each row's buttons open dialogs,
 * start downloads, remove or praise entries and record likes in shared preferences. The receiver
 * and EventBus registered in onCreate are released in onDestroy, which also stops the player.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentLocalMusic;
import com.talterel.ring.fragment.DiaFragmentLocalMusic_;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt_;
import com.talterel.ring.fragment.DiaFragmentRing;
import com.talterel.ring.fragment.DiaFragmentRing_;
import com.talterel.ring.mutual.MyPraiseMutual;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.PraiseView;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPraiseActivity extends SherlockFragmentActivity {

	/**
	 * Pull-to-refresh wrapper around the expandable list; the success listener ends each refresh
	 * on it.
	 */
	PullToRefreshActionSlideExpandableListView list;
	MyPraiseAdapter adapter;

	/**
	 * The same instance is passed to the adapter, so items appended here show after
	 * notifyDataSetChanged.
	 */
	private List<RingListItemEntity> lists;
	/**
	 * Overlay that shows the loading spinner or the empty/error alert with retry.
	 */
	private MutualAlertView mViewLoad;

	/**
	 * Receives the four player status actions registered in initMusicReceiver and redraws the
	 * rows, so setPlayerStu updates the icon of the playing row.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context).equals(action)// 暂停
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context).equals(action)// 播放
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context).equals(action)// 停止
					|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(context).equals(action)// 开始缓冲
			) {
				// The Handler is created in onReceive, which runs on the main thread for a
				// receiver registered without a handler, so the redraw also runs there 300 ms
				// later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();// 状态改变
					}
				}, 300);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the action bar is set up before the layout is attached.
		initActionBar();
		setContentView(R.layout.praise_activity);
		lists = new ArrayList<RingListItemEntity>();
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		list = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.praise_list);
		// Only pulling past the bottom triggers onRefresh, so a pull acts as "load more" and not
		// as a reload.
		list.setMode(Mode.PULL_FROM_END);
		adapter = new MyPraiseAdapter(this, lists);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new OnRefreshListener<ActionSlideExpandableListView>() {

			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
				// page is 1 either before any successful load or after a short page reset it, and
				// in both cases no request is sent. The refresh indicator is closed after one
				// second.
				if (page == 1) {
					Toast.makeText(SoftApplication.mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							list.onRefreshComplete();
						}
					}, 1000);
				} else {
					Mode mode = refreshView.getCurrentMode();
					refreshData(mode);
				}
			}
		});
		// Stays visible until the first response; both listeners dismiss it.
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
		refreshData(Mode.PULL_FROM_START);
		initMusicReceiver();
		EventBus.getDefault().register(this);
	}

	/**
	 * Shows an up arrow in place of the app icon; its android.R.id.home click is handled in
	 * onOptionsItemSelected as a back press.
	 */
	protected void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flg = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			flg = true;
			break;
		default:
			flg = super.onOptionsItemSelected(item);
			break;
		}
		return flg;
	}

	/**
	 * Must be paired with unregisterReceiver, which onDestroy does.
	 */
	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(this));// 暂停
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(this));// 播放
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(this));// 停止
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(this));// 开始缓冲
		registerReceiver(this.mIntentReceiver, commandFilter);
	}

	private void refreshData(Mode mode) {
		// Requests the current page with a page size of 10; the page counter is advanced only by
		// the success listener.
		MyPraiseMutual.mutual(page, 10, createMyPraiseMutualReqSuccessListener(), createMyPraiseMutualReqErrorListener());
	}

	private Listener<MyPraiseMutual> createMyPraiseMutualReqSuccessListener() {
		return new Response.Listener<MyPraiseMutual>() {
			@Override
			public void onResponse(MyPraiseMutual response) {
				if (mViewLoad != null) {
					mViewLoad.dismiss();
				}

				// Success is checked for null first because it is compared as a nullable Boolean;
				// a null response or null flag is handled like a failure.
				if (response != null && response.Success != null) {
					if (!response.Success) {
						showLoadingError();
						list.onRefreshComplete();
					} else {
						if (response.Success) {
							// Example: page 1 returns 10 items, so page becomes 2. Page 2 returns
							// 4 items, so page becomes 3 and is reset to 1, which makes the next
							// pull show the toast.
							page++;
							lists.addAll(response.Obj);
							if (response.Obj.size() < 10) {
								page = 1;
							}
						}
						// Shows the empty alert only when nothing has been loaded at all; a short
						// page after earlier data just ends paging.
						if (lists.isEmpty()) {
							showLoadingError();
						}
						// onCreate always creates the adapter, so this normally takes the notify
						// branch.
						if (adapter == null) {
							adapter = new MyPraiseAdapter(MyPraiseActivity.this, lists);
							list.setAdapter(adapter);
						} else {

							adapter.notifyDataSetChanged();
						}
						list.onRefreshComplete();
					}
				} else {
					showLoadingError();
					list.onRefreshComplete();
				}
			}
		};
	}

	private Response.ErrorListener createMyPraiseMutualReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mViewLoad != null) {
					mViewLoad.dismiss();
				}
				// Any network or parse failure shows the same empty alert with its retry action.
				showLoadingError();
				list.onRefreshComplete();

			}
		};
	}

	private void showLoadingError() {
		// Retry requests the current value of page, which is not reset here, so it is not always
		// the first page.
		mViewLoad.showAlert(R.drawable.ic_faild_no_data, R.string.messageempty, new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
				refreshData(Mode.PULL_FROM_START);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; an exception from any step
		// skips the steps after it but still reaches super.onDestroy.
		try {
			unregisterReceiver(mIntentReceiver);
			EventBus.getDefault().unregister(this);
			MusicPlayerUtils.stop();
		} catch (Exception e) {
		}
		super.onDestroy();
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

	/**
	 * Position of the row whose track was last started from this list, or -1 before any. It is set
	 * by the row click and read by setPlayerStu.
	 */
	private int old = -1;

	/**
	 * Binds each praised tone to a row that has a play status icon, a number, a like count and an
	 * expandable panel of actions.
	 */
	class MyPraiseAdapter extends BaseAdapter {
		List<RingListItemEntity> myPraiseLists;
		Context mContext;

		public MyPraiseAdapter(Context c, List<RingListItemEntity> lists) {
			mContext = c;
			myPraiseLists = lists;
		}

		@Override
		public int getCount() {
			return myPraiseLists == null ? 0 : myPraiseLists.size();
		}

		@Override
		public Object getItem(int position) {
			return myPraiseLists == null ? null : myPraiseLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The original convertView is kept so a new row is inflated only when no recycled view
			// was passed in.
			final View v = convertView;
			final RingListItemEntity entity = myPraiseLists.get(position);
			if (entity != null) {
				if (v == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_praise, parent,
							false);
					TextView praiseTv = (TextView) convertView.findViewById(R.id.praise_tv);
					// The default text colours of a newly inflated row are stored under its own
					// id, so the unliked branch below can restore them on a reused view.
					praiseTv.setTag(R.id.praise_tv, praiseTv.getTextColors());
				}
				if (!TextUtils.isEmpty(entity.title)) {
					((TextView) convertView.findViewById(R.id.txt_title)).setText(entity.title);
				}
				if (!TextUtils.isEmpty(entity.artist_name)) {

					((TextView) convertView.findViewById(R.id.txt_msg)).setText(entity.artist_name);
				}
				// The row whose id matches SettingEntity.musicId while SettingEntity.setting is
				// true shows the "set" label in orange. Other rows show the play count in grey.
				// Both branches set text and colour because views are reused.
				if (SettingEntity.musicId.equals(entity.tone_id) && SettingEntity.setting) {

					((TextView) convertView.findViewById(R.id.play_num))
							.setText(R.string.setting_song);
					((TextView) convertView.findViewById(R.id.play_num)).setTextColor(mContext
							.getResources().getColor(R.color.orange_bg));
				} else {
					((TextView) convertView.findViewById(R.id.play_num)).setText(mContext.getString(
							R.string.play_count, entity.play_count));
					((TextView) convertView.findViewById(R.id.play_num)).setTextColor(mContext
							.getResources().getColor(R.color.grey_itemcolor));
				}
				// The tone button is visible only for type 1, and CLOSE_CRBT hides it for every
				// row.
				if (1 == entity.type) {
					convertView.findViewById(R.id.ibtn_settone).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.ibtn_settone).setVisibility(View.GONE);
				}
				if(ConstantsUtils.CLOSE_CRBT){
					convertView.findViewById(R.id.ibtn_settone).setVisibility(View.GONE);
				}
				((TextView) convertView.findViewById(R.id.praise_tv)).setText(String
						.valueOf(entity.za_num));
				((TextView) convertView.findViewById(R.id.txvNumber)).setText(String.format("%1$02d",
						(position + 1)));

				// Liked tone ids are kept as one comma-joined string, for example "12,57,". A row
				// counts as liked if its id appears as a whole entry in that string. Unliked rows
				// get the original colour and unchecked state back, since views are reused.
				String likes = SharedPreferencesUtils.getLikeString(mContext, "read_like", "");
				// Example: with likes "12,57," a row with id "57" is orange and checked, and a row
				// with id "5" is not.
				if (SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
					((TextView) convertView.findViewById(R.id.praise_tv)).setTextColor(mContext.getResources().getColor(R.color.orange_textcolor));
					((PraiseView) convertView.findViewById(R.id.praise_view)).setChecked(true);
				} else {
					TextView praiseTv = (TextView) convertView.findViewById(R.id.praise_tv);
					praiseTv.setTextColor((ColorStateList) praiseTv.getTag(R.id.praise_tv));
					((PraiseView) convertView.findViewById(R.id.praise_view)).setChecked(false);
				}

				showBillType(convertView, entity);

				// Runs on every bind so a recycled view drops the icon or spinner of the row it
				// showed before.
				setPlayerStu(convertView, position);

				final ImageView iv = (ImageView) convertView.findViewById(R.id.stu_player);
				// Controls the shared player and not this row's track: it pauses while playing,
				// plays when ready and does nothing otherwise.
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
						} else if (MusicPlayerUtils.isReady()) {
							MusicPlayerUtils.play();
						}
					}
				});

				final int posi = position;
				final View viewSpread = convertView;
				final ImageView ivSpread = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
				convertView.findViewById(R.id.btn_spread).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setSpreadStu(posi, entity, viewSpread, ivSpread);
					}
				});
				convertView.findViewById(R.id.btn_item).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a one-track album from this row's play_url with each space
						// replaced by %20, so "a b.mp3" becomes "a%20b.mp3". Playback starts at
						// index 0.
						ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
						MusicTrackTag mtt = new MusicTrackTag();
						mtt.trackType = EnumSet.TrackType.APP_RING;
						mtt.trackId = String.valueOf(entity.tone_id);
						String url = entity.play_url;
						url = url.replaceAll(" ", "%20");
						mtt.playPath = url;
						songs.add(mtt);
						MusicLP mlp = new MusicLP(songs);
						MusicPlayerUtils.openMusicLP(mlp);
						MusicPlayerUtils.skipTo(0);// 从0开始播放
						// Marks this position as playing before redrawing the icon, so
						// setPlayerStu shows the status icon in place of the number.
						old = posi;
						setPlayerStu(viewSpread, posi);
						setSpreadStu(posi, entity, viewSpread, ivSpread);
					}
				});
				setSpreadClick(position, entity, convertView);
			}
			return convertView;
		}

		/**
		 * Fires the toggle button's own click handlers, then flips the arrow. A null tag, keyed by
		 * the up-arrow drawable id, means the down arrow is shown; the tag moves with the recycled
		 * view.
		 */
		private void setSpreadStu(int position, RingListItemEntity info, View spr, ImageView iv) {
			iv.performClick();
			if (iv.getTag(R.drawable.btn_arr_up) == null) {
				iv.setTag(R.drawable.btn_arr_up, true);
				iv.setImageResource(R.drawable.btn_arr_up);
			} else {
				iv.setTag(R.drawable.btn_arr_up, null);
				iv.setImageResource(R.drawable.btn_arr_down);
			}
		}

		/**
		 * Rebinds every action button on each getView call, so the listeners capture the position
		 * and entity of the row currently shown in the view.
		 */
		private void setSpreadClick(final int position, final RingListItemEntity info, View v) {
			// 设置铃声
			v.findViewById(R.id.ibtn_setring).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 opens the local-music dialog. Other types open the monthly CP dialog
					// when OPEN_CP is set and the ring dialog otherwise, all under the tag
					// "dialog".
					if (info.type == 0) {
						// 本地歌曲
						DiaFragmentLocalMusic diaFragmentLocalMusic = DiaFragmentLocalMusic_.builder()
								.fileUri(info.play_url).musicId(info.tone_id).musicName(info.title)
								.signer(info.artist_name).build();
						diaFragmentLocalMusic.show(getSupportFragmentManager(), "dialog");
					} else {
						if (ConstantsUtils.OPEN_CP) {
							DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_.builder()
									.fileUri(info.play_url).musicId(info.tone_id).musicName(info.title)
									.signer(info.artist_name).build();
							diaFragmentRing.show(getSupportFragmentManager(), "dialog");
						} else {
							DiaFragmentRing diaFragmentRing = DiaFragmentRing_.builder()
									.fileUri(info.play_url).musicId(info.tone_id).musicName(info.title)
									.signer(info.artist_name).build();
							diaFragmentRing.show(getSupportFragmentManager(), "dialog");
						}
					}
				}
			});
			// 彩铃按钮事件
			v.findViewById(R.id.ibtn_settone).setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In either branch the outcome depends only on REQUEST_ORDER: "1" opens the
					// order dialog, "0" shows a verification-failure toast and anything else a
					// server-busy toast. The "1" case reads info.ring, so it must be non-null.
					if (GlobalEntity.crbtQuerymonth) {
						if (ConstantsUtils.REQUEST_ORDER.equals("1")) {

							DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(info.title)
									.signer(info.artist_name).price(info.ring.price)
									.ringDate(info.ring.ring_date).musicId(info.tone_id).build();

							diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");
						}else if(ConstantsUtils.REQUEST_ORDER.equals("0")){
							Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
							DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(info.title)
									.signer(info.artist_name).price(info.ring.price)
									.ringDate(info.ring.ring_date).musicId(info.tone_id).build();
							diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");
						}else if(ConstantsUtils.REQUEST_ORDER.equals("0")){
							Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
						}
					}
				} 
			});

			// 设置下载
			v.findViewById(R.id.ibtn_download).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The target is the cache path plus /Download/title-artist.mp3; a title "Song"
					// by "Band" saves as Download/Song-Band.mp3.
					DownloadInfo mInfo = new DownloadInfo();
					mInfo.downFile = new File(MetaDataUtils.getInstance().readCachePath() + "/Download", info.title
							+ "-" + info.artist_name + ".mp3");
					mInfo.url = info.play_url;
					DownloadFactory.getInst().addTask(new DownloadFactoryTask(mContext, mInfo));
				}
			});
			// 删除
			v.findViewById(R.id.ibtn_delete).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time, then redraws so the remaining
					// rows renumber.
					Utils.deletePraise(mContext, 1, 0, info.tone_id);
					myPraiseLists.remove(position);
					notifyDataSetChanged();
				}
			});
			// 赞赏
			v.findViewById(R.id.ibtn_praise).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendPraise(mContext, 1, 0, info.tone_id, null);
				}
			});

			// 喜欢
			final View finalV = v;
			v.findViewById(R.id.praise_view).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 喜欢
					final TextView praise_tv = (TextView) finalV.findViewById(R.id.praise_tv);
					// A click on an already liked row does nothing. Otherwise the shown count
					// becomes za_num + 1 without changing the entity, and the id plus a comma is
					// appended to the stored string: "12," with id "57" becomes "12,57,".
					final String likes = SharedPreferencesUtils.getLikeString(mContext, "read_like", "");
					if (!SharedPreferencesUtils.isLiked(likes, info.tone_id)) {
						praise_tv.setText(String.valueOf(info.za_num + 1));
						praise_tv.setTextColor(mContext.getResources().getColor(R.color.orange_textcolor));
						String mlike = info.tone_id;
						StringBuilder sb = new StringBuilder(likes);
						sb.append(mlike).append(",");
						SharedPreferencesUtils.setLikeString(mContext, "read_like", sb.toString());
						Utils.sendLike(mContext, info.tone_id);

					}
				}
			});
			// 分享
			v.findViewById(R.id.ibtn_share).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendShare();
				}
			});
			// 评论
			v.findViewById(R.id.ibtn_comments).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the detail screen for this tone id.
					RingDetailActivity_.intent(mContext).ringId(info.tone_id).start();
				}
			});
		}

		/**
		 * For the row at old, the number is replaced by a status icon: a rotating spinner while
		 * the player is getting ready, a pause icon while playing and a play icon otherwise. Every
		 * other row shows its number. clearAnimation first stops a spinner left on a recycled
		 * view.
		 */
		private void setPlayerStu(View v, int position) {

			ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
			TextView tv = (TextView) v.findViewById(R.id.txvNumber);
			iv.clearAnimation();
			if (position == old) {// 当前播放的歌曲
				tv.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				if (MusicPlayerUtils.isReadying()) {// 转圈圈
					iv.setImageResource(R.drawable.ic_progress_s);
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_roate_loading);
					iv.startAnimation(anim);
				} else if (MusicPlayerUtils.isPlaying()) {
					iv.setImageResource(R.drawable.ic_item_pause);
				} else {
					iv.setImageResource(R.drawable.ic_item_play);
				}
			} else {
				iv.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 展示币费类型
		 * 
		 * @param v
		 * @param info
		 */
		public void showBillType(View v, RingListItemEntity info) {
			// Sets the label from type: 3 is DIY, 2 is the ringing label, and 1 is the tone label
			// with an SVIP variant when crbtQuerymonth is set. Type 0 hides the label and
			// CLOSE_CRBT hides it for every type. Any other type leaves the label as the recycled
			// view had it.
			if (v == null || info == null) {
				return;
			}
			if (3 == info.type) {
				((TextView) v.findViewById(R.id.txvLabel)).setText("DIY");
				((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.VISIBLE);
			}
			if (2 == info.type) {
				((TextView) v.findViewById(R.id.txvLabel)).setText("振铃");
				((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.VISIBLE);
			}
			if (1 == info.type) {
				if (GlobalEntity.crbtQuerymonth) {
					((TextView) v.findViewById(R.id.txvLabel)).setText("彩铃SVIP");
					((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.VISIBLE);
				} else {
					((TextView) v.findViewById(R.id.txvLabel)).setText("彩铃");
					((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.VISIBLE);
				}
			}
			if (info.type == 0) {
				((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.GONE);
			}
			if(ConstantsUtils.CLOSE_CRBT){
				((TextView) v.findViewById(R.id.txvLabel)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Next page to request. It starts at 1, and 1 also marks that no further page is expected.
	 */
	private int page = 1;

	/**
	 * EventBus delivers onEventMainThread calls on the main thread after the register in onCreate.
	 * Event types "14" and "15" redraw the rows and other types are ignored.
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
}
