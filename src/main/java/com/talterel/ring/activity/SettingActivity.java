/*
 * Builds the settings screen. On create it loads the stored continuous-play flag, current version
 * and cache size into the views, sends every row's click to one handler, and asks UpdateManager
 * for a newer version. The check reports back through OnCheckUpdateResult, which clears
 * laterVersion and shows the new-version marker; the update row reads that flag to choose between
 * a toast and UpdateManager.updateStart. Cache clearing and the cache-size label work on the same
 * two folders: the app cache directory and ring/cache on external storage.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.fragment.DiaFragmentOpinionCrbt;
import com.talterel.ring.fragment.DiaFragmentOpinionCrbt_;
import com.talterel.ring.function.update.UpdateManager;
import com.talterel.ring.function.update.UpdateUtils;
import com.talterel.ring.mutual.entity.UpdaterEntity;
import com.talterel.ring.ui.MyAlertDialog;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends SherlockFragmentActivity implements
		View.OnClickListener, UpdateUtils.UpadateCheckResult {

	/**
	 * Dialled by the confirm button of the call dialog in tel().
	 */
	public static final String TEL_URI = "tel:4000000000";
	/**
	 * Relative to the external storage root; setCacheSize and cacheManager resolve it the same
	 * way.
	 */
	public static final String CACHE_PATH = "ring/cache";
	/**
	 * CONTINUOUS_PLAY is the key and Ring_SETTING the preferences file name; init and
	 * continuousPlay always pass this same pair.
	 */
	public static final String CONTINUOUS_PLAY = "continuous_play";
	public static final String Ring_SETTING = "setting";
	// 是否最新版本
	public boolean laterVersion = true;
	/**
	 * Created in updateCheck during onCreate, so it exists before any click reaches updateVersion.
	 */
	private UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.setting_activity);
		// Runs after setContentView because every step looks up views in the inflated layout.
		init();
		setupListeners();
		// Starts the version check; a newer version arrives through OnCheckUpdateResult.
		updateCheck();
	}

	private void updateCheck() {
		updateManager = new UpdateManager();
		// This activity is passed both as the Context and as the UpadateCheckResult listener.
		updateManager.checkNewVersion(this, this);
	}

	private void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	private void setupListeners() {

		findViewById(R.id.continuous_play).setOnClickListener(this);
		findViewById(R.id.continuous_play_img).setOnClickListener(this);
		findViewById(R.id.cache_manager).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.tel).setOnClickListener(this);
		findViewById(R.id.score).setOnClickListener(this);

	}

	private void init() {

		// Defaults to false, so with no stored value the switch shows as off.
		boolean continuousPlay = getBooleanValue(Ring_SETTING, CONTINUOUS_PLAY,
				false);
		if (continuousPlay) {
			((ImageButton) findViewById(R.id.continuous_play_img))
					.setBackgroundResource(R.drawable.open_listener_tips);
		} else {
			((ImageButton) findViewById(R.id.continuous_play_img))
					.setBackgroundResource(R.drawable.close_listener_tips);
		}

		((TextView) findViewById(R.id.update_msg)).setText(String.format(
				getString(R.string.cur_version), getCurVersion()));


		// The version label set just above shows the installed version until OnCheckUpdateResult
		// replaces it.
		setCacheSize();

	}

	public boolean getBooleanValue(String name, String key, boolean defValue) {

		// Reads one boolean from the named preferences file, returning defValue when the key is
		// absent.
		return getSharedPreferences(name, Context.MODE_APPEND)
				.getBoolean(key, defValue);
	}

	public void saveBooleanValue(String name, String key, boolean value) {

		// commit writes synchronously, so the next getBooleanValue call sees the new value.
		getSharedPreferences(name, Context.MODE_APPEND).edit()
				.putBoolean(key, value).commit();
	}

	@Override
	public void onClick(View view) {
		// The text row and its image button both toggle continuous play; ids not listed here are
		// ignored.
		switch (view.getId()) {

		case R.id.continuous_play:
			continuousPlay();
			break;
		case R.id.continuous_play_img:
			continuousPlay();
			break;
		case R.id.cache_manager:
			cacheManager();
			break;
		case R.id.help:
			help();
			break;
		case R.id.feedback:
			goFeedback();
			break;
		case R.id.update:
			updateVersion();
			break;

		case R.id.score:
			score();
			break;
		case R.id.tel:
			tel();
			break;
		}
	}

	private void updateVersion() {
		// laterVersion stays true until OnCheckUpdateResult runs, so a click before the check
		// reports back only shows the already-latest toast.
		if (laterVersion) {
			Toast.makeText(SettingActivity.this,
					getString(R.string.later_version), Toast.LENGTH_LONG)
					.show();
		} else {
			updateManager.updateStart();
		}
	}

	private void score() {
		try {
			if (Utils.isNetworkConnected(this)) {
				// Opens this app's own package page through a market: URI, offered through a
				// chooser.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "完成动作的方式"));
			} else {
				Toast.makeText(SettingActivity.this,
						getString(R.string.network_invalid), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception ex) {
			// Any exception while building or starting the intent gets the same network message as
			// the offline case.
			Toast.makeText(SettingActivity.this,
					getString(R.string.network_invalid), Toast.LENGTH_LONG)
					.show();
		}

	}

	private void tel() {
		// Confirmation dialog; only the positive button places the call.
		final MyAlertDialog dialog = new MyAlertDialog(SettingActivity.this);
		dialog.setTitle(R.string.tips);
		dialog.setMessage(R.string.tel_msg);
		dialog.setNegativeButton(R.string.btn_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.btn_definite, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				// ACTION_CALL dials at once without showing the dialler and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse(SettingActivity.TEL_URI));
				startActivity(intent);
			}
		});
		dialog.show();
	}

	private void goFeedback() {
		// Builds the generated subclass of the feedback dialog fragment and shows it under the tag
		// "dialog".
		DiaFragmentOpinionCrbt diaFragmentRing = DiaFragmentOpinionCrbt_
				.builder().build();
		diaFragmentRing.show(
				SettingActivity.this.getSupportFragmentManager(), "dialog");
	}

	private void help() {
		Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
		startActivity(intent);
	}

	private void cacheManager() {
		try {
			// 删除缓存下载
			if (Utils.checkSDCard()) {
				// The external cache is removed only when the SD card check passes; the app cache
				// is cleared either way.
				File sdcard = Environment.getExternalStorageDirectory();

				File cacheFile = new File(sdcard, CACHE_PATH);
				Utils.Delete(cacheFile);
			}

			// 删除app缓存
			File appCacheFile = getCacheDir();
			Utils.Delete(appCacheFile);

			// Also removes the two WebView database files from the app's database directory.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
		} finally {
			((TextView) findViewById(R.id.cache_size)).setText("0M");
			// finally runs even when a delete throws, so the label resets to 0M and the success
			// toast shows whenever cleanup was attempted.
			Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void continuousPlay() {

		// The current state comes from preferences, not from the icon; it is inverted, shown,
		// applied to the player's repeat mode and then stored.
		boolean continuousPlay = getBooleanValue(Ring_SETTING, CONTINUOUS_PLAY,
				false);
		continuousPlay = !continuousPlay;
		if (continuousPlay) {
			((ImageButton) findViewById(R.id.continuous_play_img))
					.setBackgroundResource(R.drawable.open_listener_tips);
			// On repeats the current track; off sets no repeat.
			MusicPlayerUtils
					.setRepeatPlaybackMode(EnumSet.RepeatPlaybackMode.TRACK);
		} else {
			((ImageButton) findViewById(R.id.continuous_play_img))
					.setBackgroundResource(R.drawable.close_listener_tips);
			MusicPlayerUtils
					.setRepeatPlaybackMode(EnumSet.RepeatPlaybackMode.NOT);
		}
		saveBooleanValue(Ring_SETTING, CONTINUOUS_PLAY, continuousPlay);
	}

	public void setCacheSize() {
		// Byte total of the app cache directory and the external ring/cache folder; a failure
		// reading either part leaves that part out.
		long cacheSize = 0;

		// 获取存储信息
		File file = getCacheDir();
		try {
			if (file != null && file.exists()) {
				cacheSize = Utils.getFolderSize(getCacheDir());
			}
		} catch (Exception e) {
		}
		try {
			// 存储卡上得下载缓存信息
			File sdcard = Environment.getExternalStorageDirectory();
			File cacheFile = new File(sdcard, CACHE_PATH);
			if (cacheFile != null && cacheFile.exists()) {
				cacheSize += Utils.getFolderSize(cacheFile);
			}
		} catch (Exception e) {

		}

		// 保留两位小数
		float fSize = cacheSize;
		// Two divisions by 1024 give megabytes, for example 3670016 bytes becomes 3584 and then
		// 3.5.
		fSize = (float) fSize / 1024;
		fSize = fSize / 1024;
		// The trailing M is a literal suffix and 0.00 forces two decimals and a leading zero, so
		// 3.5 becomes "3.50M" and 524288 bytes becomes "0.50M".
		DecimalFormat df = new DecimalFormat("########0.00M");
		String sSize = df.format(fSize);
		TextView tv = (TextView) findViewById(R.id.cache_size);
		tv.setText(sSize);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow enabled in initActionBar behaves like Back.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 新版本标识
	 * 
	 * @param ue
	 *            最新版本信息
	 * @param newVersion
	 *            是否显示
	 */

	protected void newVerionFlag(UpdaterEntity ue, boolean newVersion) {
		// True shows the red marker and, when the entity carries a version string, replaces the
		// current-version label with the new-version text; false only hides the marker.
		if (newVersion) {
			findViewById(R.id.update_red_circle).setVisibility(View.VISIBLE);
			String strVersion = ue.version;
			if (strVersion != null) {
				String nVersion = String.format(
						getString(R.string.new_version), strVersion);
				((TextView) findViewById(R.id.update_msg)).setText(nVersion);
			}

		} else {
			findViewById(R.id.update_red_circle).setVisibility(View.GONE);
		}
	}

	/**
	 * 新意见反馈标识
	 */
	protected void newFeedbackFlag(boolean newVersion) {
		// Same pattern as newVerionFlag, for the feedback row's red marker.
		if (newVersion) {
			findViewById(R.id.feedback_red_circle).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.feedback_red_circle).setVisibility(View.GONE);
		}
	}

	public String getCurVersion() {
		// 当前版本
		String curVersion = null;
		try {
			// versionName of the installed package; null is returned if the lookup throws.
			curVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersion;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Statistics hook paired with the one in onResume.
		StatisticsUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}

	@Override
	public void OnCheckUpdateResult(UpdaterEntity updaterEntity) {
		// Clearing laterVersion makes the next update-row click call updateManager.updateStart
		// instead of showing the toast.
		laterVersion = false;
		newVerionFlag(updaterEntity, true);
	}
}
