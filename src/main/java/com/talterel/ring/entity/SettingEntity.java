/*
 * Static settings values shared app-wide; musicId starts at "-1" until assigned.
 */
package com.talterel.ring.entity;

public class SettingEntity {
	/**设置管理*/
	public static boolean setting;
	
	/**按键时获取对应的ID歌曲*/
	public static String musicId = "-1";
}
