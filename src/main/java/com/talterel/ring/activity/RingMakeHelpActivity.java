/*
 * Shows the bundled make_help.html asset in a WebView under an action bar, and reports resume and
 * pause to the statistics helper.
 */
package com.talterel.ring.activity;

import android.webkit.WebView;

import com.talterel.ring.R;
import com.talterel.ring.utils.StatisticsUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ring_make_help)
public class RingMakeHelpActivity extends MyBaseActivity {

    @ViewById(R.id.webMakeHelp)
    WebView webMakeHelp;

    @AfterInject
    void init() {
	initActionBar();
    }

    /**
     * The WebView is bound only after the layout is inflated, so loadUrl runs here rather than in
     * init.
     */
    @AfterViews
    void initView() {
	webMakeHelp.loadUrl("file:///android_asset/make_help.html");
    }

    @Override
    protected void onResume() {
	StatisticsUtils.onResume(this);
	super.onResume();
    }

    @Override
    protected void onPause() {
	StatisticsUtils.onPause(this);
	super.onPause();
   }
}
