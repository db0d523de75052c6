/*
 * Declares the right menu fragment, whose layout the generated subclass inflates; its only
 * behaviour is reporting page start and end to StatisticsUtils on resume and pause.
 */
package com.talterel.ring.fragment;

import android.support.v4.app.Fragment;

import com.talterel.ring.R;
import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_menu_right)
public class MenuRightFragment extends Fragment {
    /**
     * Returns the generated subclass, which inflates fragment_menu_right.
     */
    public static Fragment newInstance() {
        return new MenuRightFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getClass().getName());
    }
}
