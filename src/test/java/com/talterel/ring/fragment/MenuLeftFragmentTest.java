/*
 * Tests the left drawer menu of MainActivity against the ring server: guest and logged-in display,
 * avatar upload from a cropped camera photo, the favourites page and the downloaded-rings page.
 * Each test starts and ends logged out, logs in through login when it needs a user and then builds
 * the activity with openMenu, which finds the drawer fragment. Pages the drawer starts are built
 * from the started intent and checked through their list adapters.
 */
package com.talterel.ring.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.activity.FakeMediaStore;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.activity.MyPraiseActivity;
import com.talterel.ring.activity.MyRingActivity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.user.Accounts;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private MainActivity main;
	private MenuLeftFragment menu;

	@Before
	public void start() throws Exception {
		Accounts.logout();
		// Logout completes asynchronously, so the test waits until the user offer reports no login
		// before it begins.
		Wait.await(() -> !UserOfferUtils.getInstance().isLogin());
	}

	private static void login() throws Exception {
		Accounts.login(1, "13800000001");
		// Login also completes asynchronously; callers rely on the user info being present once
		// this returns.
		Wait.await(() -> UserOfferUtils.getInstance().isLogin());
	}

	private void openMenu() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = (MenuLeftFragment) main.getSupportFragmentManager().findFragmentById(R.id.id_layout_menu_left);
	}

	@After
	public void stop() {
		Accounts.logout();
	}

	private TextView name() {
		return (TextView) menu.getView().findViewById(R.id.txvUserName);
	}

	private Bitmap avatar() {
		Drawable picture = ((ImageView) menu.getView().findViewById(R.id.imvAvatar)).getDrawable();
		// Null unless the avatar view holds a BitmapDrawable, so a drawable of another type counts
		// as no avatar.
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
	}

	private static void pick(Dialog dialog, int position) {
		// The dialog's content frame holds the choice list as its first child, and the click
		// selects the given position on it.
		ListView list = (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, position, position);
	}

	@Test
	public void showsTheUserAfterLoginAndTheGuestAfterLogOut() throws Exception {
		openMenu();
		assertEquals("点击登录", name().getText().toString());
		login();
		// The avatar URL is set on the user info before the login event is posted, so it is in
		// place when the drawer reacts to the event.
		UserOfferUtils.getInstance().getUserInfo().avatar = RingServer.HOST + "/files/avatar.png";
		EventBus.getDefault().post(new BaseEvent(UserCenterLogInFragment.EVENT_LOGIN));
		assertEquals("138*****001", name().getText().toString());
		// the image loader hands its pictures over 100 ms late
		Wait.await(() -> {
			// Each poll advances the main looper by 100 ms so the loader's delayed hand-over can
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return avatar() != null;
		});

		menu.getView().findViewById(R.id.btnLogOut).performClick();
		// The name and image revert at once on log out, while the user info is dropped later,
		// hence the wait at the end.
		assertEquals("点击登录", name().getText().toString());
		assertNull(avatar());
		Wait.await(() -> UserOfferUtils.getInstance().getUserInfo() == null);
	}

	@Test
	public void uploadsTheCroppedCameraPhotoAsTheAvatar() throws Exception {
		login();
		openMenu();
		// a crop app on the device
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = main.getPackageName();
		crop.activityInfo.name = "CropActivity";
		crop.activityInfo.applicationInfo = main.getApplicationInfo();
		// The resolve info makes CropActivity answer the crop action for image data, which the
		// assertion on the started crop intent depends on.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP")
				.setDataAndType(Uri.parse("file://"), "image/*"), crop);

		menu.getView().findViewById(R.id.imvAvatar).performClick();
		// The first entry of the avatar dialog starts the camera; after its OK result a dialog is
		// shown again, and its first entry leads to the crop intent.
		pick(ShadowDialog.getLatestDialog(), 0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		pick(ShadowDialog.getLatestDialog(), 0);
		Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("CropActivity", cropIntent.getComponent().getClassName());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries a 200 by 200 bitmap in the data extra.
		shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// The avatar URL moves under /files/avatar-1- once the upload is done; String.valueOf
		// keeps a null avatar from failing the check.
		Wait.await(() -> String.valueOf(UserOfferUtils.getInstance().getUserInfo().avatar).contains("/files/avatar-1-"));
		byte[] stored = RingServer.upload(UserOfferUtils.getInstance().getUserInfo().avatar);
		// Bytes 1 to 3 of a PNG file spell PNG, so this confirms the uploaded bytes are a PNG
		// image.
		assertEquals("PNG", new String(stored, 1, 3, "ISO-8859-1"));
	}

	@Test
	public void favouritesListAndUncollect() throws Exception {
		login();
		openMenu();
		// 收藏两首 through the rows' collect call
		for (String toneId : new String[] { "1001", "1003" }) {
			// Each collect call is awaited on the server before the next one, so the favourites
			// page later finds both.
			Utils.sendPraise(main, 1, 0, toneId, null);
			Wait.await(() -> RingServer.favourites(1).contains(toneId));
		}

		openFromGrid(R.drawable.myprefer);
		Activity praise = Robolectric.buildActivity(MyPraiseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshActionSlideExpandableListView) praise.findViewById(R.id.praise_list)).getRefreshableView();
		Wait.await(() -> list.getAdapter().getCount() == 2);
		// Row 0 is built straight from the adapter and shows the title of the first favourite.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("春暖花开", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());

		row.findViewById(R.id.ibtn_delete).performClick();
		// The row leaves the adapter at once, while the removal on the server is awaited
		// separately.
		assertEquals(1, list.getAdapter().getCount());
		Wait.await(() -> RingServer.favourites(1).size() == 1);
		assertEquals("[1003]", RingServer.favourites(1).toString());
	}

	private static void addSong(File file) {
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("title", file.getName().replace(".mp3", ""));
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	@Test
	public void myRingsListsTheDownloadedRingAndDeletesIt() throws Exception {
		// Two songs go into the media store, one under the cache Download folder and one under
		// Music, and the page must list only the first.
		FakeMediaStore.install();
		File ring = new File(MetaDataUtils.getInstance().readCachePath() + "/Download", "春暖花开-小雨.mp3");
		ring.getParentFile().mkdirs();
		ring.createNewFile();
		addSong(ring);
		addSong(new File("/sdcard/Music/other.mp3"));
		openMenu();
		openFromGrid(R.drawable.profile_ring);
		Activity mine = Robolectric.buildActivity(MyRingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.tone_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("春暖花开", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		// The file name splits at the dash: the part before it is the title and the part after it,
		// without .mp3, is the message line.
		assertEquals("小雨", ((TextView) row.findViewById(R.id.txt_msg)).getText().toString());

		row.findViewById(R.id.ibtn_delete).performClick();
		// Deleting the row removes the file from disk as well as the row from the adapter.
		assertFalse(ring.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	void openFromGrid(int icon) {
		GridView grid = (GridView) menu.getView().findViewById(R.id.grid);
		// Entries are matched by item id, which equals the drawable id of their icon; the click
		// passes that id, and fail ends the test when no entry has it.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItemId(i) == icon) {
				grid.performItemClick(null, i, icon);
				return;
			}
		}
		fail("no grid entry " + icon);
	}
}
