/*
 * Shows one contact's ringtones and lets the user act on them. onCreate reads a ContactInfo from
 * the intent, titles the screen and calls initView. initView shows the contact's custom incoming
 * ringtone and, for phones that Tools.numberFilter accepts, starts an asynchronous ControlCmm
 * query whose callback stores the first returned tone in mCurrentInfo. onClick routes the buttons
 * to preview, download, set-as-ring and order actions, which all read mCurrentInfo. It also opens
 * RingtoneActivity, and that screen's result updates the custom ringtone labels through
 * onActivityResult.
 */
package com.talterel.ring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.fragment.DiaFragmentCpMonthly;
import com.talterel.ring.fragment.DiaFragmentCpMonthly_;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt;
import com.talterel.ring.fragment.DiaFragmentOrderCrbt_;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Tools;
import com.talterel.ring.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 联系人设置铃声Activity
 */
public class ContactsToneActivity extends SherlockFragmentActivity implements View.OnClickListener {

    /**
     * Loading overlay shown while the contact's tone query runs; the query callback dismisses it
     * before it reads the result.
     */
    MutualAlertView mViewLoad;
    /**
     * First tone returned by the contact query. It stays null until the callback fills it, and the
     * play, order, ring and download actions all read it.
     */
    ToneInfo mCurrentInfo;
    //联系人信息
    ContactInfo contactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is configured before super.onCreate and setContentView run.
        initActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_contact_ringtone);
        // The same "contact_extra" key is used when goRingtone passes the contact on to
        // RingtoneActivity.
        contactInfo = (ContactInfo) getIntent().getParcelableExtra("contact_extra");
        mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
        // Falls back to the crbt_unknown string when there is no contact or its name is empty.
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getName())) {
            setTitle(contactInfo.getName());
        } else {
            setTitle(getString(R.string.crbt_unknown));
        }

        initView();
    }

    private void initActionBar() {
        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Every click listener below is registered only inside this null check, so the click
        // handlers and onActivityResult run with a non-null contactInfo.
        if (contactInfo != null) {
            // Empty custom ringtone name or artist values leave the layout's default label text in
            // place.
            if (!TextUtils.isEmpty(contactInfo.getCustomRingToneName())) {
                ((TextView) findViewById(R.id.come_txt_title)).setText(contactInfo.getCustomRingToneName());
            }
            if (!TextUtils.isEmpty(contactInfo.getCustomRongToneArtist())) {
                ((TextView) findViewById(R.id.come_txt_msg)).setText(contactInfo.getCustomRongToneArtist());
            }
            // The CRBT query and the give and settone buttons appear only when this check passes;
            // otherwise the whole incoming-CRBT section is hidden.
            boolean isMobile = Tools.numberFilter(contactInfo.getPhone());
            if (isMobile) {
                mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });

                //查询前隐藏当前彩铃
                findViewById(R.id.cur_tone).setVisibility(View.GONE);
                findViewById(R.id.txtcomming_crbt_friend).setVisibility(View.VISIBLE);
                findViewById(R.id.l_comming_crbt_friend).setVisibility(View.VISIBLE);
                // The query runs asynchronously, so the provider checks below run before the
                // callback. The callback fills mCurrentInfo and reveals cur_tone.
                ControlCmm.crbtMsisdnQuery(this, contactInfo.getPhone(), new CmmCallBack<CmCrbtBoxQueryResult>() {
                    @Override
                    public void cmmCallBack(CmCrbtBoxQueryResult callbackObj) {
                        mViewLoad.dismiss();
                        // Only the first tone is used. An empty or null list, or a null first
                        // entry, shows the contact_not_crbt alert and leaves cur_tone hidden.
                        ArrayList<ToneInfo> mInfos = callbackObj.getToneInfos();
                        if (mInfos == null || mInfos.isEmpty()) {
                            ((TextView) findViewById(R.id.txt_alert)).setText(R.string.contact_not_crbt);
                        } else {
                            mCurrentInfo = mInfos.get(0);
                            if (mCurrentInfo != null) {
                                //已设置时显示
                                findViewById(R.id.cur_tone).setVisibility(View.VISIBLE);

                                // Empty tone or singer names keep whatever text the layout already
                                // holds.
                                if (!TextUtils.isEmpty(mCurrentInfo.getToneName())) {
                                    ((TextView) findViewById(R.id.txt_title)).setText(mCurrentInfo.getToneName());
                                }
                                if (!TextUtils.isEmpty(mCurrentInfo.getSingerName())) {
                                    ((TextView) findViewById(R.id.txt_msg)).setText(mCurrentInfo.getSingerName());
                                }
                            } else {
                                ((TextView) findViewById(R.id.txt_alert)).setText(R.string.contact_not_crbt);
                            }
                        }
                        // Logs the result size (0 for a null list), the response message and code,
                        // and the queried phone.
                        LogShow.e("------------>>","————————————:"+(mInfos == null ? 0 : mInfos.size()));
                        LogShow.e("------------>>","————————————:"+callbackObj.getResMsg());
                        LogShow.e("------------>>","————————————:"+callbackObj.getResCode());
                        LogShow.e("------------>>","————————————:"+contactInfo.getPhone());

                    }
                });
                // The give and settone buttons are shown only when the provider name is "1".
                if (Utils.getProvidersName(this).equals("1")) {
                    findViewById(R.id.give).setVisibility(android.view.View.VISIBLE);
                    findViewById(R.id.ibtn_settone).setVisibility(android.view.View.VISIBLE);
                } else {
                    findViewById(R.id.give).setVisibility(android.view.View.GONE);
                    findViewById(R.id.ibtn_settone).setVisibility(android.view.View.GONE);
                }
                // This check runs after the provider check, so CLOSE_CRBT hides the settone button
                // even when the provider is "1".
                if (ConstantsUtils.CLOSE_CRBT) {
                    findViewById(R.id.ibtn_settone).setVisibility(android.view.View.GONE);
                }
            } else {
                // The contact query is skipped here, so mCurrentInfo stays null.
                findViewById(R.id.txtcomming_crbt_friend).setVisibility(View.GONE);
                findViewById(R.id.l_comming_crbt_friend).setVisibility(View.GONE);
                findViewById(R.id.tip_msg).setVisibility(View.GONE);
                findViewById(R.id.give).setVisibility(View.GONE);
            }

            findViewById(R.id.come_btn_spread).setOnClickListener(this);
            findViewById(R.id.btn_item).setOnClickListener(this);
            findViewById(R.id.expandable_toggle_button).setOnClickListener(this);
            findViewById(R.id.ibtn_settone).setOnClickListener(this);
            findViewById(R.id.ibtn_setring).setOnClickListener(this);
            findViewById(R.id.ibtn_download).setOnClickListener(this);
            findViewById(R.id.give).setOnClickListener(this);
            findViewById(R.id.stu_player).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case handles a view that initView registered; ids with no case are ignored.
        switch (v.getId()) {
            //展开/收起
            case R.id.expandable_toggle_button:
                // The argument v is ignored and the view is looked up by id; it is the same toggle
                // image either way.
                ImageView iv = (ImageView) findViewById(R.id.expandable_toggle_button);
                setSpreadStu(iv);
                break;
            case R.id.give:
                Intent mIntent = new Intent(this, GiveActivity.class);
                mIntent.putExtra("contactinfo", contactInfo);
                startActivity(mIntent);
                break;
            //设置来电铃声
            case R.id.come_btn_spread:
                goRingtone();
                break;
            //歌曲播放
            case R.id.btn_item:
                // Previews only once the query has produced a tone; before that a tap does
                // nothing.
                if (mCurrentInfo != null) {
                    addPlay(mCurrentInfo.getToneID(), mCurrentInfo.getTonePreListenAddress());
                }
                break;
            case R.id.stu_player:
                play();
                break;
            //按钮命令 购买彩铃
            case R.id.ibtn_settone:

                //判断是否点登陆过（true：登陆过/false：没有登陆过）
                settone(mCurrentInfo);
                break;
            case R.id.ibtn_setring:
                setring(mCurrentInfo);
                break;
            //按钮命令 下载
            case R.id.ibtn_download:
                download(mCurrentInfo);
                break;
        }
    }

    /**
     * Saves the tone's preview stream under the cache path's Download folder, named
     * "toneName-singerName.mp3". For example, tone "Song" by "Singer" becomes
     * Download/Song-Singer.mp3. The task is queued on the DownloadFactory singleton.
     */
    private void download(ToneInfo mCurrentInfo) {
        DownloadInfo mInfo = new DownloadInfo();
        mInfo.downFile = new File(MetaDataUtils.getInstance().readCachePath() + "/Download", mCurrentInfo.getToneName() + "-" + mCurrentInfo.getSingerName() + ".mp3");
        mInfo.url = mCurrentInfo.getTonePreListenAddress();
        DownloadFactory.getInst().addTask(new DownloadFactoryTask(ContactsToneActivity.this, mInfo));
    }

    /**
     * Opens the monthly-package dialog with the tone's preview address as fileUri, plus its id,
     * name and singer, under the fragment tag "dialog".
     */
    private void setring(ToneInfo mCurrentInfo) {
        // 包月
        DiaFragmentCpMonthly diaFragmentRing = DiaFragmentCpMonthly_.builder()
                .fileUri(mCurrentInfo.getTonePreListenAddress())
                .musicId(mCurrentInfo.getToneID())
                .musicName(mCurrentInfo.getToneName())
                .signer(mCurrentInfo.getSingerName())
                .build();
        diaFragmentRing.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called with mCurrentInfo, which stays null until the contact query returns a non-empty list;
     * its buttons sit in the cur_tone view, which is shown only once that tone is set.
     */
    private void settone(ToneInfo mCurrentInfo) {
        // Outcome per branch: when the user is not logged in, the order dialog is always shown.
        // When logged in, REQUEST_ORDER "1" shows the dialog, "0" toasts a verification failure
        // and any other value toasts a busy message. Both crbtQuerymonth branches in the shown
        // code follow this same pattern.
        if (GlobalEntity.crbtQuerymonth) {  //判断开关true（当前为包月）
            if (UserOfferUtils.getInstance().isLogin()) { //（判断包月是否登陆过）true
                if(ConstantsUtils.REQUEST_ORDER.equals("1")){


                    // The price string is parsed and integer-divided by 100, so "200" becomes "2"
                    // and "250" also becomes "2" because the remainder is dropped. A non-numeric
                    // price makes Integer.valueOf throw NumberFormatException.
                    int priceInt = Integer.valueOf(mCurrentInfo.getPrice()) / 100;
                    String price = String.valueOf(priceInt);
                    DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                            .musicName(mCurrentInfo.getToneName())
                            .signer(mCurrentInfo.getSingerName())
                            .price(price)
                            .ringDate(mCurrentInfo.getToneValidDay())
                            .musicId(mCurrentInfo.getToneID())
                            .build();
                    // The builder passes the tone name, singer, whole-unit price, validity day
                    // value and tone id to the dialog.
                    diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");



                }else if(ConstantsUtils.REQUEST_ORDER.equals("0")){

                    Toast.makeText(this, "服务器校验失败！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "服务器正忙！", Toast.LENGTH_SHORT).show();
                }

            } else { //(未登陆过)false
                // This is the same dialog and price conversion as the logged-in branch, but
                // REQUEST_ORDER is not checked.
                int priceInt = Integer.valueOf(mCurrentInfo.getPrice()) / 100;
                String price = String.valueOf(priceInt);
                DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                        .musicName(mCurrentInfo.getToneName())
                        .signer(mCurrentInfo.getSingerName())
                        .price(price)
                        .ringDate(mCurrentInfo.getToneValidDay())
                        .musicId(mCurrentInfo.getToneID())
                        .build();
                diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");
            }
        } else { //(单铃)
            // This branch repeats the monthly branch's logic, with the same REQUEST_ORDER handling
            // and dialog arguments.
            if (UserOfferUtils.getInstance().isLogin()) {  //判断单铃是否登陆过（true：登陆过正常展示）
                if(ConstantsUtils.REQUEST_ORDER.equals("1")){
                    int priceInt = Integer.valueOf(mCurrentInfo.getPrice()) / 100;
                    String price = String.valueOf(priceInt);
                    DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                            .musicName(mCurrentInfo.getToneName())
                            .signer(mCurrentInfo.getSingerName())
                            .price(price)
                            .ringDate(mCurrentInfo.getToneValidDay())
                            .musicId(mCurrentInfo.getToneID())
                            .build();
                    diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");

                }else if(ConstantsUtils.REQUEST_ORDER.equals("0")){

                    Toast.makeText(this, "服务器校验失败！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "服务器正忙！", Toast.LENGTH_SHORT).show();
                }

            } else { //未登陆过 false
                int priceInt = Integer.valueOf(mCurrentInfo.getPrice()) / 100;
                String price = String.valueOf(priceInt);
                DiaFragmentOrderCrbt diaFragmentOrderCrbt = DiaFragmentOrderCrbt_.builder()
                        .musicName(mCurrentInfo.getToneName())
                        .signer(mCurrentInfo.getSingerName())
                        .price(price)
                        .ringDate(mCurrentInfo.getToneValidDay())
                        .musicId(mCurrentInfo.getToneID())
                        .build();
                diaFragmentOrderCrbt.show(getSupportFragmentManager(), "DiaFragmentOrderCrbt");
            }
        }
    }

    /**
     * Request code 0 must match the requestCode check in onActivityResult, or the chosen ringtone
     * would not update the labels.
     */
    private void goRingtone() {
        Intent mIntent = new Intent(this, RingtoneActivity.class);
        mIntent.putExtra("contact_extra", contactInfo);
        // Passes 0 as from_ronetone_extra alongside the contact.
        mIntent.putExtra("from_ronetone_extra", 0);
        startActivityForResult(mIntent, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the home arrow is handled; any other item's result comes from the
        // superclass.
        boolean b = false;
        switch (item.getItemId()) {
            // The up arrow enabled in initActionBar behaves like the back key here.
            case android.R.id.home:
                onBackPressed();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * 开始播放
     *
     * @param id
     * @param playPath
     */
    public void addPlay(String id, String playPath) {
        // With an empty playPath nothing is queued, but the player row and the expand toggle below
        // are still updated.
        if (!TextUtils.isEmpty(playPath)) {
            ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
            MusicTrackTag mtt = new MusicTrackTag();
            mtt.trackType = EnumSet.TrackType.APP_RING;
            mtt.trackId = id;
            mtt.playPath = playPath;
            songs.add(mtt);
            // Replaces the player's list with this single track, then starts it at index 0.
            MusicLP mlp = new MusicLP(songs);
            MusicPlayerUtils.openMusicLP(mlp);
            MusicPlayerUtils.skipTo(0);
        }
        setPlayerStu();
        // Every call to addPlay flips the expand state, so tapping the item alternately opens and
        // closes the expandable panel.
        ImageView iv = (ImageView) findViewById(R.id.expandable_toggle_button);
        setSpreadStu(iv);
    }

    /**
     * 播放暂停
     */
    public void play() {
        ImageView iv = (ImageView) findViewById(R.id.stu_player);
        // When the player is neither playing nor ready, a tap changes neither playback nor the
        // icon.
        if (MusicPlayerUtils.isPlaying()) {
            MusicPlayerUtils.pause();
            iv.setImageResource(R.drawable.ic_item_play);
        } else if (MusicPlayerUtils.isReady()) {
            MusicPlayerUtils.play();
            iv.setImageResource(R.drawable.ic_item_pause);
        }
    }

    /**
     * 设置播放状态
     */
    private void setPlayerStu() {

        // Swaps the placeholder view for the play/pause button the first time playback is
        // requested.
        View place = findViewById(R.id.view_place);
        ImageView iv = (ImageView) findViewById(R.id.stu_player);
        place.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        // The icon shows the state at call time: pause while playing, play otherwise.
        if (MusicPlayerUtils.isPlaying()) {
            iv.setImageResource(R.drawable.ic_item_pause);
        } else {
            iv.setImageResource(R.drawable.ic_item_play);
        }
    }

    /**
     * 设置展开状态
     *
     * @param view
     */
    private void setSpreadStu(ImageView view) {
        // The tag stored under the stu_spread_up id is the expanded flag, and null means
        // collapsed. The first call therefore expands the panel, and each later call flips it.
        if (view.getTag(R.drawable.stu_spread_up) == null) {
            view.setTag(R.drawable.stu_spread_up, true);
            view.setImageResource(R.drawable.stu_spread_up);
            findViewById(R.id.expandable).setVisibility(View.VISIBLE);
        } else {
            view.setTag(R.drawable.stu_spread_up, null);
            view.setImageResource(R.drawable.stu_spread_down);
            // INVISIBLE rather than GONE keeps the panel's layout space when it is collapsed.
            findViewById(R.id.expandable).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from goRingtone's request code 0 with RESULT_OK and non-null data are
        // applied.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String songName = data.getStringExtra("songName");
                    String artistName = data.getStringExtra("artistName");
                    // The in-memory contactInfo takes the new values even when they are null or
                    // empty. The labels change only for non-empty values.
                    contactInfo.setCustomRingToneName(songName);
                    contactInfo.setCustomRongToneArtist(artistName);

                    if (!TextUtils.isEmpty(songName)) {
                        ((TextView) findViewById(R.id.come_txt_title)).setText(songName);
                    }
                    if (!TextUtils.isEmpty(artistName)) {
                        ((TextView) findViewById(R.id.come_txt_msg)).setText(artistName);
                    }

                }
            }
        }

    }

    @Override
    protected void onPause() {
        // The superclass call runs before ControlUmeng.onPause, in the same order as onResume.
        super.onPause();
        ControlUmeng.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ControlUmeng.onResume(this);
    }
}
