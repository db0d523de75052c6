/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the music platform knows of this phone's user: registration, purchases, subscriptions and the CRBT
 * tone box. It starts unregistered, unpaid and not ordered, with an empty tone box. The app only registers
 * (InitCmmInterface.initCmmEnv), cancels, and changes its own box (set default, delete); only a test's own
 * call of the setters below makes anything paid (CRBT opening, orders and gifts, a ring, the CP monthly package)
 * or gives another number a current tone.
 */
public final class StandInAccount {

	static final String OK = "000000";
	/** 业务未订购: what every unpaid / not ordered answer carries */
	static final String NOT_ORDERED = "302001";
	static final String NOT_ORDERED_MSG = "业务未订购";
	private static final String NO_USER = "301001";
	private static final String NO_PRODUCT = "308001";
	private static final String NO_DEFAULT_TONE = "999016";
	private static final String NO_SERVICE = "302003";

	private static boolean sdkReady;
	private static boolean registered;
	private static boolean crbtOpen;
	private static boolean crbtPurchase;
	private static boolean crbtMonthly;
	/** download URL of each bought ring, by musicId */
	private static final Map<String, String> rings = new HashMap<String, String>();
	private static boolean cpPurchase;
	private static boolean cpOpen;
	/** current tone of other numbers, by number */
	private static final Map<String, ToneInfo> numberTones = new HashMap<String, ToneInfo>();
	/** tone id and receiving number of each gift that went through */
	private static final List<String[]> gifts = new ArrayList<String[]>();
	private static String memLevel = "1";
	private static final List<ToneInfo> box = new ArrayList<ToneInfo>();
	private static String defaultToneId;

	private StandInAccount() {
	}

	/** Back to the start: SDK not initialised, unregistered, nothing paid or ordered, empty box. */
	public static synchronized void reset() {
		sdkReady = false;
		registered = false;
		crbtOpen = false;
		crbtPurchase = false;
		crbtMonthly = false;
		rings.clear();
		cpPurchase = false;
		cpOpen = false;
		numberTones.clear();
		gifts.clear();
		memLevel = "1";
		box.clear();
		defaultToneId = null;
	}

	/** Test only: the CRBT (ring-back tone) service is opened. */
	public static synchronized void setCrbtOpen(boolean open) {
		crbtOpen = open;
	}

	/** Test only: CRBT orders are paid: opening the service, ordering a tone into the box, giving a tone. */
	public static synchronized void setCrbtPurchase(boolean paid) {
		crbtPurchase = paid;
	}

	/** Test only: the CRBT monthly package (彩铃包月) is ordered. */
	public static synchronized void setCrbtMonthly(boolean ordered) {
		crbtMonthly = ordered;
	}

	/** Test only: the ring musicId is bought; buying it answers downUrl (its file on the backend stand-in). */
	public static synchronized void setRingPurchase(String musicId, String downUrl) {
		rings.put(musicId, downUrl);
	}

	/** Test only: the CP monthly package (专区包月) is paid: opening it goes through. */
	public static synchronized void setCpMonthly(boolean paid) {
		cpPurchase = paid;
	}

	/** Test only: the number msisdn has tone as its current ring-back tone (crbt/msisdn/query). */
	public static synchronized void setNumberTone(String msisdn, ToneInfo tone) {
		numberTones.put(msisdn, tone);
	}

	/** The numbers the tone toneId was given to (crbt/present), in order. */
	public static synchronized List<String> giftsOf(String toneId) {
		List<String> numbers = new ArrayList<String>();
		for (String[] gift : gifts) {
			if (gift[0].equals(toneId)) {
				numbers.add(gift[1]);
			}
		}
		return numbers;
	}

	/** Test only: the member level user/query reports ("1", ordinary, at start). */
	public static synchronized void setMemLevel(String level) {
		memLevel = level;
	}

	/** Test only: a tone bought into the CRBT box. */
	public static synchronized void addBoxTone(ToneInfo tone) {
		box.add(tone);
	}

	// ---- what the SDK's classes ask ----

