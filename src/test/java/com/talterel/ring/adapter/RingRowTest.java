/*
 * Robolectric tests of the ring row's buttons and of the screens they lead to. row builds the
 * category list for classId 3 or reads row i of any activity's list once it is drawn, skipping
 * header views. confirmSetRing taps a row's set button and confirms the dialog tagged "dialog",
 * and setFromDetail does the same from the detail screen's own dialog. After
 * FakeMediaStore.install the tests read the default ringtone from FakeMediaStore, and they count
 * requests through RingServer. Tests that log in or set static GlobalEntity flags undo them before
 * returning.
 */
package com.talterel.ring.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import org.robolectric.util.ReflectionHelpers;
import com.talterel.ring.activity.RingDetailActivity_;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.function.musicplayer.PlayerBinding;
import com.talterel.ring.user.Accounts;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Application;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.ServiceToken;
import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.FakeMediaStore;
import com.talterel.ring.activity.FragmentViewActivity;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.fragment.HomeSubjectFragment_;
import com.talterel.ring.fragment.MainTabsTest;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Utils;
import com.talterel.ring.activity.SortRingActivity;
import com.talterel.ring.mutual.entity.SortEntity;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.ui.PraiseView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ring row's buttons, from the category list (SortRingActivity) with the stand-in's rings. */
@RunWith(RobolectricTestRunner.class)
public class RingRowTest {

	/**
	 * A JUnit rule applied around each test; RingServer then answers the list, file and count
	 * requests that these tests check.
	 */
	@Rule
	public final ServerRule server = new ServerRule();

	@After
	public void stop() {
		// Set to the string "null", not to a null reference, before the next test builds its
		// lists.
		ConstantsUtils.PLAYING_SONG = "null"; // the lists' static mark of a row played (the player goes per test)
	}

