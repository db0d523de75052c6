/*
 * Builds a CmCrbtPolicyResult, with result code, message, member type and a list of BizInfo
 * entries, from an XML or JSON reply, and writes it back out as JSON. The SAX ResultHandler opens
 * a new BizInfo at each BizInfo start tag, fills it from child elements, appends it at the end tag
 * and attaches the list at endDocument. jsonToObject reads fixed keys and hands each array element
 * to BizInfo.toObject.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.BizInfo;
import com.talterel.cmmusic.common.data.Result;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CmCrbtPolicyResult extends Result {

	private ArrayList<BizInfo> bizInfos;
	private String memberType;
	
	/**
	 * Empty input gives code "200103". On any parse exception, the blank result made above is
	 * returned, not the handler's partial one.
	 */
	public static CmCrbtPolicyResult xmlToObject(String xmlStr){
		CmCrbtPolicyResult result = new CmCrbtPolicyResult();
		if(TextUtils.isEmpty(xmlStr)){
			result.setResCode("200103");
			result.setResMsg("返回数据为空");
			return result;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			
			ResultHandler handler = new ResultHandler();
			saxParser.parse(new ByteArrayInputStream(xmlStr.getBytes()), handler);
			result = handler.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static CmCrbtPolicyResult jsonToObject(String jsonStr){
		CmCrbtPolicyResult result = new CmCrbtPolicyResult();
		if(TextUtils.isEmpty(jsonStr)){
			result.setResCode("200103");
			result.setResMsg("返回数据为空");
			return result;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			result.setResCode(object.getString("resCode"));
			result.setResMsg(object.getString("resMsg"));
			// Keys are read in order, and getString or getJSONArray throws on a missing key. So a
			// reply without memberType keeps resCode and resMsg but leaves memberType and bizInfos
			// null. A failing element midway also leaves bizInfos unset, because the list is
			// attached only after the loop.
			result.setMemberType(object.getString("memberType"));
			JSONArray childArray = object.getJSONArray("bizInfos");
			ArrayList<BizInfo> bizInfos = new ArrayList<BizInfo>();
			for (int i = 0; i < childArray.length(); i++) {
				bizInfos.add(BizInfo.toObject(childArray.get(i).toString()));
			}
			result.setBizInfos(bizInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	public ArrayList<BizInfo> getBizInfos() {
		return bizInfos;
	}

	public void setBizInfos(ArrayList<BizInfo> bizInfos) {
		this.bizInfos = bizInfos;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("resCode", getResCode());
			object.put("resMsg", getResMsg());
			object.put("memberType", getMemberType());
			JSONArray array = new JSONArray();
			if (bizInfos != null) {
				for (int i = 0; i < bizInfos.size(); i++) {
					// BizInfo's toString is parsed back as a JSONObject. A JSONException there is
					// caught, and the output lacks the bizInfos key; a null memberType is omitted
					// by put.
					array.put(new JSONObject(bizInfos.get(i).toString()));
				}
			}
			object.put("bizInfos", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	static class ResultHandler extends DefaultHandler{

		StringBuilder builder;
		CmCrbtPolicyResult result;
		ArrayList<BizInfo> bizInfos;
		BizInfo bizInfo;
		
		public CmCrbtPolicyResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			builder = new StringBuilder();
			bizInfos = new ArrayList<BizInfo>();
			result = new CmCrbtPolicyResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals("BizInfo")){
				bizInfo = new BizInfo();
			}
			// Cleared after any start tag, BizInfo included, so text from an earlier element does
			// not leak into the next value.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			builder.append(ch, start, length);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if(localName.equals("bizCode")){
				bizInfo.setBizCode(builder.toString());
			}else if(localName.equals("bizType")){
				bizInfo.setBizType(builder.toString());
			}else if(localName.equals("originalPrice")){
				bizInfo.setOriginalPrice(builder.toString());
			}else if(localName.equals("salePrice")){
				bizInfo.setSalePrice(builder.toString());
			}else if(localName.equals("description")){
				// Every description element goes to the current BizInfo, never to the result. One
				// before the first BizInfo meets a null bizInfo and ends the parse. One after a
				// BizInfo has closed overwrites that already-added entry's description.
				bizInfo.setDescription(builder.toString());
			}else if(localName.equals("resource")){
				bizInfo.setResource(builder.toString());
			}else if(localName.equals("saleBizCode")){
				bizInfo.setSaleBizCode(builder.toString());
			}else if(localName.equals("hold2")){
				bizInfo.setHold2(builder.toString());
			}else if(localName.equals("BizInfo")){
				// The same object stays referenced until the next BizInfo start tag replaces it,
				// so each appended entry is distinct.
				bizInfos.add(bizInfo);
			}else if(localName.equals("resCode")){
				result.setResCode(builder.toString());
			}else if(localName.equals("resMsg")){
				result.setResMsg(builder.toString());
			}else if(localName.equals("payId")){
				result.setPayId(builder.toString());
			}else if(localName.equals("monLevel")){
				// 会员级别在XML中以monLevel返回
				result.setMemberType(builder.toString());
			}
		}
		
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			result.setBizInfos(bizInfos);
		}
	}

}
