/*
 * Shows the same five ringtone-making buttons and Works count as the DIY screen, as a plain
 * fragment with no action bar setup or options menu handling. Each button starts one creation
 * activity. Resume recounts local music under the cache path's Works folder before reporting the
 * page start, and pause reports the page end.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.ChoiceEditRingActivity_;
import com.talterel.ring.activity.RecorderActivity_;
import com.talterel.ring.activity.RingMakeHelpActivity_;
import com.talterel.ring.activity.RingMaterialActivity_;
import com.talterel.ring.activity.WorksListActivity_;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_myringhome)
public class MyRingHomeFragment extends Fragment {
    @ViewById(R.id.txt_myring_count)
    TextView mTxtRingCount;

    /**
     * Buttons one to five map to the same five activities as in MyRingDiyFragment, each started
     * without awaiting a result.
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


    @Override
    public void onResume() {
        // Recounted on every resume, so works created in the launched activities appear on return;
        // the path is the cache path plus /Works.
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
