/*
 * Binds a mixed list of ring entries and banner views to a list widget, with an optional filtered
 * copy of that list. Each RingListItemEntity is drawn in an inflated row whose child views are
 * cached in a ViewHolder; each BannerView item is itself returned as the row view. Tapping a row
 * plays that ring as a one-track playlist and stores its play path and fragment tag in
 * ConstantsUtils statics and its position in old. Later getView calls compare against these three
 * values to choose between the player icon and the row number. The row's expanded action buttons
 * open ring-setting or ordering dialogs, queue a download, record likes in shared preferences and
 * open the detail screen.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.RingDetailActivity_;
import com.talterel.ring.banner.BannerView;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentLocalMusic;
import com.talterel.ring.fragment.DiaFragmentLocalMusic_;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt_;
import com.talterel.ring.fragment.DiaFragmentRing;
import com.talterel.ring.fragment.DiaFragmentRing_;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.PraiseView;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeRingAdapter extends BaseAdapter {
	/**
	 * lists is the full data passed in; mlists stays null until a filter publishes, and from then
	 * on every read uses mlists instead, even when it is empty.
	 */
	private Context mContext;
	private List<Object> lists, mlists;
	/**
	 * Tag of the hosting screen; it is stored as PLAYING_SONG_FRG on play and compared with it so
	 * only the screen that started playback shows the player icon.
	 */
	private String frg;
	private FragmentManager fm;
	private boolean cpZone;
	/**
	 * Position of the row that last started playback in this adapter; -1 matches no row, so every
	 * row shows its number until a row is tapped.
	 */
	private int old = -1;

	private NameFilter mNameFilter;

	/**
	 * Created on first request and reused, so later filter calls share one NameFilter.
	 */
	public Filter getFilter() {
		if (mNameFilter == null) {
			mNameFilter = new NameFilter();
		}
		return mNameFilter;
	}

	/**
	 * Keeps each RingListItemEntity whose numeric type, written as a decimal string, contains the
	 * prefix, and always keeps banners. For example, prefix "1" keeps types 1 and 10 but drops
	 * type 2. Items of any other class are dropped.
	 */
	class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// A new result list is created for each call, and it is published into mlists
			// afterwards.
			List<Object> filtered = new ArrayList<Object>();

			Iterator<Object> iterator = lists.iterator();
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (item instanceof RingListItemEntity) {
					RingListItemEntity entity = (RingListItemEntity) item;
					String type = String.valueOf(entity.type);
					System.out.println("-----------> type=" + type);
					if (type.contains(prefix)) {
						filtered.add(item);
					}
				} else if (item instanceof BannerView) {
					filtered.add(item);
				}
			}
			results.values = filtered;
			results.count = filtered.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence prefix, FilterResults results) {
			// The filtered list replaces the shown data; an empty result invalidates the data set
			// instead of only signalling a change.
			mlists = (List<Object>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Leaves cpZone false, so the set-ring button follows ConstantsUtils.OPEN_CP alone.
	 */
	public HomeRingAdapter(Context context, List<Object> list, String frg, FragmentManager fm) {
		this.mContext = context;
		this.lists = list;
		this.frg = frg;
		this.fm = fm;
	}

	public HomeRingAdapter(Context context, List<Object> list, String frg, FragmentManager fm, boolean cpZone) {
		this.mContext = context;
		this.lists = list;
		this.frg = frg;
		this.fm = fm;
		this.cpZone = cpZone;
	}

	@Override
	public int getCount() {
		int i = 0;
		// The null check on mlists, not its size, decides which list is counted.
		if (mlists == null) {
			if (lists != null) {
				i = lists.size();
			}
		} else {
			if (mlists != null) {
				i = mlists.size();
			}
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (mlists == null) {
			if (lists != null) {
				o = lists.get(position);
			}
		} else {
			if (mlists != null) {
				o = mlists.get(position);
			}
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		return ((item instanceof RingListItemEntity) ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object item = null;
		if (mlists == null) {
			item = lists.get(position);
		} else {
			item = mlists.get(position);
		}
		if (item instanceof RingListItemEntity) {
			final ViewHolder holder;
			final RingListItemEntity entity = (RingListItemEntity) item;
			if (entity != null) {
				// A new row is inflated only when there is no view to reuse, and its holder is
				// kept in the view's tag so later reuse skips the findViewById calls.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_sort_ring, parent, false);
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txt_title);
					holder.txvArtist = (TextView) convertView.findViewById(R.id.txt_msg);
					holder.txvPlayCount = (TextView) convertView.findViewById(R.id.play_num);
					holder.ivPlayer = (ImageView) convertView.findViewById(R.id.stu_player);
					holder.txvLabel = (TextView) convertView.findViewById(R.id.txvLabel);
					holder.place = convertView.findViewById(R.id.view_place);
					holder.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);
					holder.txvNumber = (TextView) convertView.findViewById(R.id.txvNumber);
					holder.expandable_toggle_button = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
					holder.expandable = (LinearLayout) convertView.findViewById(R.id.expandable);
					holder.btn_spread = (LinearLayout) convertView.findViewById(R.id.btn_spread);
					holder.item_button = (RelativeLayout) convertView.findViewById(R.id.btn_item);
					holder.praise_view = (PraiseView) convertView.findViewById(R.id.praise_view);
					// Saves the layout's default praise text colours so an unliked row can restore
					// them after a reused view was coloured orange.
					holder.praiseColors = holder.praise_tv.getTextColors();

					holder.ibtn_setring = (ImageButton) convertView.findViewById(R.id.ibtn_setring);
					holder.ibtn_settone = (ImageButton) convertView.findViewById(R.id.ibtn_settone);
					holder.ibtn_share = (ImageButton) convertView.findViewById(R.id.ibtn_share);
					holder.ibtn_download = (ImageButton) convertView.findViewById(R.id.ibtn_download);
					holder.ibtn_praise = (ImageButton) convertView.findViewById(R.id.ibtn_praise);
					holder.ibtn_comments = (ImageButton) convertView.findViewById(R.id.ibtn_comments);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final int posi = position;
				holder.praise_tv.setText(String.valueOf(entity.za_num));
				// The top screen shows the zero-based position and other screens show position
				// plus one; for position 3 that gives "03" and "04".
				if (frg.equals("HomeTopFragment")) {
					holder.txvNumber.setText(String.format("%1$02d", posi));
				} else {
					holder.txvNumber.setText(String.format("%1$02d", position + 1));
				}
				// When this ring is the one currently being set, the play-count line shows the
				// setting text in orange instead of the count.
				if (SettingEntity.musicId.equals(entity.tone_id) && SettingEntity.setting) {
					holder.txvPlayCount.setText(R.string.setting_song);
					holder.txvPlayCount.setTextColor(mContext.getResources().getColor(R.color.orange_bg));
				} else {
					holder.txvPlayCount.setText(mContext.getString(R.string.play_count, entity.play_count));
					holder.txvPlayCount.setTextColor(mContext.getResources().getColor(R.color.grey_itemcolor));
				}
				// An empty title or artist leaves the TextView's current text unchanged.
				if (!TextUtils.isEmpty(entity.title)) {
					holder.txvTitle.setText(entity.title);
				}
				if (!TextUtils.isEmpty(entity.artist_name)) {
					holder.txvArtist.setText(entity.artist_name);
				}
				if (1 == entity.type) {
					holder.ibtn_settone.setVisibility(View.VISIBLE);
				} else {
					holder.ibtn_settone.setVisibility(View.GONE);
				}
				// Runs after the type check, so this flag hides the set-tone button for every
				// type.
				if (ConstantsUtils.CLOSE_CRBT) {
					holder.ibtn_settone.setVisibility(View.GONE);
				}
				// Likes are stored as one comma-separated string of tone ids, and a row counts as
				// liked when its id is a whole entry of that string.
				String likes = SharedPreferencesUtils.getLikeString(mContext, "read_like", "");
				if (SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
					holder.praise_tv.setTextColor(mContext.getResources().getColor(R.color.orange_textcolor));
					holder.praise_view.setChecked(true);
				} else {
					holder.praise_tv.setTextColor(holder.praiseColors);
					holder.praise_view.setChecked(false);
				}
				// The collection value is stored under the tone id itself, and the row counts as
				// collected when the stored value equals that id.
				String collection = SharedPreferencesUtils.getCollectionString(mContext, entity.tone_id, "");
				if (collection.equals(entity.tone_id)) {
					holder.ibtn_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.collection_full));
				} else {
					holder.ibtn_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.collection_eptmy));
				}
				showBillType(holder, entity);
				// When PLAYING_SONG is the literal string "null", neither branch runs and the icon
				// and number visibility are left as they were.
				if (!ConstantsUtils.PLAYING_SONG.equals("null")) {
					// Both the current track's play path and the screen tag must match; otherwise
					// the row is collapsed if expanded, by simulating a tap on its toggle, and
					// shows its number.
					if (ConstantsUtils.PLAYING_SONG.equals(MusicPlayerUtils.getTrack().trackTag.playPath) && ConstantsUtils.PLAYING_SONG_FRG.equals(frg)) {
						setPlayerStu(holder, posi);
					} else {
						if (holder.expandable.getVisibility() == View.VISIBLE) {
							holder.expandable_toggle_button.performClick();
						}
						setPlayerStu2(holder, posi);
					}
				}
				// Only pauses or resumes the global player; it never starts a different track.
				holder.ivPlayer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
						} else if (MusicPlayerUtils.isReady()) {
							MusicPlayerUtils.play();
						}
					}
				});
				final View viewSpread = convertView;
				// The same view as holder.expandable_toggle_button, looked up again for the click
				// handlers.
				final ImageView ivSpread = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
				holder.btn_spread.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setSpreadStu(posi, entity, viewSpread, ivSpread, holder);
					}
				});
				// Starts this ring as a one-track playlist and marks it as current before
				// redrawing this row's icon and expanding it.
				holder.item_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
						MusicTrackTag mtt = new MusicTrackTag();
						mtt.trackType = EnumSet.TrackType.APP_RING;
						mtt.trackId = String.valueOf(entity.tone_id);
						// Only spaces are encoded, for example "a b.mp3" becomes "a%20b.mp3"; the
						// encoded URL is both played and stored for later comparisons.
						String url = entity.play_url.replaceAll(" ", "%20");
						mtt.playPath = url;
						songs.add(mtt);
						// These statics are set before playback opens so that later getView calls
						// on any row compare against this track and screen.
						ConstantsUtils.PLAYING_SONG = url;
						ConstantsUtils.PLAYING_SONG_FRG = frg;
						MusicLP mlp = new MusicLP(songs);
						MusicPlayerUtils.openMusicLP(mlp);
						MusicPlayerUtils.skipTo(0);
						// old must be set before setPlayerStu, which shows the player icon only
						// for the position equal to old.
						old = posi;
						setPlayerStu(holder, posi);
						setSpreadStu(posi, entity, viewSpread, ivSpread, holder);
						Utils.playTotal(mContext, entity.tone_id);
					}
				});
				holder.ibtn_share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.sendShare();
					}
				});
				setSpreadClick(position, entity, viewSpread, holder);
			}
		} else {
			// Banner items are views already and are returned unchanged, ignoring convertView.
			convertView = (View) item;
		}
		return convertView;
	}

	// 动态设置listitem展开箭头
	private void setSpreadStu(int posi, RingListItemEntity entity, View viewSpread, ImageView ivSpread, ViewHolder holder) {
		// Simulates a tap on the toggle, then flips the arrow; the tag keyed by btn_arr_up is the
		// flag, with null meaning the arrow currently points down.
		ivSpread.performClick();
		if (ivSpread.getTag(R.drawable.btn_arr_up) == null) {
			holder.expandable_toggle_button.setTag(R.drawable.btn_arr_up, true);
			holder.expandable_toggle_button.setImageResource(R.drawable.btn_arr_up);
		} else {
			holder.expandable_toggle_button.setTag(R.drawable.btn_arr_up, null);
			holder.expandable_toggle_button.setImageResource(R.drawable.btn_arr_down);
		}
	}

	// item展开内容功能点击
	private void setSpreadClick(final int posi, final RingListItemEntity entity, View viewSpread, final ViewHolder holder) {
		// Type 0 opens the local-music dialog; otherwise OPEN_CP or cpZone selects the CP monthly
		// dialog, and the ring dialog is the fallback, each shown under the tag "dialog".
		holder.ibtn_setring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity.type == 0) {
					DiaFragmentLocalMusic diaFragmentLocalMusic = DiaFragmentLocalMusic_.builder().fileUri(entity.play_url).musicId(entity.tone_id).musicName(entity.title).signer(entity.artist_name).build();
					diaFragmentLocalMusic.show(fm, "dialog");
				} else if (ConstantsUtils.OPEN_CP || cpZone) {
					DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_.builder().fileUri(entity.play_url).musicId(entity.tone_id).musicName(entity.title).cpZone(cpZone).signer(entity.artist_name).build();
					diaFragmentRing.show(fm, "dialog");
				} else {
					DiaFragmentRing diaFragmentRing = DiaFragmentRing_.builder().fileUri(entity.play_url).musicId(entity.tone_id).musicName(entity.title).signer(entity.artist_name).build();
					diaFragmentRing.show(fm, "dialog");
				}
			}
		});

		// The same steps run whether or not crbtQuerymonth is set. A user who is not logged in
		// gets the order dialog at once. A logged-in user gets it only when REQUEST_ORDER is "1";
		// "0" shows a server-verification-failed toast and any other value a server-busy toast.
		holder.ibtn_settone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalEntity.crbtQuerymonth) {
					if (UserOfferUtils.getInstance().isLogin()) {
						if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
							DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(entity.title).signer(entity.artist_name).price(entity.ring.price).ringDate(entity.ring.ring_date).musicId(entity.tone_id).build();
							diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
						} else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
							Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
						}
					} else {
						DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(entity.title).signer(entity.artist_name).price(entity.ring.price).ringDate(entity.ring.ring_date).musicId(entity.tone_id).build();
						diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
					}
				} else {
					if (UserOfferUtils.getInstance().isLogin()) {
						if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
							DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(entity.title).signer(entity.artist_name).price(entity.ring.price).ringDate(entity.ring.ring_date).musicId(entity.tone_id).build();
							diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
						} else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
							Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
						}
					} else {
						DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder().musicName(entity.title).signer(entity.artist_name).price(entity.ring.price).ringDate(entity.ring.ring_date).musicId(entity.tone_id).build();
						diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
					}
				}
			}
		});

		holder.ibtn_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadInfo mInfo = new DownloadInfo();
				// The target is the cache path's Download folder with a name built from title and
				// artist, for example title "Rain" and artist "Ann" give
				// ".../Download/Rain-Ann.mp3".
				File downloadDir = new File(MetaDataUtils.getInstance().readCachePath() + "/Download");
				File downFile = new File(downloadDir, entity.title + "-" + entity.artist_name + ".mp3");
				// When the resolved name lands outside the Download folder, the click does nothing
				// and no task is queued.
				if (!isInsideDir(downloadDir, downFile)) {
					return;
				}
				mInfo.downFile = downFile;
				mInfo.url = entity.play_url;
				DownloadFactory.getInst().addTask(new DownloadFactoryTask(mContext, mInfo));
			}
		});

		holder.ibtn_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.sendPraise(mContext, 1, 0, entity.tone_id, holder.ibtn_praise);
			}
		});

		final View finalV = viewSpread;
		// Counts a like only once per tone id, checked against the stored comma-separated like
		// string.
		holder.praise_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TextView praise_tv = (TextView) finalV.findViewById(R.id.praise_tv);
				String likes = SharedPreferencesUtils.getLikeString(mContext, "read_like", "");
				if (!SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
					praise_tv.setText(String.valueOf((entity.za_num + 1)));
					praise_tv.setTextColor(mContext.getResources().getColor(R.color.orange_textcolor));
					String mlike = entity.tone_id;
					// Appends the id and a trailing comma, for example "12,34," with id "56"
					// becomes "12,34,56,".
					likes = likes + mlike + ",";
					SharedPreferencesUtils.setLikeString(mContext, "read_like", likes);
					// The count on the entity is raised too, so a later rebind of this row shows
					// the new number and not the old one.
					entity.za_num = entity.za_num + 1;
					Utils.sendLike(mContext, entity.tone_id);
				}
			}
		});

		holder.ibtn_comments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RingDetailActivity_.intent(mContext).ringId(entity.tone_id).start();
			}
		});

	}

	/**
	 * Canonical paths resolve ".." parts before the prefix test. A separator is appended to the
	 * folder path so that "/x/Download" does not accept "/x/Downloads/a.mp3". Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 判断播放图标状态
	private void setPlayerStu(ViewHolder holder, int position) {
		// Clears any loading spin left from an earlier use of this recycled view before choosing
		// the icon.
		holder.ivPlayer.clearAnimation();
		// Only the row at old shows the player icon: a spinning progress icon while the player is
		// getting ready, pause while playing, and play otherwise.
		if (position == old) {
			holder.txvNumber.setVisibility(View.GONE);
			holder.ivPlayer.setVisibility(View.VISIBLE);
			if (MusicPlayerUtils.isReadying()) {
				holder.ivPlayer.setImageResource(R.drawable.ic_progress_s);
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_roate_loading);
				holder.ivPlayer.startAnimation(anim);
			} else if (MusicPlayerUtils.isPlaying()) {
				holder.ivPlayer.setImageResource(R.drawable.ic_item_pause);
			} else {
				holder.ivPlayer.setImageResource(R.drawable.ic_item_play);
			}
		} else {
			holder.ivPlayer.setVisibility(View.GONE);
			holder.txvNumber.setVisibility(View.VISIBLE);
		}
	}

	// 非当前播放歌曲时显示序号、隐藏播放图标
	private void setPlayerStu2(ViewHolder holder, int position) {
		// The position argument is not used; the row always shows its number.
		holder.ivPlayer.setVisibility(View.GONE);
		holder.txvNumber.setVisibility(View.VISIBLE);
	}

	// ViewHolder静态类
	static class ViewHolder {
		TextView txvNumber;
		TextView txvTitle;
		TextView txvArtist;
		TextView txvLabel;
		TextView txvPlayCount;
		ImageView ivPlayer;
		ImageView expandable_toggle_button;
		LinearLayout expandable;
		LinearLayout btn_spread;
		RelativeLayout item_button;
		ImageButton ibtn_download;
		ImageButton ibtn_share;
		ImageButton ibtn_setring;
		ImageButton ibtn_settone;
		ImageButton ibtn_praise;
		ImageButton ibtn_comments;
		View place;
		TextView praise_tv;
		PraiseView praise_view;
		/**
		 * The praise text colours saved when the row was inflated.
		 */
		ColorStateList praiseColors;
	}

	/**
	 * Sets the label by type: 3 shows DIY, 2 shows 振铃, 1 shows 彩铃SVIP when crbtQuerymonth is set
	 * and 彩铃 otherwise, and 0 hides it. Any other type leaves the label as it was. The CLOSE_CRBT
	 * check runs last, so it hides the label for every type.
	 */
	public void showBillType(ViewHolder holder, RingListItemEntity entity) {
		if (holder != null && entity != null) {
			if (3 == entity.type) {
				holder.txvLabel.setText("DIY");
				holder.txvLabel.setVisibility(View.VISIBLE);
			}
			if (2 == entity.type) {
				holder.txvLabel.setText("振铃");
				holder.txvLabel.setVisibility(View.VISIBLE);
			}
			if (1 == entity.type) {
				if (GlobalEntity.crbtQuerymonth) {
					holder.txvLabel.setText("彩铃SVIP");
					holder.txvLabel.setVisibility(View.VISIBLE);
				} else {
					holder.txvLabel.setText("彩铃");
					holder.txvLabel.setVisibility(View.VISIBLE);
				}
			}
			if (entity.type == 0) {
				holder.txvLabel.setVisibility(View.GONE);
			}
			if (ConstantsUtils.CLOSE_CRBT) {
				holder.txvLabel.setVisibility(View.GONE);
			}
		}
	}
}