	/** The category list of classId 3 (1003, 1004, 1017); answers its row i once shown. */
	static View row(int i) throws InterruptedException {
		SortEntity sort = new SortEntity();
		sort.classId = 3;
		sort.className = "提示音";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortRingActivity.class).putExtra("ring_extra", sort);
		// Each call builds a new activity, so a test that needs two rows of one list uses
		// row(Activity, i) for the second.
		SortRingActivity a = Robolectric.buildActivity(SortRingActivity.class, intent).setup().visible().get();
		return row(a, i);
	}

	/** Row i of the ring list an activity shows, once it is there. */
	static View row(Activity a, int i) throws InterruptedException {
		// Takes a ListView found in the activity's window.
		ListView list = MainTabsTest.find(a.getWindow().getDecorView(), ListView.class);
		// The child count includes header views. With one header and i = 1 the wait lasts until
		// there are at least 3 children, and child 2 is returned; only rows drawn on screen are
		// children.
		Wait.until(() -> list.getChildCount() > i + list.getHeaderViewsCount());
		return list.getChildAt(i + list.getHeaderViewsCount());
	}

	private static File cached(String name) {
		// The download cache that the tests check, under the music library's cache path.
		return new File(MetaDataUtils.getInstance().readCachePath() + "/Download", name);
	}

	/** Confirms the set-ring dialog a row's ibtn_setring opened (the phone ringtone is checked). */
	private static void confirmSetRing(View row) {
		row.findViewById(R.id.ibtn_setring).performClick();
		// Runs the pending dialog transaction so findFragmentByTag can see it.
		shadowOf(Looper.getMainLooper()).idle();
		// The row's context is its activity, which shows the dialog fragment.
		FragmentActivity a = (FragmentActivity) row.getContext();
		DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		// Confirms with the dialog's default choice.
		dialog.getDialog().findViewById(R.id.btn_cmt).performClick();
	}

	@Test
	public void aPaidRingIsDownloadedAndSetOnlyOnceBoughtAtTheSdk() throws Exception {
		FakeMediaStore.install();
		// Called before the paid path, so the SDK starts from no purchase.
		StandInAccount.reset();
		Context app = RuntimeEnvironment.getApplication();
		View row = row(0);
		confirmSetRing(row);
		// Twenty ticks give an unpaid set time to go wrong, since the absence of a file cannot be
		// waited for.
		for (int i = 0; i < 20; i++) {
			Wait.tick();
		}
		assertFalse(cached("清晨闹钟-陈小雨.mp3").exists());
		assertNull(FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		// The setting flag must be false again after the unpaid attempt.
		assertFalse(SettingEntity.setting);

		// bought: the SDK answers the ring's download URL on the backend stand-in
		StandInAccount.setRingPurchase("1003", RingServer.HOST + "/files/ring3.mp3");
		// The same row's set button again, now that a purchase answers with a URL.
		confirmSetRing(row);
		Wait.until(() -> FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE) != null);
		assertEquals(cached("清晨闹钟-陈小雨.mp3").getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		// The bought file is fetched exactly once.
		assertEquals(1, RingServer.hits("/files/ring3.mp3"));
	}

	@Test
	public void aFreeZoneRingIsDownloadedAndSet() throws Exception {
		FakeMediaStore.install();
		Context app = RuntimeEnvironment.getApplication();
		// as HomeTopFragment opens the free banner 101 (1001, 1003)
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// These are the extras that open HomeSubjectFragment_ on the free subject "101".
		Bundle bundle = new Bundle();
		bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, HomeSubjectFragment_.class.getName());
		bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM, "101");
		bundle.putBoolean(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, true);
		// A bare activity launches it with request code 5, and the captured intent then builds the
		// FragmentViewActivity.
		Utils.launchFragmentViewActivityForResult(main, bundle, 5);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		FragmentViewActivity a = Robolectric.buildActivity(FragmentViewActivity.class, intent).setup().visible().get();
		confirmSetRing(row(a, 1)); // row 0 is the intro
		File file = cached("春暖花开-陈小雨.mp3");
		Wait.until(() -> FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE) != null);
		assertEquals(file.getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		// The cached file has the same length as the served file, so all of its bytes were
		// written.
		assertEquals(ServerRule.served("ring1.mp3").length, file.length());
	}

	@Test
	public void aLocalTypeRingIsDownloadedAndSetAsThePhoneRingtone() throws Exception {
		FakeMediaStore.install();
		Context app = RuntimeEnvironment.getApplication();
		confirmSetRing(row(2)); // 1017, type 0: DiaFragmentLocalMusic, the phone ringtone checked
		File file = cached("门铃-群星.mp3");
		Wait.until(() -> FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE) != null);
		assertEquals(file.getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		// One request for the file behind ring 1017.
		assertEquals(1, RingServer.hits("/files/ring4.mp3"));
		// the purchase is counted with the manifest's channel, the ring's id and name
		MobclickAgent.Event bought = MobclickAgent.getEvents().stream()
				.filter(e -> "buy_local_ringtone_v3".equals(e.name)).reduce((a, b) -> b).get();
		assertEquals("official", bought.attributes.get("chanelId"));
		assertEquals("1017", bought.attributes.get("musicId"));
		assertEquals("门铃", bought.attributes.get("musicName"));
	}

	@Test
	public void aPlayerBroadcastWhileTheListCouldNotLoadLeavesTheScreenRunning() throws Exception {
		// Stopped before the activity is built, so the category list never gets its first page.
		RingServer.stop(); // the server is out of reach: the first page never comes
		SortEntity sort = new SortEntity();
		sort.classId = 3;
		sort.className = "提示音";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortRingActivity.class).putExtra("ring_extra", sort);
		SortRingActivity a = Robolectric.buildActivity(SortRingActivity.class, intent).setup().get();
		// The stop broadcast reaches the activity while its list is still empty.
		a.sendBroadcast(new Intent(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(a)));
		// 300 ms of main looper time lets the broadcast be delivered and handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(a.isFinishing());
	}

	@Test
	public void playPreviewsTheRingAndCountsIt() throws Exception {
		String url = RingServer.HOST + "/files/ring3.mp3";
		// Keeps the token for the unbind at the end.
		ServiceToken token = PlayerBinding.bind(url);
		// The count is read before the tap, so the assertion below checks an increase of exactly
		// one.
		int before = RingServer.playCount("1003");

		row(0).findViewById(R.id.btn_item).performClick();
		// Waits for both the playback and the server's play count, since each comes on its own
		// schedule.
		Wait.until(() -> MusicPlayerUtils.isPlaying() && RingServer.playCount("1003") > before);
		assertTrue(MusicPlayerUtils.isPlaying());
		assertEquals(url, MusicPlayerUtils.getTrack().trackTag.playPath);
		assertEquals(before + 1, RingServer.playCount("1003"));
		// Releases the binding from the start of the test.
		PlayerBinding.unbind(token);
	}

	@Test
	public void likeCollectShareAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Accounts.login(1, ""); // no phone
		View row = row(0);
		// Baseline like count; the assertions below expect exactly one more.
		int likes = RingServer.likeCount("1003");

		// The three taps are issued together, and a single wait below covers their three results.
		row.findViewById(R.id.praise_view).performClick();
		row.findViewById(R.id.ibtn_praise).performClick();
		row.findViewById(R.id.ibtn_download).performClick();
		File file = cached("清晨闹钟-陈小雨.mp3");
		Wait.until(() -> RingServer.likeCount("1003") > likes && "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && file.exists());
		assertEquals(likes + 1, RingServer.likeCount("1003"));
		assertEquals(List.of("1003"), RingServer.favourites(1));
		// The row's own counter shows the new count as text.
		assertEquals(String.valueOf(likes + 1), ((TextView) row.findViewById(R.id.praise_tv)).getText().toString());
		assertTrue(file.exists());

		row.findViewById(R.id.ibtn_share).performClick();
		// Share starts an ACTION_CHOOSER intent, seen through the application's started
		// activities.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

		// the liked row's view, reused for the next ring (1004, not liked), shows it unliked
		ListView list = (ListView) row.getParent();
		assertTrue(((PraiseView) row.findViewById(R.id.praise_view)).isChecked());
		// The adapter is asked for the next ring with the liked row's view as convertView, so it
		// must reset the checked state of a recycled view.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		assertFalse(((PraiseView) reused.findViewById(R.id.praise_view)).isChecked());
		Accounts.logout();
	}

	@Test
	public void detailShowsTheRingAndPlaysItInItsHeader() throws Exception {
		String url = RingServer.HOST + "/files/ring3.mp3";
		ServiceToken token = PlayerBinding.bind(url);
		// The second ring's URL gets a 30000 ms duration and a 10 ms preparation delay in the
		// shadow media player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RingServer.HOST + "/files/ring4.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 10));
		View row = row(0);
		// another ring is played from the list and paused there
		View other = row((Activity) row.getContext(), 1);
		other.findViewById(R.id.btn_item).performClick();
		Wait.until(() -> MusicPlayerUtils.isReady() && MusicPlayerUtils.isPlaying());
		other.findViewById(R.id.stu_player).performClick();
		row.findViewById(R.id.ibtn_comments).performClick();
		// The comments button starts the detail screen, which is built from that intent.
		Intent intent = shadowOf((Activity) row.getContext()).getNextStartedActivity();
		ActivityController<RingDetailActivity_> c = Robolectric.buildActivity(RingDetailActivity_.class, intent).setup();
		Activity a = c.get();
		TextView name = (TextView) a.findViewById(R.id.txvRingName);
		// The detail loads in the background, so this waits for the name before reading it.
		Wait.until(() -> name.getText().length() > 0);
		assertEquals("清晨闹钟", name.getText().toString());
		assertEquals("小雨", ((TextView) a.findViewById(R.id.txvNick)).getText().toString());
		assertEquals("2026-10-15 07:00:00", ((TextView) a.findViewById(R.id.txvRelease)).getText().toString());

		// the header's player button plays the detail's ring, pauses it and plays it again
		a.findViewById(R.id.imgbPlayer).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the ring's 10 ms preparation
		Wait.until(() -> MusicPlayerUtils.isReady() && MusicPlayerUtils.isPlaying());
		assertEquals(url, MusicPlayerUtils.getTrack().trackTag.playPath);
		// Each tap toggles the same ring: pause here, then play again.
		a.findViewById(R.id.imgbPlayer).performClick();
		Wait.await(() -> !MusicPlayerUtils.isPlaying());
		a.findViewById(R.id.imgbPlayer).performClick();
		Wait.await(() -> MusicPlayerUtils.isPlaying());
		assertEquals(url, MusicPlayerUtils.getTrack().trackTag.playPath);
		// left for a moment and back: the button plays the ring again
		c.pause().resume();
		a.findViewById(R.id.imgbPlayer).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Wait.await(() -> MusicPlayerUtils.isReady() && MusicPlayerUtils.isPlaying());
		assertEquals(url, MusicPlayerUtils.getTrack().trackTag.playPath);

		// a pull released at the list's end, the only pull it takes, ends
		PullToRefreshBase list = c.get().getPullToRefreshListView();
		// Not refreshing before the listener runs, so the wait below sees the end of this pull
		// only.
		list.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh(list);
		// The refresh listener is private, so it was read by reflection and called as a released
		// pull would call it; this waits for the refresh to finish.
		Wait.await(() -> !list.isRefreshing());

		Accounts.login(2, ""); // no phone
		// imbD collects the ring for the user logged in just above.
		a.findViewById(R.id.imbD).performClick();
		Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The favourite is stored under user 2.
		assertEquals(List.of("1003"), RingServer.favourites(2));
		Accounts.logout();

		// back to the list, which redraws its rows when the detail's player stops
		c.pause().stop().destroy();
		// One second of main looper time lets the list react to the detail's player stopping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Row 0 of the same list activity still shows its ring's title after the redraw.
		assertEquals("清晨闹钟", ((TextView) row((Activity) row.getContext(), 0).findViewById(R.id.txt_title)).getText().toString());
		PlayerBinding.unbind(token);
	}

	/** RingDetail's set button (ListViewDialogUtils.buildSetRing), the phone ringtone ticked. */
	private static void setFromDetail(Activity a) {
		// imbA opens an AlertDialog, taken from ShadowDialog as the latest one shown.
		a.findViewById(R.id.imbA).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Idling lays out the dialog's list, so child 0 exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) dialog.findViewById(R.id.content);
		// Item 0 is clicked with position 0 and id 0, and then the dialog is confirmed.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		dialog.findViewById(R.id.btn_cmt).performClick();
	}

	@Test
	public void setsADownloadedRingAsThePhoneRingtoneThenFromTheCache() throws Exception {
		FakeMediaStore.install();
		Context app = RuntimeEnvironment.getApplication();
		// Opens the detail for ring 1001 by id, with no list before it.
		Intent intent = RingDetailActivity_.intent(app).ringId("1001").get();
		Activity a = Robolectric.buildActivity(RingDetailActivity_.class, intent).setup().get();
		Wait.until(() -> ((TextView) a.findViewById(R.id.txvRingName)).getText().length() > 0);
		// For this path the cached name carries the ring id.
		File file = cached("春暖花开-1001.mp3");

		setFromDetail(a);
		Wait.until(() -> FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE) != null);
		assertEquals(file.getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		assertEquals(1, RingServer.hits("/files/ring1.mp3"));

		// Clears the ringtone setting, so the second set has to write it again.
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
		setFromDetail(a);
		// Asserted right after the click, with no wait, and with still one request for the file:
		// the second set comes from the cache.
		assertEquals(file.getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));
		assertEquals(1, RingServer.hits("/files/ring1.mp3"));
	}

	@Test
	public void theSvipAllowanceDownloadsPaidRingsFreeTenTimes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission and subscriber id let the app read the id; RingServer counts
		// free downloads per that id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		FakeMediaStore.install();
		StandInAccount.reset();
		Accounts.login(1, ""); // no phone
		// Marks an SVIP with a stored count of "9", so the next set takes the free path.
		GlobalEntity.crbtQuerymonth = true;
		GlobalEntity.ringDownCount = "9";
		View row = row(0);

		confirmSetRing(row);
		// The wait ends when the stored count reads "1", the server's tally for this subscriber,
		// in place of the "9" set above.
		Wait.until(() -> "1".equals(GlobalEntity.ringDownCount));
		assertEquals(1, RingServer.ringDownCount("460001234567890"));
		assertEquals(cached("清晨闹钟-陈小雨.mp3").getPath(), FakeMediaStore.defaultFile(app, RingtoneManager.TYPE_RINGTONE));

		// the allowance used up: the paid path, unpaid at the SDK
		GlobalEntity.ringDownCount = "10";
		// row(1) builds a new list activity and takes its second ring.
		confirmSetRing(row(1));
		for (int i = 0; i < 20; i++) {
			Wait.tick();
		}
		assertFalse(cached("短信提示音-王乐.mp3").exists());
		// Still one: the paid attempt added no free download to the count.
		assertEquals(1, RingServer.ringDownCount("460001234567890"));
		GlobalEntity.crbtQuerymonth = false;
		Accounts.logout();
	}

	@Test
	public void theCpZoneTileOpensTheMonthlyPaidAtTheSdkThenSetsItsRing() throws Exception {
		FakeMediaStore.install();
		StandInAccount.reset();
		// The CP monthly purchase succeeds at the SDK in this test.
		StandInAccount.setCpMonthly(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Opens the second tab through its button and finds the tab's grid.
		GridView grid = MainTabsTest.find(MainTabsTest.tab(main, R.id.rdbB, "Tab2").getView(), GridView.class);
		Wait.until(() -> grid.getCount() > 0);
		grid.performItemClick(null, 0, 0); // the manifest's cp_list_id makes the first tile the CP zone
		// Kept as a controller so the activity can be recreated below.
		ActivityController<SortRingActivity> c = Robolectric.buildActivity(SortRingActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
		assertEquals(c.get().getString(R.string.cp_zone_name), c.get().getTitle());
		confirmSetRing(row(c.get(), 0)); // row 0 "claim all free" is checked
		c.recreate(); // turned while the SDK answers
		// After recreate the controller holds a new instance, which the rest of the test must use.
		SortRingActivity a = c.get();
		// The CP query flag turns true once the monthly is open.
		Wait.until(() -> GlobalEntity.cpQuery);
		assertEquals(a.getString(R.string.cp_open_success), ShadowToast.getTextOfLatestToast());

		confirmSetRing(row(a, 0)); // with the monthly, row 0 is the phone ringtone
		Wait.until(() -> FakeMediaStore.defaultFile(a, RingtoneManager.TYPE_RINGTONE) != null);
		// Reset before the assertion, so a failure below does not leave the flag set.
		GlobalEntity.cpQuery = false;
		StandInAccount.reset(); // the opened monthly would answer a later start's cp/query
		assertEquals(cached("专区铃声-群星.mp3").getPath(), FakeMediaStore.defaultFile(a, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void theCpZoneUnpaidAtTheSdkNeitherOpensTheMonthlyNorSetsARing() throws Exception {
		FakeMediaStore.install();
		StandInAccount.reset();
		// a category whose name ends in 专区 is the CP zone: its rows open DiaFragmentCpMonthly
		SortEntity sort = new SortEntity();
		sort.classId = 3;
		sort.className = "咪咕专区";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortRingActivity.class).putExtra("ring_extra", sort);
		SortRingActivity a = Robolectric.buildActivity(SortRingActivity.class, intent).setup().visible().get();
		confirmSetRing(row(a, 0)); // row 0 "claim all free" is checked
		// Waits for any toast, then checks that it is the payment error.
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
		assertFalse(GlobalEntity.cpQuery);

		// Set before the second confirm so that it takes the SVIP path.
		GlobalEntity.crbtQuerymonth = true;
		// The "dialog" fragment is still there after the failed payment, and its list is reused.
		Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		((ListView) dialog.findViewById(R.id.content)).performItemClick(null, 1, 1); // the phone ringtone
		dialog.findViewById(R.id.btn_cmt).performClick();
		// Waits for the setting flag to clear, after which no file and no ringtone may exist.
		Wait.until(() -> !SettingEntity.setting);
		GlobalEntity.crbtQuerymonth = false;
		assertFalse(cached("清晨闹钟-陈小雨.mp3").exists());
		assertNull(FakeMediaStore.defaultFile(a, RingtoneManager.TYPE_RINGTONE));
	}
}
