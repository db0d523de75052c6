/*
 * Holds the code, message and payment id of one response and renders them as a JSON string.
 */
package com.talterel.cmmusic.common.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private String resCode;		//返回码
	private String resMsg;		//返回信息
	private String payId;			//付费id
	
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}
	public String getResMsg() {
		return resMsg;
	}
	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	@Override
	public String toString(){
		// Keys whose field is still null are dropped by put, so a Result with nothing set prints
		// as {}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resCode", resCode);
			jsonObject.put("resMsg", resMsg);
			jsonObject.put("payId", payId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
