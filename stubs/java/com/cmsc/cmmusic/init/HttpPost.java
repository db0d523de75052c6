/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

import com.cmsc.cmmusic.common.StandInAccount;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class HttpPost {

	/**
	 * Posts a query (url ending in sdkServer/1.0/&lt;path&gt;, request XML) to the music platform. Here nothing
	 * is sent: StandInAccount answers it, as UTF-8 XML.
	 */
	public static InputStream httpConnection1(Context context, String url, String body) {
		String marker = "/sdkServer/1.0/";
		int at = url.indexOf(marker);
		String path = at < 0 ? url : url.substring(at + marker.length());
		return new ByteArrayInputStream(StandInAccount.answer(path, body).getBytes(Charset.forName("UTF-8")));
	}
}
