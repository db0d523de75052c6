/*
 * Shows the ringtone-making screen in a Sherlock action bar activity. Five buttons each start one
 * creation activity, and a label shows how many local music entries sit under the Works folder of
 * the cache path. Setup after injection configures the action bar for up navigation and enables
 * the options menu, so the home item is routed to the activity's back handling. Resume recounts
 * and reports the page start to StatisticsUtils, and pause reports its end.
 */
package com.talterel.ring.fragment;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.ChoiceEditRingActivity_;
import com.talterel.ring.activity.RecorderActivity_;
import com.talterel.ring.activity.RingMakeHelpActivity_;
import com.talterel.ring.activity.RingMaterialActivity_;
import com.talterel.ring.activity.WorksListActivity_;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_diy)
public class MyRingDiyFragment extends SherlockFragment {
    @ViewById(R.id.txt_myring_count)
    TextView mTxtRingCount;

    /**
     * Each button starts one activity through its generated intent builder without awaiting a
     * result, so the count changes only when this fragment resumes again.
     */
    @Click({R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five})
    void clickButton(View v) {
        switch (v.getId()) {
            case R.id.btn_one:
                RecorderActivity_
                        .intent(this.getActivity())
                        .start();
                break;
            case R.id.btn_two:
                ChoiceEditRingActivity_
                        .intent(this.getActivity())
                        .start();
                break;
            case R.id.btn_three:
                RingMaterialActivity_
                        .intent(this.getActivity())
                        .start();
                break;
            case R.id.btn_four:
                WorksListActivity_
                        .intent(this.getActivity())
                        .start();
                break;
            case R.id.btn_five:
                RingMakeHelpActivity_
                        .intent(this.getActivity())
                        .start();
                break;
        }
    }

    @AfterInject
    void init() {
        // Hides the app icon, shows the up arrow and sets the title; setHasOptionsMenu(true) is
        // what lets onOptionsItemSelected receive the home item.
        this.initActionBar();
        this.setHasOptionsMenu(true);

    }

    private void initActionBar() {
        ActionBar actBar = getSherlockActivity().getSupportActionBar();
        actBar.setDisplayShowHomeEnabled(false);
        actBar.setDisplayHomeAsUpEnabled(true);
        actBar.setTitle(R.string.actionbar_title_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow acts as Back and counts as handled; every other item goes to the
            // default handling.
            case android.R.id.home:
                getSherlockActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onResume() {
        // Counting happens on every resume, so works saved in the launched activities show up on
        // return; the number is formatted into R.string.piece.
        int count = LocalMusicSQLiteUtils.getLocalMusicFromPathCount(
                this.getActivity(),
                MetaDataUtils.getInstance().readCachePath() + "/Works");
        mTxtRingCount.setText(getString(R.string.piece, count));
        super.onResume();
        StatisticsUtils.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getClass().getName());
    }
}
