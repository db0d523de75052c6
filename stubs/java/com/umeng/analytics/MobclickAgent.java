/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which can't be had
 * here: it sends nothing and only keeps, in order, the statistics events it is given.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** One statistics event: an activity's class name (resume, pause), a page's name, or an event id with its map. */
	public static class Event {
		public final String name;
		public final Map<String, String> attributes;

		Event(String name, Map<String, String> attributes) {
			this.name = name;
			this.attributes = attributes;
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	/**
	 * Ignores its argument here, whereas in the Umeng SDK it switches automatic per-activity page
	 * tracking on or off.
	 */
	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
		events.add(new Event(context.getClass().getName(), null));
	}

	public static void onPause(Context context) {
		events.add(new Event(context.getClass().getName(), null));
	}

	public static void onPageStart(String page) {
		events.add(new Event(page, null));
	}

	public static void onPageEnd(String page) {
		events.add(new Event(page, null));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		events.add(new Event(eventId, new HashMap<String, String>(map)));
	}

	/** The events kept so far, oldest first (a copy). */
	public static List<Event> getEvents() {
		// The Umeng SDK has no such method; only this stub hands back what it was given.
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

}
