/*
 * Holds a user's name, membership level and email, built from JSON through two parsers and written
 * back out as JSON.
 */
package com.talterel.cmmusic.common.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private String username;			//用户名
	private String memLevel;			//会员
	private String email;				//邮件
	
	/**
	 * memLevel is kept as the raw string, so compare it with these codes as strings, not numbers.
	 */
	public static final String NON_MEM	= "0";		//不是会员
	public static final String ORDINARY_MEM = "1";		//普通会员
	public static final String SENIOR_MEM = "2";		//高级会员
	public static final String SPECIAL_MEM = "3";		//特级会员
	
	/**
	 * Returns null when the text is not valid JSON, unlike the JSONObject overload, which returns
	 * an object even when keys are missing.
	 */
	public static UserInfo toObject(String jsonStr) {
		UserInfo userInfo = null;
		try {
			JSONObject object = new JSONObject(jsonStr);
			userInfo = UserInfo.toObject(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	public static UserInfo toObject(JSONObject json) {
		UserInfo userInfo = new UserInfo();
		try {
			// email is read first, so a missing email leaves all three fields null; a missing
			// userName still keeps email and memLevel.
			userInfo.setEmail(json.getString("email"));
			userInfo.setMemLevel(json.getString("memLevel"));
			userInfo.setUsername(json.getString("userName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMemLevel() {
		return memLevel;
	}
	public void setMemLevel(String memLevel) {
		this.memLevel = memLevel;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("memLevel", memLevel);
			jsonObject.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
