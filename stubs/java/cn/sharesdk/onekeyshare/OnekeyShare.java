/*
 * Stand-in for Mob's ShareSDK OnekeyShare module, which can't be had here (not served by any registry).
 * show hands the title and URL on to Android's own share (an ACTION_SEND chooser) instead of the SDK's
 * platform grid.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String url;

	/** Android's share authorises nothing itself: the chosen app does, so SSO is never used here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The text share carries no image. */
	public void setImageUrl(String imageUrl) {
	}

	/** Opens Android's share chooser with the title as subject and "title\nURL" as text. */
	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, link == null ? title : title + "\n" + link);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
