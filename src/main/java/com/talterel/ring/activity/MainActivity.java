/*
 * Hosts the main screen: a content fragment between a left and a right sliding menu that open only
 * from the two action bar buttons. onCreate runs Controlor's start hook, sets up the action bar,
 * then the content and menus, and stores the instance in the static activity field. Music playback
 * stops whenever the activity pauses or is destroyed. The back key needs two presses within two
 * seconds to end the process.
 */
package com.talterel.ring.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.fragment.MainFragment_;
import com.talterel.ring.fragment.MenuLeftFragment;
import com.talterel.ring.fragment.MenuRightFragment;
import com.talterel.ring.function.controls.Controlor;
import com.talterel.ring.function.update.UpdateManager;
import com.talterel.ring.function.update.UpdateUtils;
import com.talterel.ring.mutual.entity.UpdaterEntity;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, UpdateUtils.UpadateCheckResult{

	/**
	 * Set to the latest instance at the end of onCreate.
	 */
	public static Activity activity;
	SlidingMenu slidingMenu;
	
	private UpdateManager updateManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Controlor.MainActivityOnCreate(this);
		initActionBar();
		initContentView(savedInstanceState);
		activity = this;
	}
	
	/**
	 * The activity implements UpadateCheckResult itself, so OnCheckUpdateResult below receives the
	 * result, and it relies on the updateManager created here.
	 */
	public void updateCheck(){
		updateManager = new UpdateManager();
		updateManager.checkNewVersion(this, this);
	}
	
	private void initContentView(Bundle savedInstanceState){
		// Tab to open first, read from the "launchIndex" extra with 0 as default and handed to
		// MainFragment_.
		int tabIndex = getIntent().getIntExtra("launchIndex", 0);
		View mainView = Utils.getPublicView(this, R.id.id_layout_activity_home);
		setContentView(mainView);
		// After a recreate the fragment manager restores the fragments itself, so adding them
		// again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(mainView.getId(),
							MainFragment_.builder().tabIndex(tabIndex).build())
					.commit();
		}

		// 初始化左侧滑动栏
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		View leftMenuView = Utils.getPublicView(this, R.id.id_layout_menu_left);
		setBehindContentView(leftMenuView);
		View rightMenuView = Utils.getPublicView(this, R.id.id_layout_menu_right);
		slidingMenu.setSecondaryMenu(rightMenuView);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// TOUCHMODE_NONE stops the menus from opening by swipe; only the action bar buttons
		// (imbLeft, imbRight) open them.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// Leaves a fifth of the screen width visible while a menu is open, e.g. 216 px on a 1080
		// px wide display.
		slidingMenu.setBehindOffset(Utils.getDisplayMetrics(this).widthPixels / 5);
		slidingMenu.setFadeDegree(0.35f);
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(leftMenuView.getId(),
							MenuLeftFragment.newInstance())
					.replace(rightMenuView.getId(), MenuRightFragment.newInstance()).commit();

		}
	}
	
	private void initActionBar() {
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setCustomView(R.layout.view_actionbar_main);
		getSupportActionBar().getCustomView().findViewById(R.id.imbLeft)
				.setOnClickListener(this);
		getSupportActionBar().getCustomView().findViewById(R.id.imbRight)
				.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbLeft:
			getSlidingMenu().toggle();
			break;
		case R.id.imbRight:
			// The right button closes the right menu if it is open and otherwise opens it.
			if(getSlidingMenu().isSecondaryMenuShowing()){
				getSlidingMenu().showContent(true); 
			}else{
				getSlidingMenu().showSecondaryMenu(true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
		// Stops playback whenever the screen leaves the foreground.
		MusicPlayerUtils.stop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Controlor.MainActivityOnDestory(this);
		MusicPlayerUtils.stop();
	}

	@Override
	public void OnCheckUpdateResult(UpdaterEntity updaterEntity) {
		// Depends on updateCheck having created updateManager first.
		updateManager.showNewVersionTips();
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	/**
	 * 再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back never reaches super.onKeyDown, so exit() alone decides what it does.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// While either menu is open, back does nothing here.
		if(!slidingMenu.isMenuShowing()){
			// Presses more than 2000 ms apart only show the hint and restart the window; presses
			// at 0 and 1500 ms quit, while presses at 0 and 2500 ms show the hint twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				MusicPlayerUtils.stop();
				// Ends the whole process after finishing, not only this activity.
				System.exit(0);
			
			}
		}
	}
	
	
}
