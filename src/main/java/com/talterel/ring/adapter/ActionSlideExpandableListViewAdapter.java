/*
 * Binds ringtone entries to rows that expand into six action buttons and that show the play state
 * of one shared music player. Tapping a collapsed row builds a one-track MusicLP from the entry's
 * play URL and starts it. It records that URL and this list's frg in ConstantsUtils.PLAYING_SONG
 * and PLAYING_SONG_FRG, keeps the row's position in old, expands the row, and wires its buttons
 * through setSpreadClick. On every rebind, getView compares those statics with the player's
 * current track to decide whether to collapse the row and hide its play icon, or let setPlayerStu
 * show the icon on the row at old. isRank decides whether rows show a two-digit rank number where
 * the icon is not shown.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.LogShow;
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
import com.talterel.ring.ui.PraiseView;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionSlideExpandableListViewAdapter extends BaseAdapter {

    private Context context;
    private List<RingListItemEntity> entities;
    private boolean isRank;
    /**
     * Position of the row whose song was last started from this adapter; -1 until the first tap,
     * so no row matches it.
     */
    private int old = -1;
    /**
     * Identifies this list; stored as a string in PLAYING_SONG_FRG so that another list playing
     * the same URL does not show its rows as playing here.
     */
    private int frg;
    /**
     * Used to show every dialog opened from the action buttons.
     */
    private FragmentManager fm;

    public ActionSlideExpandableListViewAdapter(Context context, List<RingListItemEntity> entities, boolean isRank, int frg, FragmentManager fm) {
        this.context = context;
        this.entities = entities;
        this.isRank = isRank;
        this.frg = frg;
        this.fm = fm;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a position in that case.
        return entities == null ? 0 : entities.size();
    }


    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift whenever entries are inserted or removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final RingListItemEntity entity = entities.get(position);
        // A null entry skips all binding, and null is returned as the row view.
        if (entity != null) {
            final ViewHolder holder;
            final View finalV;
            // View lookups run only when a new row is inflated. Recycled rows reuse the ViewHolder
            // stored in their tag, so everything below must reset each field it sets
            // conditionally.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_list_ringtone, null);
                holder = new ViewHolder();
                holder.txvNumber = (TextView) convertView.findViewById(R.id.txvNumber);
                holder.ivPlayer = (ImageView) convertView.findViewById(R.id.stu_player);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvLabel = (TextView) convertView.findViewById(R.id.txvLabel);
                holder.txvArtist = (TextView) convertView.findViewById(R.id.txvArtist);
                holder.txvTime = (TextView) convertView.findViewById(R.id.txvCommendTime);
                holder.txvPlayCount = (TextView) convertView.findViewById(R.id.txvPlayCount);
                holder.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);
                holder.praiseColor = holder.praise_tv.getTextColors();
                holder.btn_spread = (LinearLayout) convertView.findViewById(R.id.btn_spread);
                holder.item_button = (RelativeLayout) convertView.findViewById(R.id.btn_item);
                holder.expandable = convertView.findViewById(R.id.expandable);
                holder.expandable_toggle_button = convertView.findViewById(R.id.expandable_toggle_button);
                holder.praise_view = (PraiseView) convertView.findViewById(R.id.praise_view);
                holder.imbA = (ImageButton) convertView.findViewById(R.id.imbA);
                holder.imbB = (ImageButton) convertView.findViewById(R.id.imbB);
                holder.imbC = (ImageButton) convertView.findViewById(R.id.imbC);
                holder.imbD = (ImageButton) convertView.findViewById(R.id.imbD);
                holder.imbE = (ImageButton) convertView.findViewById(R.id.imbE);
                holder.imbF = (ImageButton) convertView.findViewById(R.id.imbF);

                //排行榜有序列号，新歌本时没有。
                holder.txvNumber.setVisibility(isRank ? View.VISIBLE : View.GONE);

                // The rank number's visibility is set only at inflation; after that, setPlayerStu
                // and setPlayerStu2 switch it on rebind.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Pads to at least two digits: position 0 shows "01", position 11 shows "12", and
            // position 99 shows "100".
            holder.txvNumber.setText(String.format("%1$02d", position + 1));
            holder.txvTitle.setText(entity.title);
            holder.txvArtist.setText(entity.artist_name);
            holder.txvTime.setText(DateFormatUtils.timeFormatFromMS(entity.duration));
            // The entry whose tone_id equals SettingEntity.musicId, while SettingEntity.setting is
            // true, shows the setting label in orange instead of its play count. Both branches set
            // the colour so that a recycled row does not keep the orange.
            if (SettingEntity.musicId.equals(entity.tone_id) && SettingEntity.setting) {
                holder.txvPlayCount.setText(R.string.setting_song);
                holder.txvPlayCount.setTextColor(context.getResources().getColor(R.color.orange_bg));
            } else {
                holder.txvPlayCount.setText(context.getResources()
                        .getString(R.string.play_count, entity.play_count));
                holder.txvPlayCount.setTextColor(context.getResources().getColor(R.color.grey_itemcolor));
            }
            holder.praise_tv.setText(String.valueOf(entity.za_num));
            // The order button imbB is shown only for type 1 entries, and CLOSE_CRBT hides it for
            // every entry, overriding this choice.
            if (Integer.valueOf(1).equals(entity.type)) {
                holder.imbB.setVisibility(View.VISIBLE);
            } else {
                holder.imbB.setVisibility(View.GONE);
            }
            if (ConstantsUtils.CLOSE_CRBT) {
                holder.imbB.setVisibility(View.GONE);
            }
            String likes = SharedPreferencesUtils.getLikeString(context, "read_like", "");
            // Likes are stored as one string of tone ids, each followed by a comma; a row counts as
            // liked when its id is a whole entry of that string.
            if (SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
                holder.praise_tv.setTextColor(context.getResources().getColor(R.color.orange_textcolor));
                holder.praise_view.setChecked(true);
            } else {
                holder.praise_tv.setTextColor(holder.praiseColor);
                holder.praise_view.setChecked(false);
            }
            // The collection value is looked up by tone_id; it equals the tone_id only when the
            // entry has been collected, and then the full icon is shown.
            String collection = SharedPreferencesUtils.getCollectionString(context, entity.tone_id, "");
            if (collection.equals(entity.tone_id)) {
                holder.imbE.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_full));
            } else {
                holder.imbE.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_eptmy));
            }
            // The string "null" marks that nothing has been started. The test on the next line
            // does not look at this row's URL: it checks whether the recorded song is still the
            // player's current track and belongs to this list. If either fails, every row here
            // collapses and hides its icon; otherwise setPlayerStu lights only the row at old.
            if (!ConstantsUtils.PLAYING_SONG.equals("null")) {
                if (!ConstantsUtils.PLAYING_SONG.equals(MusicPlayerUtils.getTrack().trackTag.playPath) || !ConstantsUtils.PLAYING_SONG_FRG.equals(String.valueOf(frg))) {
                    // Clicking the toggle collapses a row left expanded, for example in a recycled
                    // view.
                    if (holder.expandable.getVisibility() == View.VISIBLE) {
                        holder.expandable_toggle_button.performClick();
                    }
                    setPlayerStu2(holder, position);
                } else {
                    setPlayerStu(holder, position);
                }
            }

            // The label is hidden when the entry has no ring data, but showBillType runs later and
            // makes it visible again for types 1 to 3.
            if (entity.ring == null || entity.ring.isEmpty()) {
                holder.txvLabel.setVisibility(View.INVISIBLE);
            }
            // convertView is reassigned above and so cannot be captured; this final copy lets the
            // click listener find its praise text.
            finalV = convertView;
            // Reads the like string at click time, not at bind time. Only an entry not yet liked
            // is changed: the shown count and za_num go up by one, the id and a comma are appended
            // and saved, and the like is sent. For example, "12," becomes "12,34," for tone 34,
            // and a second tap then finds 34 and does nothing.
            holder.praise_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView praise_tv = (TextView) finalV.findViewById(R.id.praise_tv);

                    String likes = SharedPreferencesUtils.getLikeString(context, "read_like", "");
                    if (!SharedPreferencesUtils.isLiked(likes, entity.tone_id)) {
                        praise_tv.setText(String.valueOf(entity.za_num + 1));
                        praise_tv.setTextColor(context.getResources().getColor(R.color.orange_textcolor));
                        String mlike = entity.tone_id;
                        likes = likes + mlike + ",";
                        SharedPreferencesUtils.setLikeString(context, "read_like", likes);
                        entity.za_num += 1;
                        Utils.sendLike(context, entity.tone_id);
                    }

                }
            });
            // Acts on the shared player whatever row is shown: it pauses if playing, plays if
            // ready, and otherwise, for example while still loading, does nothing.
            holder.ivPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MusicPlayerUtils.isPlaying()) {
                        MusicPlayerUtils.pause();
                    } else if (MusicPlayerUtils.isReady()) {
                        MusicPlayerUtils.play();
                    }
                }
            });

            showBillType(holder, entity);

            // Final copies so the click listeners below can capture the position and holder.
            final int posi = position;
            final ViewHolder hol = holder;
            // Toggles the expanded area and rewires its six buttons to this row's entry; the
            // wiring happens only on these clicks, not on every bind.
            holder.btn_spread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hol.expandable_toggle_button.performClick();
                    setSpreadClick(posi, entity, hol);
                }
            });
            // On a collapsed row this starts the entry's song as a one-track list. PLAYING_SONG
            // stores the same encoded URL given to the track as playPath, which lets the check in
            // getView match it later. It then marks the row in old, redraws its icon, expands it,
            // wires its buttons and counts the play. On an expanded row it restarts the current
            // track and redraws every row.
            holder.item_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hol.expandable.getVisibility() == View.GONE) {
                        ArrayList<MusicTrackTag> songs = new ArrayList<>();
                        MusicTrackTag mtt = new MusicTrackTag();
                        mtt.trackType = EnumSet.TrackType.APP_RING;
                        mtt.trackId = String.valueOf(entity.tone_id);
                        // encode spaces in play URL
                        String url = entity.play_url.replaceAll(" ", "%20");
                        mtt.playPath = url;
                        songs.add(mtt);
                        ConstantsUtils.PLAYING_SONG = url;
                        ConstantsUtils.PLAYING_SONG_FRG = String.valueOf(frg);
                        MusicLP mlp = new MusicLP(songs);

                        MusicPlayerUtils.openMusicLP(mlp);
                        MusicPlayerUtils.skipTo(0);
                        old = posi;
                        setPlayerStu(hol, posi);
                        hol.expandable_toggle_button.performClick();
                        setSpreadClick(posi, entity, hol);
                        Utils.playTotal(context, entity.tone_id);
                    } else {
                        MusicPlayerUtils.skipTo(0);
                        notifyDataSetChanged();
                    }

                }
            });
        } else {
            convertView = null;
        }
        return convertView;
    }

    /**
     * 设置listview item播放动画样式
     */
    private void setPlayerStu(ViewHolder holder, int position) {
        // Cleared first so that a recycled row does not keep the loading spin from another song.
        holder.ivPlayer.clearAnimation();
        // Only the row at old shows the icon, and in a ranked list its number is hidden to make
        // room; every other row gets the number back and no icon.
        if (position == old) {
            if (isRank) {
                holder.txvNumber.setVisibility(View.GONE);
            }
            holder.ivPlayer.setVisibility(View.VISIBLE);
            // While the player is preparing, the icon spins. After that, a pause icon is shown
            // while playing and a play icon otherwise, matching what a tap on the icon will do.
            if (MusicPlayerUtils.isReadying()) {
                holder.ivPlayer.setImageResource(R.drawable.ic_progress_s);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_roate_rank_loading);
                holder.ivPlayer.startAnimation(anim);
            } else {
                if (MusicPlayerUtils.isPlaying()) {
                    holder.ivPlayer.setImageResource(R.drawable.ic_item_pause);
                } else {
                    holder.ivPlayer.setImageResource(R.drawable.ic_item_play);
                }
            }
        } else {
            holder.ivPlayer.setVisibility(View.GONE);
            if (isRank) {
                holder.txvNumber.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置 holder 标签
     */
    public void showBillType(ViewHolder holder, RingListItemEntity info) {
        // Does nothing for a missing row or entry.
        if (holder == null || info == null) {
            return;
        }
        // Types 3, 2 and 1 are checked separately, so at most one of them sets the text. Any other
        // non-zero type leaves the label as getView left it.
        if (Integer.valueOf(3).equals(info.type)) {
            holder.txvLabel.setText("DIY");
            holder.txvLabel.setVisibility(View.VISIBLE);
        }
        if (Integer.valueOf(2).equals(info.type)) {
            holder.txvLabel.setText("振铃");
            holder.txvLabel.setVisibility(View.VISIBLE);
        }
        //彩铃
        if (Integer.valueOf(1).equals(info.type)) {
            // Type 1 shows the SVIP label when GlobalEntity.crbtQuerymonth is true, and the plain
            // label otherwise.
            if (GlobalEntity.crbtQuerymonth) {
                holder.txvLabel.setText("彩铃SVIP");
                holder.txvLabel.setVisibility(View.VISIBLE);
            } else {
                holder.txvLabel.setText("彩铃");
                holder.txvLabel.setVisibility(View.VISIBLE);
            }
        }
        //本地
        if (info.type == 0) {
            holder.txvLabel.setVisibility(View.GONE);
        }
        // Checked last, so CLOSE_CRBT hides the label for every type.
        if (ConstantsUtils.CLOSE_CRBT) {
            holder.txvLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏播放状态图标
     */
    private void setPlayerStu2(ViewHolder holder, int position) {
        // Same as the other-row branch of setPlayerStu, but it does not clear a running animation.
        holder.ivPlayer.setVisibility(View.GONE);
        if (isRank) {
            holder.txvNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置listview Item点击事件
     */
    private void setSpreadClick(final int position, final RingListItemEntity entity, final ViewHolder holder) {
        // Local entries (type 0) open the local music dialog. Other entries open the CP monthly
        // dialog when OPEN_CP is set and the ring dialog otherwise. Each dialog gets the URL, id,
        // title and artist.
        holder.imbA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(0).equals(entity.type)) {
                    DiaFragmentLocalMusic diaFragmentLocalMusic = DiaFragmentLocalMusic_.builder()
                            .fileUri(entity.play_url).musicId(entity.tone_id).musicName(entity.title)
                            .signer(entity.artist_name).build();
                    diaFragmentLocalMusic.show(fm, "dialog");
                } else {
                    if (ConstantsUtils.OPEN_CP) {
                        DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_.builder().fileUri(entity.play_url)
                                .musicId(entity.tone_id).musicName(entity.title).signer(entity.artist_name).build();
                        diaFragmentRing.show(fm, "dialog");
                    } else {
                        DiaFragmentRing diaFragmentRing = DiaFragmentRing_.builder().fileUri(entity.play_url)
                                .musicId(entity.tone_id).musicName(entity.title).signer(entity.artist_name).build();
                        diaFragmentRing.show(fm, "dialog");
                    }
                }

            }
        });
        // This button is visible only for type 1 entries, and it reads entity.ring, so that data
        // must be present. Both crbtQuerymonth branches run the same steps. A user who is not
        // logged in gets the order dialog at once. For a logged-in user, REQUEST_ORDER "1" opens
        // the dialog, "0" shows a validation-failed toast, and any other value shows a server-busy
        // toast.
        holder.imbB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        } else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
                            Toast.makeText(context, "服务器校验失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "服务器正忙！", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                                .musicName(entity.title)
                                .signer(entity.artist_name)
                                .price(entity.ring.price)
                                .ringDate(entity.ring.ring_date)
                                .musicId(entity.tone_id).build();
                        diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
                    }

                } else {
                    if (UserOfferUtils.getInstance().isLogin()) {
                        if (ConstantsUtils.REQUEST_ORDER.equals("1")) {
                            DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                                    .musicName(entity.title)
                                    .signer(entity.artist_name)
                                    .price(entity.ring.price)
                                    .ringDate(entity.ring.ring_date)
                                    .musicId(entity.tone_id).build();
                            diaFragmentOrderCrbt.show(fm, "DiaFragmentOrderCrbt");
                        } else if (ConstantsUtils.REQUEST_ORDER.equals("0")) {
                            Toast.makeText(context, "服务器校验失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "服务器正忙！", Toast.LENGTH_SHORT).show();
                        }

                    } else {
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
        holder.imbC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogShow.e("----------------->>>", "down path -> " + entity.play_url);

                // Queues a download of the play URL into the Download folder of the cache path,
                // named title-artist.mp3 after separator cleanup. For example, title "A/B" and
                // artist "C" give "A_B-C.mp3".
                DownloadInfo info = new DownloadInfo();
                info.url = entity.play_url;
                String fileName = toFileName(entity.title + "-" + entity.artist_name + ".mp3");
                info.downFile = new File(MetaDataUtils.getInstance().readCachePath() + "/Download", fileName);
                DownloadFactoryTask task = new DownloadFactoryTask(context, info);
                DownloadFactory.getInst().addTask(task);

            }
        });
        holder.imbD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendShare();
            }
        });
        final ImageButton bnt = holder.imbE;
        holder.imbE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the collection request for this entry together with imbE.
                Utils.sendPraise(context, 1, 0, entity.tone_id, bnt);
            }
        });
        // detail page
        holder.imbF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this entry's tone_id.
                RingDetailActivity_.intent(context).ringId(entity.tone_id).start();
            }
        });
    }

    private static String toFileName(String name) {
        // Turns both path separators into underscores so the name stays inside the download
        // folder; all other characters are kept.
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Caches one row's views. praiseColor keeps the praise text colours from inflation, so unliked
     * rows can restore them after a recycled row was shown in orange.
     */
    class ViewHolder {
        View expandable;
        TextView txvNumber, txvTitle, txvLabel, txvArtist, txvTime, txvPlayCount, praise_tv;
        ImageView ivPlayer;
        ImageButton imbA, imbB, imbC, imbD, imbE, imbF;
        LinearLayout btn_spread;
        RelativeLayout item_button;
        PraiseView praise_view;
        View expandable_toggle_button;
        ColorStateList praiseColor;

    }
}
