/*
 * Checks that Utils.loadUrl starts ToolsWebActivity with an intent that, once the activity is
 * built from it, loads the given page in appView, and that sendJavascript loads its argument as a
 * javascript: URL.
 */
package com.talterel.library.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talterel.ring.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsWebActivityTest {

	@Test
	public void opensThePageThatUtilsLoadUrlPasses() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.loadUrl(from, "http://127.0.0.1:18080/help.html");
		// Robolectric records a started activity without launching it, so the intent is taken back
		// and the activity is built from it by hand.
		Intent started = shadowOf(from).getNextStartedActivity();

		ToolsWebActivity web = Robolectric.buildActivity(ToolsWebActivity.class, started).setup().get();
		assertEquals("http://127.0.0.1:18080/help.html", shadowOf(web.appView).getLastLoadedUrl());

		web.sendJavascript("play()");
		assertEquals("javascript:play()", shadowOf(web.appView).getLastLoadedUrl());
	}
}
