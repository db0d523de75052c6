/*
 * Holds one business item's codes, prices, description and related values, all as Strings, and
 * converts it to and from a flat JSON object using the same key names both ways.
 */
package com.talterel.cmmusic.common.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BizInfo {
	private String bizCode;				//专辑id
	private String bizType;				//业务类型
	private String saleBizCode;			//售卖id
	private String originalPrice;		//原价
	private String salePrice;			//售价
	private String description;			//描述
	private String resource;			//类型
	private String hold2;				//时间
	
	/**
	 * Reads keys in a fixed order with getString, which throws on a missing key; the catch then
	 * returns the partly filled object instead of throwing. Example: if salePrice is absent,
	 * bizCode through originalPrice are set and the last four fields stay null; text that is not
	 * JSON leaves every field null.
	 */
	public static BizInfo toObject(String objStr){
		BizInfo result = new BizInfo();
		try {
			JSONObject jsonObject = new JSONObject(objStr);
			result.setBizCode(jsonObject.getString("bizCode"));
			result.setBizType(jsonObject.getString("bizType"));
			result.setSaleBizCode(jsonObject.getString("saleBizCode"));
			result.setOriginalPrice(jsonObject.getString("originalPrice"));
			result.setSalePrice(jsonObject.getString("salePrice"));
			result.setDescription(jsonObject.getString("description"));
			result.setResource(jsonObject.getString("resource"));
			result.setHold2(jsonObject.getString("hold2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void setHold2(String hold2){
		this.hold2=hold2;
	}
	public String getHold2(){
		return hold2;
	}
	public String getSaleBizCode() {
		return saleBizCode;
	}

	public void setSaleBizCode(String saleBizCode) {
		this.saleBizCode = saleBizCode;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getBizCode() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString(){
		// Null fields are left out, since org.json's put with a null value removes the key; such
		// output read back by toObject stops at the first missing key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bizCode", bizCode);
			jsonObject.put("saleBizCode", saleBizCode);
			jsonObject.put("bizType", bizType);
			jsonObject.put("originalPrice", originalPrice);
			jsonObject.put("salePrice", salePrice);
			jsonObject.put("description", description);
			jsonObject.put("resource", resource);
			jsonObject.put("hold2", hold2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
