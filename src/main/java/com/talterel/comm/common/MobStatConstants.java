/*
 * Shared statistics settings: fixed endpoint paths plus static values that any code can reassign
 * at runtime.
 */
package com.talterel.comm.common;

public class MobStatConstants {

	public static boolean DebugMode = true;
	public static final String registerUrl = "/mobstat/register";
	public static final String updataUrl = "/mobstat/getApplicationUpdate";
	public static final String eventUrl = "/mobstat/EventLog";
	public static final String errorUrl = "/mobstat/ErrorLog";
	public static final String activityUrl = "/mobstat/ActivityLog";
	public static final String uploadUrl = "/mobstat/uploadLog";
	public static final String clientDataUrl = "/mobstat/ClientData";
	public static final String onlineConfigUrl = "/mobstat/getOnlineConfiguration";
	public static String preUrl = "";
	/**
	 * Final, so every block synchronizing on it uses the same monitor.
	 */
	public static final Object saveOnlineConfigMutex = new Object();

	/**
	 * 30000 ms is 30 seconds; not final, so it can be changed at runtime.
	 */
	public static long kContinueSessionMillis = 30000L;

}
