/*
 * Carries one ring tone's details as plain strings, filled through setters and read back through
 * getters or as one JSON text. toString builds a fresh JSONObject from all ten fields on every
 * call, so its output always reflects the latest setter values. The name initials and the tone
 * type have setters but no getters, so toString is the only way those three values leave the
 * object. Every value is stored exactly as given: nothing is trimmed, parsed or checked, so a
 * price or validity period that is not numeric passes through unchanged.
 */
package com.talterel.cmmusic.common.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CRBT tone as strings; price is in fen and kept as text. toString emits the fields as a JSON
 * object.
 */
public class ToneInfo {
	private String toneID;					//铃音id
	private String toneName;				//铃音名称
	private String toneNameLetter;			//铃音名称首字母
	private String singerName;				//歌手名
	private String singerNameLetter;		//歌手名首字母
	/**
	 * Kept as text in the smallest currency unit, so "200" means 2 of the main unit; callers that
	 * need arithmetic must parse it themselves.
	 */
	private String price;					//价格(分)
	private String toneValidDay;			//有效期
	private String info;					//描述
	private String tonePreListenAddress;	//试听地址
	private String toneType;				//铃音类型

	public String getToneID() {
		return toneID;
	}

	public void setToneID(String toneID) {
		this.toneID = toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public void setToneNameLetter(String toneNameLetter) {
		this.toneNameLetter = toneNameLetter;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSingerNameLetter(String singerNameLetter) {
		this.singerNameLetter = singerNameLetter;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getToneValidDay() {
		return toneValidDay;
	}

	public void setToneValidDay(String toneValidDay) {
		this.toneValidDay = toneValidDay;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}

	public void setTonePreListenAddress(String tonePreListenAddress) {
		this.tonePreListenAddress = tonePreListenAddress;
	}

	public void setToneType(String toneType) {
		this.toneType = toneType;
	}

	@Override
	public String toString() {
		// org.json's put removes the key when the value is null, so fields that were never set are
		// left out of the output rather than written as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("toneID", toneID);
			jsonObject.put("toneName", toneName);
			jsonObject.put("toneNameLetter", toneNameLetter);
			jsonObject.put("singerName", singerName);
			jsonObject.put("singerNameLetter", singerNameLetter);
			jsonObject.put("price", price);
			jsonObject.put("toneValidDay", toneValidDay);
			jsonObject.put("info", info);
			jsonObject.put("tonePreListenAddress", tonePreListenAddress);
			jsonObject.put("toneType", toneType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
