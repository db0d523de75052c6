/*
 * Holds the single app-wide Volley queue; init must run before getRequestQueue, which returns null
 * until then, and each init call replaces the queue.
 */
package com.talterel.library.music.http.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 持有应用唯一的Volley请求队列
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
