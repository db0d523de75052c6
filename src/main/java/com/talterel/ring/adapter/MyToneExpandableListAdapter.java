/*
 * Binds a mixed list of rows for a user's tones: a String member-level banner, MyRingTagEntity
 * section headers and ToneInfo rows, with a null item at position 2 shown as a stripped-down tone
 * row. Tapping a tone row loads it as a one-track playlist in the shared MusicPlayerUtils player,
 * stores its position in old and refreshes that row's play indicator and expand toggle. The action
 * buttons call ControlCmm, open a dialog or activity, or queue a download. A successful delete or
 * set-current drops a cached query result and posts a BaseEvent so listeners can reload.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

import com.talterel.cmmusic.common.data.ToneInfo;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.entity.ToneEntity;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.GiveToneActivity;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentRing;
import com.talterel.ring.fragment.DiaFragmentRing_;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.mutual.entity.MyRingTagEntity;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.OrangeLineClickSpan;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.LruCacheUtils;
import com.talterel.ring.utils.SpannableUtils;
import com.talterel.ring.utils.Tools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyToneExpandableListAdapter extends BaseAdapter {
	Context mContext;
	List<Object> lists;
	private FragmentManager fm;
	/**
	 * Position of the last tapped tone row, -1 when none; setPlayerStu shows the play control only
	 * on the row whose position equals it.
	 */
	private int old = -1;

	public MyToneExpandableListAdapter(Context mContext, List<Object> lists,
			FragmentManager fm) {
		this.mContext = mContext;
		this.lists = lists;
		this.fm = fm;
	}

	/**
	 * "1" and "2" both show member_msg, and "3" shows vip_member_msg with the range 18 to 22
	 * passed to SpannableUtils.setTextForeground in red; any other value leaves the TextView
	 * untouched.
	 */
	public void initView(String memberLevel, TextView text) {
		if (!TextUtils.isEmpty(memberLevel)) {
			if ("1".equals(memberLevel)) {
				text.setText(mContext.getString(R.string.member_msg));
			} else if ("2".equals(memberLevel)) {
				text.setText(mContext.getString(R.string.member_msg));
			} else if ("3".equals(memberLevel)) {
				SpannableString str1 = SpannableUtils.setTextForeground(
						mContext.getString(R.string.vip_member_msg), 18, 22,
						Color.RED);
				
				text.setText(str1);
			}
		}
	}

	@Override
	public int getCount() {

		// A null list counts as empty rather than throwing.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the null list is guarded; an out-of-range position still throws from List.get.
		return lists == null ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final Object obj = lists.get(position);
		// getItemViewType maps null to type 0, the same type as tone rows, so this row shares
		// their layout and recycling pool. It is always inflated fresh, its set-current and delete
		// buttons are hidden, and no listeners are wired.
		if (obj == null && position == 2) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_my_tone, null);
			v.findViewById(R.id.ibtn_set_cur).setVisibility(View.GONE);
			v.findViewById(R.id.ibtn_delete).setVisibility(View.GONE);
		} else if (obj instanceof String) {
			final String userLevel = (String) obj;
			v = LayoutInflater.from(mContext).inflate(R.layout.member_dirc,
					null);
			TextView direct = (TextView) v.findViewById(R.id.open_vip_direct);
			if (!TextUtils.isEmpty(userLevel)) {
				initView(userLevel, direct);
			} else {
				direct.setText(mContext.getString(R.string.crbt_unknown));
			}
			if (!TextUtils.isEmpty(userLevel)
					&& ("1".equals(userLevel) || "2".equals(userLevel))) {
				// The clickable spans cover characters 11 to 15 and 3 to 5 of the text now shown,
				// so that text must be at least 15 characters long or setSpan throws
				// IndexOutOfBoundsException.
				SpannableString signUpSs = new SpannableString(direct.getText()
						.toString());
				signUpSs.setSpan(new OrangeLineClickSpan() {
					@Override
					public void onClick(View widget) {
						super.onClick(widget);
					}
				}, 11, 15, 0);
				signUpSs.setSpan(new OrangeLineClickSpan(false) { 
					@Override
					public void onClick(View widget) {
						super.onClick(widget);
					}
				}, 3, 5, 0);
				direct.setText(signUpSs);
				// Without LinkMovementMethod the TextView does not pass taps to the click spans.
				direct.setMovementMethod(LinkMovementMethod.getInstance());

			}
		} else if (obj instanceof MyRingTagEntity) {
			MyRingTagEntity tag = (MyRingTagEntity) obj;
			v = LayoutInflater.from(mContext).inflate(R.layout.my_ring_tag,
					null);
			TextView tagName = (TextView) v.findViewById(R.id.my_ring_tag);
			tagName.setText(tag.getTitle());
		} else if (obj instanceof ToneInfo) {
			// Only tone rows reuse convertView; type 0 views all come from item_list_my_tone, so a
			// recycled view always has the ids looked up below.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_my_tone, null);
			}
			// Visibility is set both ways because a recycled view may have come from the
			// position-2 row with these buttons hidden.
			if (position != 2) {
				v.findViewById(R.id.ibtn_set_cur).setVisibility(View.VISIBLE);
				v.findViewById(R.id.ibtn_delete).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.ibtn_set_cur).setVisibility(View.GONE);
				v.findViewById(R.id.ibtn_delete).setVisibility(View.GONE);
			}
			final ToneInfo info = (ToneInfo) obj;
			// Text is only written when the name is non-empty, so a recycled row keeps the
			// previous tone's text in that case.
			if (info != null && !TextUtils.isEmpty(info.getToneName())) {
				((TextView) v.findViewById(R.id.txt_title)).setText(info
						.getToneName());
			}
			if (info != null && !TextUtils.isEmpty(info.getToneName())) {
				((TextView) v.findViewById(R.id.txt_msg)).setText(info
						.getSingerName());
			}
			// The row view is captured for the item click listener, which refreshes this row's
			// indicator and toggle after playback starts.
			final View viewSpread = v;
			setPlayerStu(v, position);
			ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the shared player whatever track it holds; the icon is only visible
					// on the row equal to old, which is the row that loaded the track.
					if (MusicPlayerUtils.isPlaying()) {
						MusicPlayerUtils.pause();
					} else if (MusicPlayerUtils.isReady()) {
						MusicPlayerUtils.play();
					}
				}
			});
			final int posi = position;
			final ImageView ivSpread = (ImageView) v
					.findViewById(R.id.expandable_toggle_button);
			v.findViewById(R.id.expandable_toggle_button).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							setSpreadStu(posi, info, ivSpread);
						}
					});
			// Listeners are rebound on every bind so a recycled view's buttons act on the current
			// ToneInfo rather than the one it last showed.
			setSpreadClick(posi, info, viewSpread);
			v.findViewById(R.id.btn_item).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (info != null
									&& !TextUtils.isEmpty(info
											.getTonePreListenAddress())) {
								// Builds a one-element playlist of type APP_RING and opens it, and
								// skipTo(0) starts that single track.
								ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
								MusicTrackTag mtt = new MusicTrackTag();

								mtt.trackType = EnumSet.TrackType.APP_RING;
								mtt.trackId = info.getToneID();
								mtt.playPath = info.getTonePreListenAddress();
								songs.add(mtt);
								MusicLP mlp = new MusicLP(songs);
								MusicPlayerUtils.openMusicLP(mlp);
								MusicPlayerUtils.skipTo(0);
							}
							// old is updated even when there is no preview address and nothing was
							// loaded. Only this row is refreshed; other rows keep their indicator
							// until they are bound again.
							old = posi;
							setPlayerStu(viewSpread, posi);
							setSpreadStu(posi, info, ivSpread);
						}
					});
		}

		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Three types match the values 0 (tone or null), 1 (String) and 2 (tag) returned by
		// getItemViewType.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Objects of any other type also fall through to 0.
		int type = 0;
		if (lists == null || lists.isEmpty()) {
			return 0;
		}
		Object obj = lists.get(position);
		if (obj instanceof ToneInfo) {
			type = 0;
		} else if (obj instanceof String) {
			type = 1;
		} else if (obj instanceof MyRingTagEntity) {
			type = 2;
		}
		return type;
	}

	private void setPlayerStu(View v, int position) {
		View place = v.findViewById(R.id.view_place);
		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		// Clearing first stops a loading spin left on a recycled view.
		iv.clearAnimation();
		if (position == old) {
			place.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			// Priority is loading spinner while the player is getting ready, then the pause icon
			// while playing, otherwise the play icon. Rows other than old show the placeholder
			// instead.
			if (MusicPlayerUtils.isReadying()) {
				iv.setImageResource(R.drawable.ic_progress_s);
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.anim_roate_crbt_loading);
				iv.startAnimation(anim);
			} else if (MusicPlayerUtils.isPlaying()) {
				iv.setImageResource(R.drawable.ic_item_pause);
			} else {
				iv.setImageResource(R.drawable.ic_item_play);
			}
		} else {
			iv.setVisibility(View.GONE);
			place.setVisibility(View.VISIBLE);
		}
	}

	private void setSpreadStu(int position, ToneInfo info, ImageView iv) {
		// performClick fires the toggle listener that the ActionSlideExpandableListView puts in
		// place of the adapter's own, and that listener opens or closes the row's actions.
		iv.performClick();
		// The expanded state is stored on the ImageView under the key R.drawable.stu_spread_up.
		// First tap: the tag is null, so it is set to true and the up icon is shown. Second tap:
		// the tag is cleared and the down icon returns. The state travels with a recycled view.
		if (iv.getTag(R.drawable.stu_spread_up) == null) {
			iv.setTag(R.drawable.stu_spread_up, true);
			iv.setImageResource(R.drawable.stu_spread_up);
		} else {
			iv.setTag(R.drawable.stu_spread_up, null);
			iv.setImageResource(R.drawable.stu_spread_down);
		}
	}

	private void setSpreadClick(final int position, final ToneInfo info,
			View v) {
		v.findViewById(R.id.ibtn_set_cur).setOnClickListener(
				new OnClickListener() {// 设置彩铃
					@Override
					public void onClick(View v) {
						setCurrentTone(info);
					}
				});
		v.findViewById(R.id.ibtn_setring).setOnClickListener(
				new OnClickListener() {// 设置为来电铃声
					@Override
					public void onClick(View v) {
						setring(info);
					}
				});
		v.findViewById(R.id.ibtn_download).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						download(info);
					}
				});// 下载
		v.findViewById(R.id.ibtn_delete).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						delete(info);
					}
				});// 删除
		v.findViewById(R.id.ibtn_give).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						give(info);
					}
				});// 赠送
	}

	/**
	 * 赠送铃声
	 * 
	 * @param info
	 */
	protected void give(final ToneInfo info) {
		if (info != null && !TextUtils.isEmpty(info.getToneID())) {
			
			// Assumes index 0 holds the member-level String row; any other type there makes this
			// cast throw ClassCastException.
			final String userLevel = (String) lists.get(0);
			// Copies the tone's id, price, valid day, name and description into a ToneEntity,
			// wrapped with the singer name, for GiveToneActivity under the extras "tone_extra" and
			// "user_level".
			RingListItemEntity entity = new RingListItemEntity();
			ToneEntity te = new ToneEntity();
			te.ring_id = info.getToneID();
			te.price = info.getPrice();
			te.ring_date = info.getToneValidDay();
			te.ring_name = info.getToneName();
			te.tone_desc = info.getInfo();
			
			entity.artist_name = info.getSingerName();
			entity.ring = te;

			Intent mIntent = new Intent(mContext, GiveToneActivity.class);
			mIntent.putExtra("tone_extra", entity);
			mIntent.putExtra("user_level", userLevel);
			mContext.startActivity(mIntent);
			
		} else {
			Tools.showShortToast(mContext, "音源不存在");
		}
	}

	/**
	 * 删除彩铃声
	 * 
	 * @param info
	 */
	protected void delete(final ToneInfo info) {
		// A null tone only shows the failure toast; no request is sent.
		if (info == null) {
			Toast.makeText(mContext, "删除彩铃声失败", Toast.LENGTH_SHORT).show();
		} else {
			ControlCmm.crbtBoxDelete(mContext, info.getToneID(),
					new CmmCallBack<CmResult>() {

						@Override
						public void cmmCallBack(CmResult callbackObj) {
							LogShow.e("--------->>", "——————===——————:"
									+ callbackObj.getResMsg());
							LogShow.e("--------->>", "——————===——————:"
									+ callbackObj.getResCode());
							// Only result code "000000" counts as success. The cached
							// "queryToneList" entry is then dropped so the next query refetches,
							// and BaseEvent "12" is posted. Any other code shows the failure
							// toast.
							if (callbackObj.getResCode().equals(
									"000000")) {
								Toast.makeText(mContext, "删除彩铃声成功",
										Toast.LENGTH_SHORT).show();
								LruCacheUtils.getInstance()
										.removeFromMemCache(
												"queryToneList");
								EventBus.getDefault().post(
										new BaseEvent("12"));
							} else {
								Toast.makeText(mContext, "删除彩铃声失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * 分享彩铃声
	 * 
	 * @param info
	 */
	protected void share(final ToneInfo info) {
	}

	/**
	 * 下载彩铃
	 * 
	 * @param info
	 */
	protected void download(ToneInfo info) {
		// A null tone is ignored silently.
		if (info != null) {
			DownloadInfo mInfo = new DownloadInfo();
			// The target is <cache path>/Download/<tone>-<singer>.mp3, downloaded from the preview
			// address. For example, tone "A/B" with a null singer becomes "A_B-null.mp3".
			mInfo.downFile = new File(MetaDataUtils.getInstance()
					.readCachePath()
					+ "/Download", fileNamePart(info.getToneName()) + "-"+fileNamePart(info.getSingerName()) + ".mp3");
			mInfo.url = info.getTonePreListenAddress();
			DownloadFactory.getInst()
					.addTask(new DownloadFactoryTask(mContext, mInfo));
		}
	}

	private static String fileNamePart(String name) {
		// String.valueOf turns null into "null". Replacing both separators keeps a name from
		// adding directory levels to the path.
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * 设置为来电铃声
	 * 
	 * @param info
	 */
	protected void setring(ToneInfo info) {
		// info is dereferenced without a check, so it must be non-null. OPEN_CP picks between the
		// two dialogs, which are built from the same four tone fields and shown under the tag
		// "dialog".
		if (ConstantsUtils.OPEN_CP) {
			DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_
					.builder().fileUri(info.getTonePreListenAddress())
					.musicId(info.getToneID()).musicName(info.getToneName())
					.signer(info.getSingerName()).build();
			diaFragmentRing.show(fm, "dialog");
		} else {
			DiaFragmentRing diaFragmentRing = DiaFragmentRing_.builder()
					.fileUri(info.getTonePreListenAddress())
					.musicId(info.getToneID()).musicName(info.getToneName())
					.signer(info.getSingerName()).build();
			diaFragmentRing.show(fm, "dialog");
		}
	}

	/**
	 * 设置当前彩铃
	 * 
	 * @param info
	 */
	protected void setCurrentTone(final ToneInfo info) {
		// Mirrors delete: a null tone only shows a toast, and the remote call marks the tone as
		// the default.
		if (info == null) {
			Toast.makeText(mContext, "设置当前彩铃声失败", Toast.LENGTH_SHORT).show();
		} else {
			ControlCmm.crbtBoxDefault(mContext, info.getToneID(),
					new CmmCallBack<CmResult>() {

						@Override
						public void cmmCallBack(CmResult callbackObj) {
							LogShow.e("--------->>", "——————===——————:"
									+ callbackObj.getResMsg());
							LogShow.e("--------->>", "——————===——————:"
									+ callbackObj.getResCode());
							// On "000000" the cached "queryCurrentTone" entry is dropped and
							// BaseEvent "11" is posted, so listeners reload the current tone.
							if (callbackObj.getResCode().equals(
									"000000")) {
								Toast.makeText(mContext, "设置当前彩铃成功",
										Toast.LENGTH_SHORT).show();
								LruCacheUtils.getInstance()
										.removeCurrentToneFromMemCache(
												"queryCurrentTone");
								EventBus.getDefault().post(
										new BaseEvent("11"));
							} else {
								Toast.makeText(mContext, "设置当前彩铃声失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

}
