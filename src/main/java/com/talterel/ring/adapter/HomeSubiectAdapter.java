/*
 * Supplies the rows of a ring list. Position 0 is a header that shows the intro text in a
 * MoreTextView, and every later position n shows lists.get(n - 1). getView fills in each row's
 * text, its like and collection state from SharedPreferences and its label, then wires click
 * listeners. The play icon toggles MusicPlayerUtils, and the row body opens a one-track MusicLP
 * and marks that row as current in the shared field old. The action buttons open dialog fragments
 * on fm, queue downloads, send praise or likes, or open the detail screen. setPlayerStu compares a
 * row's position with old, so old must be set before setPlayerStu is called for a newly played
 * row.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.RingDetailActivity_;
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
import com.talterel.ring.ui.MoreTextView;
import com.talterel.ring.ui.PraiseView;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeSubiectAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colors, drawables and strings, show toasts, and start the detail
	 * activity.
	 */
	Context mContext;

	/**
	 * A null list makes the adapter empty, with no header row.
	 */
	List<RingListItemEntity> lists;

	/**
	 * Every dialog opened from a row button is shown on this manager.
	 */
	private FragmentManager fm;

	/**
	 * Reassigned each time the header row is bound, so it holds the header bound most recently.
	 */
	private MoreTextView moreTextView;

	private String intro;

	/**
	 * Passed to the ring and CP dialog builders; it stays false when the four-argument constructor
	 * is used.
	 */
	private boolean isfree;

	public HomeSubiectAdapter(Context mContext,
			List<RingListItemEntity> lists, String intro, FragmentManager fm) {
		this.mContext = mContext;
		this.lists = lists;
		this.intro = intro;
		this.fm = fm;
	}

	public HomeSubiectAdapter(Context mContext,
			List<RingListItemEntity> lists, String intro,
			boolean isfree, FragmentManager fm) {
		this.mContext = mContext;
		this.lists = lists;
		this.intro = intro;
		this.fm = fm;
		this.isfree = isfree;
	}

	// one extra row at position 0 for the intro header
	public int getCount() {
		// Example: a list of 3 entries gives 4 rows (header plus 3); a null list gives 0.
		return lists == null ? 0 : lists.size() + 1;
	}

	public Object getItem(int position) {
		// Position 0 is the header and has no entity; position 3 returns lists.get(2).
		return lists == null || position == 0 ? null : lists.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		// Two view types let ListView hand each row a recycled view of the same layout, so the
		// header layout never reaches the ring-row branch.
		return position == 0 ? 0 : 1;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position of the row last started from its body; -1 means none, so no row shows the player
	 * icon.
	 */
	private int old = -1;

	public View getView(final int position, View view, ViewGroup parent) {
		int currentType = getItemViewType(position);

		if (currentType == 1) {

			// Subtract one because the header takes position 0.
			final RingListItemEntity entity = lists.get(position - 1);

			if (entity != null) {

				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.item_list_sort_ring, parent, false);
					TextView praiseTv = (TextView) view.findViewById(R.id.praise_tv);
					// The praise count's original colors are stored as a tag on the view itself,
					// so the not-liked branch below can restore them after a recycled row was
					// painted orange.
					praiseTv.setTag(R.id.praise_tv, praiseTv.getTextColors());
				}

				if (!TextUtils.isEmpty(entity.title)) {
					((TextView) view.findViewById(R.id.txt_title))
							.setText(entity.title);
				}

				if (!TextUtils.isEmpty(entity.artist_name)) {
					((TextView) view.findViewById(R.id.txt_msg))
							.setText(entity.artist_name);
				}

				// The row whose tone_id matches SettingEntity.musicId, while SettingEntity.setting
				// is true, shows the setting string in orange instead of its play count. Both
				// branches set a color because a recycled view keeps the last one.
				if (SettingEntity.musicId.equals(entity.tone_id)
						&& SettingEntity.setting) {
					((TextView) view.findViewById(R.id.play_num))
							.setText(R.string.setting_song);
					((TextView) view.findViewById(R.id.play_num)).setTextColor(mContext.getResources().getColor(R.color.orange_bg));
				} else {
					((TextView) view.findViewById(R.id.play_num)).setText(mContext.getString(
							R.string.play_count, entity.play_count));
					((TextView) view.findViewById(R.id.play_num)).setTextColor(mContext.getResources().getColor(R.color.grey_itemcolor));
				}

				if (1 == entity.type) {
					view.findViewById(R.id.ibtn_settone).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.ibtn_settone).setVisibility(View.GONE);
				}
				// Runs after the type check, so CLOSE_CRBT hides the set-tone button even for type
				// 1.
				if (ConstantsUtils.CLOSE_CRBT) {
					view.findViewById(R.id.ibtn_settone).setVisibility(View.GONE);
				}

				((TextView) view.findViewById(R.id.praise_tv))
						.setText(String.valueOf(entity.za_num));

				((TextView) view.findViewById(R.id.txvNumber)).setText(String
						.format("%1$02d", position));

				// likes holds the tone ids stored under "read_like"; the praise_view listener
				// appends each new id followed by a comma.
				String likes = SharedPreferencesUtils
						.getLikeString(mContext, "read_like", "");
				if (SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
					((TextView) view.findViewById(R.id.praise_tv))
							.setTextColor(mContext.getResources()
									.getColor(R.color.orange_textcolor));
					((PraiseView) view.findViewById(R.id.praise_view))
							.setChecked(true);
				} else {
					TextView praiseTv = (TextView) view.findViewById(R.id.praise_tv);
					praiseTv.setTextColor((ColorStateList) praiseTv.getTag(R.id.praise_tv));
					((PraiseView) view.findViewById(R.id.praise_view))
							.setChecked(false);
				}

				String collection = SharedPreferencesUtils
						.getCollectionString(mContext, entity.tone_id, "");
				// The filled icon shows only when the value stored under this tone_id equals the
				// tone_id; the default "" gives the empty icon.
				if (collection.equals(entity.tone_id)) {
					((ImageButton) view.findViewById(R.id.ibtn_praise))
							.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.collection_full));
				} else {
					((ImageButton) view.findViewById(R.id.ibtn_praise))
							.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.collection_eptmy));
				}

				showBillType(view, entity);

				setPlayerStu(view, position);

				// Final copies for the listeners. Listeners are set again on every bind, so a
				// recycled view always acts on its current entity.
				final int posi = position;
				final View viewSpread = view;
				ImageView iv = (ImageView) view
						.findViewById(R.id.stu_player);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// While the player is neither playing nor ready, a tap does nothing.
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
						} else if (MusicPlayerUtils.isReady()) {
							MusicPlayerUtils.play();
						}
					}

				});

				final ImageView ivSpread = (ImageView) view
						.findViewById(R.id.expandable_toggle_button);
				view.findViewById(R.id.btn_spread).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								setSpreadStu(posi, entity, viewSpread, ivSpread);
							}

						});

				view.findViewById(R.id.btn_item).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Builds a one-track APP_RING playlist. Spaces in play_url become
								// %20, so "a b.mp3" becomes "a%20b.mp3".
								ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();

								MusicTrackTag mtt = new MusicTrackTag();
								mtt.trackType = EnumSet.TrackType.APP_RING;
								mtt.trackId = String.valueOf(entity.tone_id);
								String url = entity.play_url.replaceAll(" ",
										"%20");
								mtt.playPath = url;
								songs.add(mtt);

								MusicLP mlp = new MusicLP(songs);
								MusicPlayerUtils.openMusicLP(mlp);
								MusicPlayerUtils.skipTo(0);

								// old must change before setPlayerStu so this row shows the player
								// icon. Other visible rows keep their old state until they are
								// bound again.
								old = posi;

								setPlayerStu(viewSpread, posi);

								// Starting playback also toggles this row's expansion and arrow.
								setSpreadStu(posi, entity, viewSpread,
										ivSpread);

								Utils.playTotal(mContext,
										entity.tone_id);
							}

						});

				view.findViewById(R.id.ibtn_share).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.sendShare();
							}

						});

				// Wires the row's remaining action buttons to this entity.
				setSpreadClick(position, entity, viewSpread);

			}

		} else if (currentType == 0) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_detail_des, parent, false);
			}
			// The header gets no listeners; it only receives the intro text.
			moreTextView = (MoreTextView) view.findViewById(R.id.more_text);
			moreTextView.setText(intro);
		}
		return view;
	}

	/**
	 * performClick runs the toggle's own listener first, then the arrow is flipped. A tag keyed by
	 * the btn_arr_up id records the state: null means the down arrow, so the first call sets true
	 * and shows the up arrow, and the next call clears the tag.
	 */
	private void setSpreadStu(int position, RingListItemEntity info, View spr,
			ImageView iv) {
		iv.performClick();
		if (iv.getTag(R.drawable.btn_arr_up) == null) {
			iv.setTag(R.drawable.btn_arr_up, true);
			iv.setImageResource(R.drawable.btn_arr_up);
		} else {
			iv.setTag(R.drawable.btn_arr_up, null);
			iv.setImageResource(R.drawable.btn_arr_down);
		}
	}

	private void setSpreadClick(int position, RingListItemEntity info, View v) {

		final RingListItemEntity entity = info;
		final View view = v;

		v.findViewById(R.id.ibtn_setring).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Types other than 0 open the CP monthly dialog when OPEN_CP is set, and
						// the ring dialog otherwise; both receive isfree.
						if (entity.type==0) {//本地自有

							DiaFragmentLocalMusic diaFragmentLocalMusic = DiaFragmentLocalMusic_.builder()
									.fileUri(entity.play_url)
									.musicId(entity.tone_id)
									.musicName(entity.title)
									.signer(entity.artist_name).build();
							diaFragmentLocalMusic.show(fm, "dialog");

						}else {
							if (ConstantsUtils.OPEN_CP) {
								DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_.builder()
										.fileUri(entity.play_url)
										.musicId(entity.tone_id)
										.musicName(entity.title)
										.signer(entity.artist_name).isfree(isfree).build();
								diaFragmentRing.show(fm, "dialog");
							}else {
								DiaFragmentRing diaFragmentRing = DiaFragmentRing_.builder()
										.fileUri(entity.play_url)
										.musicId(entity.tone_id)
										.musicName(entity.title)
										.signer(entity.artist_name).isfree(isfree).build();
								diaFragmentRing.show(fm, "dialog");
							}
						}

					}

				});

		v.findViewById(R.id.ibtn_settone).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both branches of crbtQuerymonth lead to the same result. A logged-in
						// user gets the order dialog only when REQUEST_ORDER is "1"; "0" shows one
						// toast and any other value shows another. A logged-out user always gets
						// the dialog. entity.ring is read for price and date, so it must be
						// non-null.
						if (GlobalEntity.crbtQuerymonth) {
							if (UserOfferUtils.getInstance().isLogin()) {
								if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
									DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
											.musicName(entity.title)
											.signer(entity.artist_name)
											.price(entity.ring.price)
											.ringDate(entity.ring.ring_date)
											.musicId(entity.tone_id).build();
									diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
								}else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
									Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
								}
							}else {
								DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
										.musicName(entity.title)
										.signer(entity.artist_name)
										.price(entity.ring.price)
										.ringDate(entity.ring.ring_date)
										.musicId(entity.tone_id).build();
								diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
							}
						}else {
							if (UserOfferUtils.getInstance().isLogin()) {
								if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
									DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
											.musicName(entity.title)
											.signer(entity.artist_name)
											.price(entity.ring.price)
											.ringDate(entity.ring.ring_date)
											.musicId(entity.tone_id).build();
									diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
								}else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
									Toast.makeText(mContext, "服务器校验失败！", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mContext, "服务器正忙！", Toast.LENGTH_SHORT).show();
								}
							}else {
								DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
										.musicName(entity.title)
										.signer(entity.artist_name)
										.price(entity.ring.price)
										.ringDate(entity.ring.ring_date)
										.musicId(entity.tone_id).build();
								diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
							}
						}

					}

				});

		v.findViewById(R.id.ibtn_download).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						DownloadInfo mInfo = new DownloadInfo();
						// The file goes into the "Download" folder under the cache path, named
						// title-artist.mp3. Example: title "A/B" and a null artist give
						// "A_B-null.mp3".
						mInfo.downFile = new File(
								MetaDataUtils.getInstance()
										.readCachePath() + "/Download",
								fileNamePart(entity.title) + "-"
										+ fileNamePart(entity.artist_name)
										+ ".mp3");
						mInfo.url = entity.play_url;
						
						DownloadFactory.getInst().addTask(
								new DownloadFactoryTask(mContext, mInfo));
					}

				});

		v.findViewById(R.id.ibtn_praise).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the row's own collection button, found through the captured row
						// view rather than the clicked view.
						Utils.sendPraise(mContext, 1, 0,
								entity.tone_id, (ImageButton) view
										.findViewById(R.id.ibtn_praise));
					}

				});

		v.findViewById(R.id.praise_view).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView praise_tv = (TextView) view
								.findViewById(R.id.praise_tv);

						String likes = SharedPreferencesUtils
								.getLikeString(mContext, "read_like", "");
						// Only the first like of a tone acts: it shows za_num + 1 in orange,
						// appends "id," to the stored list, saves it, and reports the like. Later
						// taps change nothing.
						if (!SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
							praise_tv.setText(String
									.valueOf(entity.za_num + 1));
							praise_tv.setTextColor(mContext
									.getResources().getColor(
											R.color.orange_textcolor));

							String mlike = entity.tone_id;
							likes = likes + mlike + ",";
							SharedPreferencesUtils.setLikeString(
									mContext, "read_like", likes);

							Utils.sendLike(mContext,
									entity.tone_id);
						}
					}

				});

		v.findViewById(R.id.ibtn_comments).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the detail screen keyed by the tone id.
						RingDetailActivity_.intent(mContext).ringId(entity.tone_id).start();
					}

				});
	}

	/**
	 * String.valueOf turns null into "null", and both kinds of slash become underscores, so a
	 * title cannot add folders to the download path.
	 */
	private static String fileNamePart(String part) {
		return String.valueOf(part).replace('/', '_').replace('\\', '_');
	}

	private void setPlayerStu(View v, int position) {

		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		TextView tv = (TextView) v.findViewById(R.id.txvNumber);

		// Clears any loading spin a recycled view may still carry before choosing its state.
		iv.clearAnimation();

		// Only the row equal to old swaps its number for a player icon: a spinning progress icon
		// while loading, pause while playing, and play otherwise.
		if (position == old) {
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			if (MusicPlayerUtils.isReadying()) {
				iv.setImageResource(R.drawable.ic_progress_s);
				Animation anim = AnimationUtils.loadAnimation(
						mContext, R.anim.anim_roate_loading);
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
	 * Types 3, 2 and 1 set and show a label, and type 0 hides it. Any other type leaves the label
	 * as the recycled view had it.
	 */
	public void showBillType(View view, RingListItemEntity entity) {

		if (view == null || entity == null) {
			return;
		}
		
		if (3 == entity.type) {
			((TextView) view.findViewById(R.id.txvLabel))
			.setText("DIY");
			((TextView) view.findViewById(R.id.txvLabel))
			.setVisibility(View.VISIBLE);
		}
		
		if (2 == entity.type) {
			((TextView) view.findViewById(R.id.txvLabel))
			.setText("振铃");
			((TextView) view.findViewById(R.id.txvLabel))
			.setVisibility(View.VISIBLE);
		}
		
		if (1 == entity.type) {
			// For type 1 the label text depends on GlobalEntity.crbtQuerymonth; both texts are
			// shown.
			if (GlobalEntity.crbtQuerymonth) {
				((TextView) view.findViewById(R.id.txvLabel))
				.setText("彩铃SVIP");
				((TextView) view.findViewById(R.id.txvLabel))
				.setVisibility(View.VISIBLE);
			}else {
				((TextView) view.findViewById(R.id.txvLabel))
				.setText("彩铃");
				((TextView) view.findViewById(R.id.txvLabel))
				.setVisibility(View.VISIBLE);
			}
		}
		
		
		if (entity.type==0) {
			((TextView) view.findViewById(R.id.txvLabel))
					.setVisibility(View.GONE);
		}
		
		// Checked last, so CLOSE_CRBT hides the label whatever the type.
		if (ConstantsUtils.CLOSE_CRBT) {
			((TextView) view.findViewById(R.id.txvLabel))
			.setVisibility(View.GONE);
		}

	}

}
