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

	/** One statistics event: kind is resume, pause, pageStart, pageEnd or event. */
	public static class Event {
		public final String kind;
		public final String name;
		public final Map<String, String> attributes;

		Event(String kind, String name, Map<String, String> attributes) {
			this.kind = kind;
			this.name = name;
			this.attributes = attributes;
		}
	}

	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private static boolean activityDurationTrack = true;

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void onResume(Context context) {
		events.add(new Event("resume", context.getClass().getName(), null));
	}

	public static void onPause(Context context) {
		events.add(new Event("pause", context.getClass().getName(), null));
	}

	public static void onPageStart(String page) {
		events.add(new Event("pageStart", page, null));
	}

	public static void onPageEnd(String page) {
		events.add(new Event("pageEnd", page, null));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		events.add(new Event("event", eventId, new HashMap<String, String>(map)));
	}

	/** The events kept so far, oldest first (a copy). */
	public static List<Event> getEvents() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

}
