/*
 * Binds the user's ring songs to rows that split the song name into title and artist, show a DIY
 * badge and a player button, and carry an expandable action bar. Tapping a row body starts a
 * one-track MusicLP and stores the row in both old and arrowPosition. setPlayerStu uses old for
 * the player icon, and getView uses arrowPosition to collapse arrows left expanded on recycled
 * views. Delete removes the file, clears the database entry, posts an EventBus event and reloads
 * the whole list from LocalMusicSQLiteUtils through notifyData.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.activity.EditRingActivity_;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentRing;
import com.talterel.ring.fragment.DiaFragmentRing_;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyRingExpandableListAdapter extends BaseAdapter {
	Context mContext;
    /**
     * Row last started from its body, with -1 for none; read by setPlayerStu.
     */
    private int old = -1;
	/**
	 * Row whose arrow may stay expanded when a view is reused; it is set only by a body tap and
	 * starts at 0.
	 */
	private int arrowPosition;
	/**
	 * Replaced wholesale by notifyData, after which it no longer refers to the list passed to the
	 * constructor.
	 */
	List<SongInfo> lists;
	private FragmentManager fm;

	public MyRingExpandableListAdapter(Context mContext, List<SongInfo> lists, FragmentManager fm) {
		this.mContext = mContext;
		this.lists = lists;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		return lists != null && !lists.isEmpty() ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists != null && !lists.isEmpty() ? lists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final SongInfo entity = lists.get(position);
		if (entity != null) {
			if (v == null) { // 视图为空，需要绘制
				v = LayoutInflater.from(mContext).inflate(R.layout.item_list_my_ring, parent, false);
			}
			
			// 复用的视图箭头已展开且不是当前展开的条目时，需要还原箭头
			boolean SpreadStuInit;
			// Decides whether a recycled row's arrow must be reset. A null tag under btn_arr_up
			// means collapsed, so there is nothing to do, and an expanded arrow is kept only when
			// this position is arrowPosition. Example: with arrowPosition 2, a view expanded for
			// row 2 and reused for row 7 gets SpreadStuInit true.
			if (((ImageView) v.findViewById(R.id.expandable_toggle_button)).getTag(R.drawable.btn_arr_up) == null) {
				SpreadStuInit = false;
			} else if (arrowPosition == position) {
				SpreadStuInit = false;
			} else {
				SpreadStuInit = true;
			}

			if (!TextUtils.isEmpty(entity.songName)) {
				String str = entity.songName;
				// Splits at the first dash, so 'Title-Artist-Live' gives title 'Title' and message
				// 'Artist-Live'; without a dash only the title is set.
				if (str.contains("-")) {
					String strTitle = str.substring(0, str.indexOf("-"));
					String strArtist = str.substring(str.indexOf("-") + 1,
							str.length());
					((TextView) v.findViewById(R.id.txt_title)).setText(strTitle);
					((TextView) v.findViewById(R.id.txt_msg)).setText(strArtist);
				} else {
					((TextView) v.findViewById(R.id.txt_title)).setText(entity.songName);
				}
			}
			
			((ImageView) v.findViewById(R.id.bill_type)).setImageResource(R.drawable.btn_g_tel_msg_alarm);
			showDiy(v, entity);
			// 设置播放按钮状态
			setPlayerStu(v, position);
			// 播放按钮
			ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
			iv.setOnClickListener(new View.OnClickListener() {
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
			final View viewSpread = v;
			final ImageView ivSpread = (ImageView) v.findViewById(R.id.expandable_toggle_button);
			
			if (SpreadStuInit) {				
			// Flips the arrow back to collapsed without dispatching a click, since the tag is
			// known to be non-null here.
			SpreadStuInit(position, ivSpread);
			LogShow.e("箭头----------------------》》》》");
			}
			// Action buttons are rebound on every bind, so they always act on this row's entity.
			setSpreadClick(position, entity, v);
			v.findViewById(R.id.btn_spread).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSpreadStu(posi, entity, ivSpread);
						}
					});
			v.findViewById(R.id.btn_item).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用播放器直接播放
							ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
							MusicTrackTag mtt = new MusicTrackTag();
							mtt.trackType = EnumSet.TrackType.APP_RING;
							mtt.trackId = entity.songId;
							mtt.playPath = entity.playPath;
							songs.add(mtt);
							MusicLP mlp = new MusicLP(songs);
							MusicPlayerUtils.openMusicLP(mlp);
							MusicPlayerUtils.skipTo(0);
							// Both indices are set so this row keeps its expanded arrow and its
							// player icon when its view is rebound.
							arrowPosition = posi;
							old = posi;
							setPlayerStu(viewSpread, posi);
							setSpreadStu(posi, entity, ivSpread);
						}
					});
		}
		return v;
	}
	/**
	 * 展开，关闭箭头
	 * @param position
	 * @param iv
	 */
	private void setSpreadStu(int position, SongInfo info, ImageView iv) {
		// Dispatches a click to the arrow view, then flips the btn_arr_up tag between null
		// (collapsed) and true (expanded) with the matching icon.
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
	 * 切换箭头状态，不触发点击
	 * @param position
	 * @param iv
	 */
	private void SpreadStuInit(int position, ImageView iv) {
		// Same flip as setSpreadStu but without performClick, so only the icon and tag change.
		if (iv.getTag(R.drawable.btn_arr_up) == null) {
			iv.setTag(R.drawable.btn_arr_up, true);
			iv.setImageResource(R.drawable.btn_arr_up);
		} else {
			iv.setTag(R.drawable.btn_arr_up, null);
			iv.setImageResource(R.drawable.btn_arr_down);
		}
	}
	/**
	 * 展开的条目点击事件
	 * 
	 * @param clickToCancel
	 * @param info
	 */
	private void setSpreadClick(int position, final SongInfo info, View clickToCancel) {
		clickToCancel.findViewById(R.id.ibtn_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the works list, the host screen stays open after the editor
						// starts.
						EditRingActivity_.intent(mContext).mFilePath(info.playPath).start();

					}
				});

		clickToCancel.findViewById(R.id.ibtn_setring).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ConstantsUtils.OPEN_CP selects the dialog type, and both get the same
						// path, id, name and artist.
						if(ConstantsUtils.OPEN_CP){
							DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_
								.builder().fileUri(info.playPath).musicId(info.songId)
								.musicName(info.songName).signer(info.artistName)
								.build();
						diaFragmentRing.show(fm, "dialog");
						}else {
							DiaFragmentRing diaFragmentRing = DiaFragmentRing_
											.builder().fileUri(info.playPath).musicId(info.songId)
											.musicName(info.songName).signer(info.artistName)
											.build();
									diaFragmentRing.show(fm, "dialog");
						}
					}
				});
		clickToCancel.findViewById(R.id.ibtn_upload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "上传", Toast.LENGTH_SHORT)
								.show();
					}
				});
		
		clickToCancel.findViewById(R.id.ibtn_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The database and event are updated only after the file is gone;
						// exceptions from them are swallowed, so the list still reloads.
						if (FileUtils.deleteFile(info.playPath)) {
							try {
								LocalMusicSQLiteUtils.deleteData(mContext,
										info.songId);
								// 发送删除事件
								EventBus.getDefault().post(
										new BaseEvent("7"));
								
							} catch (Exception e) {
							}
							// 通知自己刷新
							notifyData();
						} else {
							Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	public void notifyData() {
		// Reloads from the database instead of editing the list in place, which makes the deleted
		// entry disappear; old and arrowPosition are not adjusted.
		lists = LocalMusicSQLiteUtils
				.getLocalMusicFromDownloadAndMyWorksPath(mContext);
		notifyDataSetChanged();
	}

	private void setPlayerStu(View v, int position) {
		// 设置播放按钮状态
		View place = v.findViewById(R.id.view_place);
		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		if (position == old) {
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

	public boolean showTel(SongInfo info) {
		// Each of the three show methods queries the stored song for its kind with the argument
		// "1". It returns true only when both songIds are non-null and equal, and a missing record
		// gives false.
		SongInfo ringtoneInfo = LocalMusicSQLiteUtils.queryRingtoneSongInfo(
				mContext, "1");
		return (ringtoneInfo != null && (ringtoneInfo.songId != null) && (info.songId != null))
				&& (ringtoneInfo.songId.equals(info.songId));
	}

	public boolean showMsg(SongInfo info) {
		SongInfo msgInfo = LocalMusicSQLiteUtils.queryMsgSongInfo(mContext, "1");
		return (msgInfo != null && (msgInfo.songId != null) && (info.songId != null))
				&& (msgInfo.songId.equals(info.songId));
	}

	public boolean showAlarm(SongInfo info) {
		SongInfo alarmInfo = LocalMusicSQLiteUtils.queryAlarmSongInfo(
				mContext, "1");
		return (alarmInfo != null && (alarmInfo.songId != null) && (info.songId != null))
				&& (alarmInfo.songId.equals(info.songId));
	}

	public void showDiy(View v, SongInfo info) {
		if (v == null || info == null) {
			return;
		}
		// The DIY badge is shown or hidden on every bind, so a recycled row never keeps the
		// previous song's badge.
		if (Utils.isDiy(mContext, info.playPath)) {
			v.findViewById(R.id.img_type).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.img_type).setVisibility(View.GONE);
		}
	}

	public int getBillTypeRes(boolean isTel, boolean isMsg, boolean isAlarm) {

		// Maps the three flags to one of eight drawables. Tel and alarm without msg gives
		// btn_tel_alarm, and all false gives btn_g_tel_msg_alarm, the same icon getView always
		// sets on bill_type.
		if (isTel) {
			return isMsg ? isAlarm ? R.drawable.btn_tel_msg_alarm
					: R.drawable.btn_tel_msg : isAlarm ? R.drawable.btn_tel_alarm
					: R.drawable.btn_tel;
		}
		return isMsg ? isAlarm ? R.drawable.btn_msg_alarm : R.drawable.btn_msg
				: isAlarm ? R.drawable.btn_alarm : R.drawable.btn_g_tel_msg_alarm;
	}
}
