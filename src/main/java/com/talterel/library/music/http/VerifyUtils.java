/*
 * Trims a URL and encodes its spaces; null passes through unchanged.
 */
package com.talterel.library.music.http;

/**
 * 地址校验
 */
public class VerifyUtils {

	/**
	 * 把地址中的空格编码为 %20, 例如 "a b.mp3" 变为 "a%20b.mp3"
	 */
	public static String replaceAll(String url) {
		return url == null ? null : url.trim().replaceAll(" ", "%20");
	}
}