	/** Hands an order's result to the callback on the main thread, as the SDK's order screen does. */
	static void post(final OrderResult result, final CMMusicCallback<OrderResult> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(result);
			}
		});
	}

	/** InitCmmInterface.initSDK / exitApp */
	public static synchronized void setSdkReady(boolean ready) {
		sdkReady = ready;
	}

	/** InitCmmInterface.initCmmEnv: registering this phone's user is free. */
	public static synchronized void register() {
		registered = true;
	}

	/** InitCmmInterface.initCheck: the SDK is initialised and the user registered. */
	public static synchronized boolean isReadyAndRegistered() {
		return sdkReady && registered;
	}

	/** Buying a ring (振铃): its download URL once a test bought it, else unpaid. */
	static synchronized OrderResult orderRing(String musicId) {
		if (!rings.containsKey(musicId)) {
			return new OrderResult(NOT_ORDERED, NOT_ORDERED_MSG, null, null);
		}
		return new OrderResult(OK, "订购成功", null, rings.get(musicId));
	}

	/** Opening the CP monthly package: goes through only when a test set it paid. */
	static synchronized OrderResult openCpMonth(String serviceId) {
		// serviceId is ignored. Any id opens the single CP package a test set paid, and once
		// opened, cp/query answers ordered for every request.
		if (!cpPurchase) {
			return new OrderResult(NOT_ORDERED, NOT_ORDERED_MSG, null, null);
		}
		cpOpen = true;
		return new OrderResult(OK, "开通成功", null, null);
	}

	/** A CP ring's download URL, bought apart from the monthly package: unpaid. */
	static synchronized OrderResult cpRing(String serviceId, String musicId) {
		return new OrderResult(NOT_ORDERED, NOT_ORDERED_MSG, null, null);
	}

	/**
	 * The platform's XML answer to a query (path under sdkServer/1.0/, request XML), in the form the cmmee
	 * result classes read: &lt;response&gt;&lt;resCode/&gt;&lt;resMsg/&gt;[&lt;ToneInfo&gt;...|&lt;UserInfo&gt;...]&lt;/response&gt;.
	 */
	public static synchronized String answer(String path, String request) {
		StringBuilder xml = new StringBuilder();
		if (!registered) {
			result(xml, NO_USER, "用户不存在");
		} else if (path.equals("user/query")) {
			result(xml, OK, "成功");
			xml.append("<UserInfo>");
			element(xml, "memLevel", memLevel);
			xml.append("</UserInfo>");
		} else if (path.equals("cp/query") && cpOpen) {
			result(xml, OK, "已订购");
		} else if (path.equals("cp/query") || path.equals("cp/cancel")) {
			result(xml, NOT_ORDERED, NOT_ORDERED_MSG);
		} else if (!path.startsWith("crbt/")) {
			result(xml, NO_SERVICE, "业务不存在");
		} else if (path.equals("crbt/querymonth")) {
			if (crbtMonthly) {
				result(xml, OK, "已订购");
			} else {
				result(xml, NOT_ORDERED, NOT_ORDERED_MSG);
			}
		} else if (path.equals("crbt/open") || path.equals("crbt/present")) {
			// both are charged to this user: they go through only when paid
			if (!crbtPurchase) {
				result(xml, NOT_ORDERED, NOT_ORDERED_MSG);
			} else if (path.equals("crbt/open")) {
				crbtOpen = true;
				addToBox(value(request, "musicId"));
				result(xml, OK, "开通成功");
			} else {
				gifts.add(new String[] { value(request, "musicId"), value(request, "receivemdn") });
				result(xml, OK, "赠送成功");
			}
		} else if (!crbtOpen) {
			result(xml, NOT_ORDERED, NOT_ORDERED_MSG);
		} else if (path.equals("crbt/open/check")) {
			result(xml, OK, "已开通彩铃业务");
		} else if (path.equals("crbt/order")) {
			if (crbtPurchase) {
				addToBox(value(request, "musicId"));
				result(xml, OK, "订购成功");
			} else {
				result(xml, NOT_ORDERED, NOT_ORDERED_MSG);
			}
		} else if (path.equals("crbt/box/query")) {
			result(xml, OK, "成功");
			for (ToneInfo tone : box) {
				tone(xml, tone);
			}
		} else if (path.equals("crbt/msisdn/query")) {
			// this user's own current tone, or another number's that a test gave it
			String msisdn = value(request, "MSISDN");
			// An empty or missing MSISDN asks for this user's own tone, which is the box tone last
			// set as default. Any other number has a tone only if setNumberTone gave it one, and
			// otherwise gets 999016.
			ToneInfo current = msisdn.length() > 0 ? numberTones.get(msisdn)
					: defaultToneId == null ? null : findBoxTone(defaultToneId);
			if (current != null) {
				result(xml, OK, "成功");
				tone(xml, current);
			} else {
				result(xml, NO_DEFAULT_TONE, "该用户无默认彩铃");
			}
		} else if (path.equals("crbt/box/default") || path.equals("crbt/box/delete")) {
			String crbtId = value(request, "crbtId");
			ToneInfo tone = findBoxTone(crbtId);
			if (tone == null) {
				result(xml, NO_PRODUCT, "产品不存在");
			} else if (path.equals("crbt/box/default")) {
				defaultToneId = crbtId;
				result(xml, OK, "设置成功");
			} else {
				box.remove(tone);
				if (crbtId.equals(defaultToneId)) {
					defaultToneId = null;
				}
				result(xml, OK, "删除成功");
			}
		} else {
			result(xml, NO_SERVICE, "业务不存在");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xml + "</response>";
	}

	private static void result(StringBuilder xml, String code, String msg) {
		element(xml, "resCode", code);
		element(xml, "resMsg", msg);
	}

	private static void tone(StringBuilder xml, ToneInfo tone) {
		xml.append("<ToneInfo>");
		element(xml, "toneID", tone.getToneID());
		element(xml, "toneName", tone.getToneName());
		element(xml, "singerName", tone.getSingerName());
		element(xml, "price", tone.getPrice());
		element(xml, "toneValidDay", tone.getToneValidDay());
		element(xml, "info", tone.getInfo());
		element(xml, "tonePreListenAddress", tone.getTonePreListenAddress());
		xml.append("</ToneInfo>");
	}

	private static void element(StringBuilder xml, String name, String text) {
		if (text == null) {
			return;
		}
		// Null values are left out entirely rather than written as empty elements. &, < and > are
		// escaped so that the answer stays well-formed XML.
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	/** The text of an element of the request XML, "" when it has none. */
	private static String value(String request, String name) {
		if (request == null) {
			return "";
		}
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(request);
		return m.find() ? m.group(1).trim() : "";
	}

	/** An ordered tone goes into the box once; only its id is known here. */
	private static void addToBox(String toneId) {
		if (toneId.length() > 0 && findBoxTone(toneId) == null) {
			// A tone ordered here enters the box with only its id. Its name, singer, price and the
			// rest are null, so crbt/box/query returns just a toneID for it.
			box.add(new ToneInfo(toneId, null, null, null, null, null, null));
		}
	}

	private static ToneInfo findBoxTone(String toneId) {
		for (ToneInfo tone : box) {
			if (tone.getToneID() != null && tone.getToneID().equals(toneId)) {
				return tone;
			}
		}
		return null;
	}
}
