/*
 * Launches the app under Robolectric and reports what ends up on screen. start resolves the
 * launcher activity; follow builds it and each activity it starts in turn; settle runs the looper
 * until the visible texts stop changing; then every window's texts and a composited picture are
 * written out. loop is the shared step: real sleep for background threads plus 20 ms of looper
 * time. ServerRule keeps RingServer running for the whole run.
 */
package com.talterel.ring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "## Start"), not a test: Robolectric is the host of the app. With the backend stand-in
 * on 127.0.0.1 it launches the manifest's launcher activity, follows the activities it starts until one stays,
 * then prints the texts visible on the screen (that activity's window and any dialog above it) and writes the
 * screen's picture to target/start-screen.png (720 x 1280).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * The configured 360 x 640 dp at xhdpi, where one dp is two pixels.
	 */
	private static final int W = 720, H = 1280;

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity answering MAIN/LAUNCHER in this package; get(0) throws if there
		// is none.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Activity screen = follow(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		settle();
		System.out.println("Screen: " + screen.getClass().getName());
		for (View window : windows()) {
			for (String text : visibleTexts(window)) {
				System.out.println("  " + text);
			}
		}
		File png = new File("target/start-screen.png");
		draw(png);
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	/** Starts the activity and each one it goes on to start, until one stays for 10 s; finished ones are destroyed. */
	private static Activity follow(Intent intent) throws Exception {
		while (true) {
			// The class is loaded from the intent's component, so every followed intent must name
			// one.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
			Activity activity = controller.get();
			System.out.println("Started: " + cls.getName());
			Intent next = null;
			// 500 turns of 20 ms give the 10 s wait; the first recorded start ends it early.
			for (int i = 0; i < 500 && next == null; i++) {
				loop();
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				return activity;
			}
			// An activity that started another without finishing stays alive beneath it, and its
			// window stays in the window list.
			if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
			intent = next;
		}
	}

	/** Runs the main looper until the visible texts have not changed for 1 s (10 s at most). */
	private static void settle() throws Exception {
		List<String> last = null;
		// same counts turns in a row with unchanged texts and drops to 0 on any change: 50 turns
		// of 20 ms make the 1 s, 500 turns the 10 s cap.
		for (int i = 0, same = 0; i < 500 && same < 50; i++) {
			loop();
			List<String> now = new ArrayList<String>();
			for (View window : windows()) {
				now.addAll(visibleTexts(window));
			}
			// last starts as null, so the first turn always counts as a change.
			same = now.equals(last) ? same + 1 : 0;
			last = now;
		}
	}

	/** 20 ms pass, for the app's threads and for the main looper's clock (delayed messages). */
	private static void loop() throws InterruptedException {
		// The real sleep gives background threads wall-clock time; idleFor then advances the
		// paused looper's clock and runs what falls due.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** The app's windows from the bottom up: the activity's, then its dialogs. */
	private static List<View> windows() {
		// Read from the framework's global window list, so dialogs opened by the activity are
		// included.
		return WindowManagerGlobal.getInstance().getWindowViews();
	}

	private static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Skips, with its whole subtree, a view hidden itself or through an ancestor, or one with
		// no area on screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines become spaces so each text prints, and compares, as one line.
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Composes the windows as the screen shows them: a full-screen one at the top left, the others centred, with one dim
	 * under the top window that asks for it (as Android dims). */
	private static void draw(File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		View dimmed = null;
		for (View root : windows()) {
			// The last dimming window in list order wins, so at most one dim is drawn, under the
			// topmost window that asks for it.
			if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				dimmed = root;
			}
		}
		for (View root : windows()) {
			if (root == dimmed) {
				// Painted over everything drawn so far, just before the dimming window: a
				// dimAmount of 0.6 gives alpha 153.
				canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) root.getLayoutParams()).dimAmount), 0, 0, 0));
			}
			canvas.save();
			// A full-screen window gets offset 0; a 600 x 400 dialog is moved by (60, 440) to the
			// centre.
			canvas.translate((W - root.getWidth()) / 2f, (H - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
