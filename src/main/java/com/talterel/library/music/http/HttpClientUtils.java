/*
 * Builds Apache HttpClient instances with fixed connect and read timeouts and a package/version
 * User-Agent, and pulls a download file name from a response header. MutualType names the two
 * request kinds that callers choose between.
 */
package com.talterel.library.music.http;

import android.content.Context;
import android.content.pm.PackageManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HttpClient 工具
 */
public class HttpClientUtils {

	/** 连接超时 */
	private static final int CONNECTION_TIMEOUT = 20 * 1000;
	/** 读取超时 */
	private static final int SO_TIMEOUT = 30 * 1000;

	/**
	 * 请求类型
	 */
	public enum MutualType {
		GET, POST
	}

	/**
	 * 建立带超时设置的 HttpClient, User-Agent 为 包名/版本名
	 */
	@SuppressWarnings("deprecation")
	public static HttpClient buildHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		// If the package lookup fails, the version stays "" and the User-Agent ends with "/".
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		HttpProtocolParams.setUserAgent(params, context.getPackageName() + "/" + version);
		return new DefaultHttpClient(params);
	}

	/**
	 * 从 Content-Disposition 头取文件名, 例如 attachment; filename="a.mp3" 得到 "a.mp3"(引号由调用者去掉); 没有时为 null
	 */
	public static String getHeaderFileName(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Disposition");
		if (header == null) {
			return null;
		}
		String value = header.getValue();
		// The parameter name is found case-insensitively; its value runs to the next ';', so
		// "attachment; filename=b.mp3; size=3" gives "b.mp3".
		int start = value.toLowerCase().indexOf("filename=");
		if (start == -1) {
			return null;
		}
		String fileName = value.substring(start + "filename=".length());
		int end = fileName.indexOf(';');
		return (end == -1 ? fileName : fileName.substring(0, end)).trim();
	}
}
