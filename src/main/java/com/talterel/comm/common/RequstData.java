/*
 * Carries one request's URL, body bytes, string form and parameter list as public, mutable fields.
 */
package com.talterel.comm.common;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RequstData {
	public String url;
	public byte[] requestStringBytes;
	// 拼接后的请求数据
	public ArrayList<NameValuePair> parameters;
	public String requestStr;

	public void handleData(String sData) {
	}
}
