/*
 * Shows the welcome image as a splash screen, waits on a background thread, then opens
 * MainActivity and closes itself. AndroidAnnotations builds the activity around @EActivity. It
 * calls initViews once the layout and mIcon are bound, and runs sleepThis on a background thread
 * and gotoNextActivity on the UI thread.
 */
package com.talterel.ring.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.talterel.library.music.mutual.resident.Carrier;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteHelper;
import com.talterel.library.music.mutual.resident.StartLogoMutual;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.ring.R;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.view_icon)
public class IconActivity extends Activity {

	@AfterViews
	void initViews() {
		mIcon.setImageResource(R.drawable.welcome);
		sleepThis();
	}
	
	@ViewById(R.id.image_icon)
	ImageView mIcon;
	
	@AfterInject
	void init() {
		
	}
	
	Bitmap mBmp = null;
	private ResidentServiceSQLiteHelper mHelper;
	Carrier mCarrier;
	ArrayList<String> bootPagePaths;
	String bootPageId;
	boolean isComplete = false;

	@Background
	void sleepThis() {
		try {
			// Waits at least 2000 ms, or mCarrier.second ms when a carrier is set and that value
			// is larger.
			Thread.sleep(Math.max(2000, mCarrier == null ? 0 : mCarrier.second));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		gotoNextActivity(SharedPreferencesUtils.isFirstRun(this) || isComplete);
	}
	
	/**
	 * Runs on the UI thread, so MainActivity can be started and this screen finished after the
	 * background wait.
	 */
	@UiThread
	void gotoNextActivity(boolean isShowApp) {
		
		Intent intent = new Intent(IconActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Collects each frame's image path into bootPagePaths. Returns true only when the array is
	 * non-empty and every frame is non-null with an existing file. Returns false at the first
	 * frame that fails, keeping the paths gathered so far.
	 */
	boolean censor(ArrayList<StartLogoMutual.Frames> array) {
		boolean result = false;
		if(array != null && !array.isEmpty()) {
			bootPagePaths = new ArrayList<String>();
			for(StartLogoMutual.Frames f : array) {
				if(f!= null && FileUtils.isExistsFile(f.imageurl)) {
					bootPagePaths.add(f.imageurl);
				} else {
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Push and analytics sessions pause and resume with this activity.
		JPushInterface.onPause(this);
		ControlUmeng.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		ControlUmeng.onResume(this);
	}
}
