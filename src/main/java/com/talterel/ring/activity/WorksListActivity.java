/*
 * Shows the user's own works as an expandable list. Once the views are bound, initView shows a
 * loading animation and reads the songs stored under the "Works" folder of the cache path. It
 * hands them to ListViewWorksAdapter and then replaces the animation with a no-data alert or hides
 * it. A receiver registered in initView and unregistered in onDestroy listens for four player
 * status actions and redraws the list 300 ms after each one. Destroying the screen stops the
 * shared music player, and resume and pause are reported to StatisticsUtils.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.ListViewWorksAdapter;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 作品列表    activity
 */
@EActivity(R.layout.activity_workslist)
public class WorksListActivity extends SherlockFragmentActivity {

    /**
     * Set in init, which runs before initView, so every later use of mContext finds it assigned.
     */
    private Context mContext;

    private ListViewWorksAdapter mAdapter;

    /**
     * Loaded once in initView and shared with the adapter; the later notifyDataSetChanged calls
     * only redraw these items and never reload them from storage.
     */
    private ArrayList<SongInfo> mItems;

    @ViewById(R.id.view_alert)
    MutualAlertView mAlertView;

    @ViewById(R.id.list_content)
    ActionSlideExpandableListView mListView;

    /**
     * Runs after injection but before the views exist, so it only stores the context and sets up
     * the action bar; view work waits for initView.
     */
    @AfterInject
    void init() {
        mContext = this;
        initActionBar();
    }

    @AfterViews
    void initView() {
		/* 等待显示 */
        mAlertView.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);

		/* 获取我的作品数据 */
        mItems = LocalMusicSQLiteUtils.getLocalMusicFromPath(mContext,
                MetaDataUtils.getInstance().readCachePath()  + "/Works");

        mAdapter = new ListViewWorksAdapter(mContext, mItems, getSupportFragmentManager());

        // The four actions added here must match the four compared in onReceive; an action present
        // in only one place is either never delivered or ignored.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mIntentReceiver, commandFilter);

        mListView.setAdapter(mAdapter);

        // The songs are read synchronously above, so the loading animation is replaced within this
        // same call: an empty result shows the no-data alert, and anything else just dismisses the
        // alert.
        if (mItems.isEmpty()) {
            mAlertView.showAlert(R.drawable.ic_works_no_data, R.string.nomyproduction, null);
        } else {
            mAlertView.dismiss();
        }
    }

    /**
     * Hides the app icon and shows the up arrow; a tap on that arrow arrives as android.R.id.home
     * in onOptionsItemSelected.
     */
    protected void initActionBar() {
        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation behaves exactly like the Back key.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops MusicPlayerUtils playback as the screen goes away.
        MusicPlayerUtils.stop();

        unregisterReceiver(mIntentReceiver);
    }

    @Override
    protected void onResume() {
        // The statistics call is made before the superclass hook on resume and on pause alike.
        StatisticsUtils.onResume(mContext);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatisticsUtils.onPause(mContext);
        super.onPause();
    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Repeats the filter's actions as a check. The redraw is posted 300 ms later on a
            // Handler bound to the receiving thread's looper, so the rows re-read player state
            // after that delay rather than at the moment of the broadcast.
            if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)
                    || EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)
                    || EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)
                    || EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {
                // 播放状态发生改变，更新UI
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }
        }

    };

}
