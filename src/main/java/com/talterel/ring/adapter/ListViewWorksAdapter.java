/*
 * Binds a list of SongInfo works to rows that show the file name and duration, a play/pause
 * button, an expand arrow and an action bar for edit, set-as-ring, rename, upload and delete.
 * Tapping a row's body builds a one-track MusicLP, starts it through MusicPlayerUtils and records
 * the row index in old. setPlayerStu reads old to decide which row shows the player icon.
 * Expanding a row flips the arrow's tagged state and binds the action buttons. Rename and delete
 * change the file on disk, remove the entry from the shared mItems list and refresh the adapter.
 */
package com.talterel.ring.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.EditRingActivity_;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentRing;
import com.talterel.ring.fragment.DiaFragmentRing_;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.MediaScannerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ListViewWorksAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is held, not a copy, so removals made by rename and delete are
	 * visible to whoever passed it in.
	 */
	private ArrayList<SongInfo> mItems;
	private Context mContext;
	/**
	 * Index of the row last started from its body, with -1 meaning none. setPlayerStu compares
	 * each bound position against it, and rename shifts it when an earlier or equal row is
	 * removed.
	 */
	private int old = -1;
	/**
	 * Used only to show the set-ring dialog fragments.
	 */
	private FragmentManager fm;

	public ListViewWorksAdapter(Context cxt, ArrayList<SongInfo> items,
			FragmentManager fm) {
		mContext = cxt;
		mItems = items;
		this.fm = fm;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for positions at or past the end, and getView treats
		// that as no item to bind.
		return mItems != null && position < mItems.size() ? mItems.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * One layout for every row, so any recycled convertView can be reused as it is.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	/**
	 * Rows are reported as disabled so the list itself does not treat them as clickable; all
	 * interaction goes through the listeners that getView attaches to child views.
	 */
	@Override
	public boolean isEnabled(int position) {
		
		return false;
	}
	/**
	 * Kept consistent with isEnabled, which reports no row as enabled.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		
		return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Object item = getItem(position);
		// Only a SongInfo item causes inflation and binding; otherwise convertView is returned
		// untouched.
		if (item instanceof SongInfo) {
			if (v == null) { // 视图为空，需要绘制
				v = LayoutInflater.from(mContext).inflate(
						R.layout.item_workslist, parent, false);
			}
			final SongInfo info = (SongInfo) item;

			TextView tv = (TextView) v.findViewById(R.id.txt_title);
			// String concatenation makes the text non-null; a null fileName is shown as the word
			// null.
			tv.setText("" + info.fileName);

			TextView tv1 = (TextView) v.findViewById(R.id.txt_duration);
			tv1.setText(DateFormatUtils.timeFormatFromMS(info.songDuration));

			// 设置播放按钮状态
			setPlayerStu(v, position);

			// 播放按钮
			ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
			// Listeners are reassigned on every bind because the row view is recycled and each
			// closure must capture this position's SongInfo. This button only toggles the current
			// player state and does not change which row old points at.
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

			// Final copies so the anonymous listeners below can capture the position and the row
			// view.
			final int posi = position;
			final View viewSpread = v;
			final ImageView ivSpread = (ImageView) v
					.findViewById(R.id.expandable_toggle_button);
			v.findViewById(R.id.btn_spread).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSpreadStu(posi, info, viewSpread, ivSpread);
						}
					});
			v.findViewById(R.id.btn_item).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用播放器直接播放
							ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
							// A single-track play list, so skipTo(0) starts this song.
							MusicTrackTag mtt = new MusicTrackTag();
							mtt.trackType = EnumSet.TrackType.APP_RING;
							mtt.trackId = info.songId;
							mtt.playPath = info.playPath;
							songs.add(mtt);
							MusicLP mlp = new MusicLP(songs);
							MusicPlayerUtils.openMusicLP(mlp);
							MusicPlayerUtils.skipTo(0);
							// Recorded before setPlayerStu so this row now shows the pause or play
							// icon; other visible rows keep their earlier icons until they are
							// rebound.
							old = posi;
							setPlayerStu(viewSpread, posi);
							setSpreadStu(posi, info, viewSpread, ivSpread);
						}
					});
		}
		return v;
	}

	/**
	 * 设置播放器状态
	 * 
	 * @param v
	 * @param position
	 */
	private void setPlayerStu(View v, int position) {
		// 设置播放按钮状态
		View place = v.findViewById(R.id.view_place);
		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		// Only the row matching old swaps the placeholder for the player button, and its icon
		// follows isPlaying at the moment of binding.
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

	/**
	 * 展开，关闭箭头
	 * 
	 * @param position
	 * @param iv
	 */
	private void setSpreadStu(int position, SongInfo info, View spr,
			ImageView iv) {
		// Dispatches a click to the arrow view before changing its icon. The tag keyed by
		// stu_spread_up holds the state, null for collapsed and true for expanded, and each call
		// flips it.
		iv.performClick();
		if (iv.getTag(R.drawable.stu_spread_up) == null) {
			iv.setTag(R.drawable.stu_spread_up, true);
			iv.setImageResource(R.drawable.stu_spread_up);
			// Action buttons are bound only when expanding; collapsing leaves the earlier
			// listeners in place.
			setSpreadClick(position, info, iv, spr);
		} else {
			iv.setTag(R.drawable.stu_spread_up, null);
			iv.setImageResource(R.drawable.stu_spread_down);
		}
	}

	/**
	 * 展开的条目点击事件
	 * 
	 * @param v
	 * @param info
	 */
	private void setSpreadClick(final int position, final SongInfo info,
			final View bv, final View v) {
		// The action buttons are looked up inside the row view passed in as v; bv is the arrow
		// view.
		v.findViewById(R.id.ibtn_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mContext must be an Activity here because the host screen is finished
						// right after the editor starts; otherwise the cast throws.
						EditRingActivity_.intent(mContext)
								.mFilePath(info.playPath).start();
						((Activity) mContext).finish();
					}
				});

		v.findViewById(R.id.ibtn_setring).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ConstantsUtils.OPEN_CP chooses between the two dialog fragments, and
						// both receive the same path, id, name and artist.
						if(ConstantsUtils.OPEN_CP){
							DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_
									.builder().fileUri(info.playPath)
									.musicId(info.songId)
									.musicName(info.songName)
									.signer(info.artistName).build();
							diaFragmentRing.show(fm, "dialog");
						}else {
							DiaFragmentRing diaFragmentRing = DiaFragmentRing_
									.builder().fileUri(info.playPath)
									.musicId(info.songId)
									.musicName(info.songName)
									.signer(info.artistName).build();
							diaFragmentRing.show(fm, "dialog");
						}
					}
				});
		v.findViewById(R.id.ibtn_rename).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRename(position, info);

					}
				});
		v.findViewById(R.id.ibtn_upload).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Upload only shows a toast.
						Toast.makeText(mContext, "上传", Toast.LENGTH_SHORT)
								.show();
					}
				});

		v.findViewById(R.id.ibtn_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (FileUtils.deleteFile(info.playPath)) {
							// Clicks the arrow view to collapse and resets its expanded state before
							// the item is removed; the database entry is deleted only after the
							// file is gone.
							bv.performClick();
							bv.setTag(R.drawable.stu_spread_up, null);
							((ImageView) bv).setImageResource(R.drawable.stu_spread_down);
							// Removal is by object from the caller's list, so position is not used
							// here and old is left as it was.
							mItems.remove(info);
							notifyDataSetChanged();
							LocalMusicSQLiteUtils.deleteDataFromPath(mContext,
									info.playPath);
						} else {
							Toast.makeText(mContext, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 重命名功能
	 */
	private void showRename(final int position, final SongInfo info) {
		final AlertDialog alert = new AlertDialog.Builder(mContext).create();

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_rename, null);
		final EditText editName = (EditText) v.findViewById(R.id.edit_name);
		final ImageView iBtnClear = (ImageView) v
				.findViewById(R.id.ibtn_delete);

		editName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field holds text.
				if (s.length() > 0) {
					iBtnClear.setVisibility(View.VISIBLE);
				} else {
					iBtnClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		iBtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editName.setText("");
			}
		});
		v.findViewById(R.id.btn_cmt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (editName.getText().length() > 0) {
							String pathFolder = MetaDataUtils.getInstance()
									.readCachePath()
									+ "/Works";
							// Builds the target from the cache folder, the typed name and the
							// original extension. A playPath of /x/song.mp3 with the name demo
							// gives <cache>/Works/demo.mp3. The extension runs from the last '.'
							// inclusive, and a path with no dot makes substring(-1) throw.
							String path = pathFolder
									+ File.separator
									+ editName.getText()
									+ info.playPath
											.substring(info.playPath
													.lastIndexOf("."));
							// Folder errors are only logged; the rename below is still attempted
							// and reports failure through its own result.
							try {
								FileUtils.detectFolder(pathFolder);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}

							if (FileUtils.fileRename(info.playPath, path)) {
								// Removing the entry shifts later rows up by one, so old follows
								// them: with old 3 and position 1 it becomes 2. When old equals
								// position it is decremented too.
								if(old >= position){
									old--;
								}
								// The renamed entry is dropped from the list rather than updated;
								// updateMedia then deletes its database row and scans the new
								// path.
								mItems.remove(info);
								Toast.makeText(mContext, "保存成功",
										Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
								updateMedia(info.songId, path);
							} else {
								Toast.makeText(mContext, "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							// Dismissed after either success or failure; an empty name keeps the
							// dialog open and shows a prompt instead.
							alert.dismiss();

						} else {
							Toast.makeText(mContext, "请输入作品名称",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		v.findViewById(R.id.btn_cal).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
		alert.setView(v);
		alert.show();
	}

	private void updateMedia(final String id, final String newPath) {
		// The database delete and media scan run on a new thread off the UI thread. Nothing waits
		// for it, so the list refresh above happens first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalMusicSQLiteUtils.deleteData(mContext, id);
				MediaScannerUtils.getInstance().scanFile(newPath, null);
			}
		}).start();
	}

}
