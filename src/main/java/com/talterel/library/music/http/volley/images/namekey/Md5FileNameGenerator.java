/*
 * Turns a cache key into a file name: the MD5 digest of the key's UTF-8 bytes, written as 32
 * lowercase hex characters.
 */
package com.talterel.library.music.http.volley.images.namekey;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以MD5(十六进制)作为缓存文件名
 */
public class Md5FileNameGenerator {

	public String generate(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking gives the unsigned value 0..255, so each byte becomes exactly two
				// digits, e.g. 10 becomes 0a.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
