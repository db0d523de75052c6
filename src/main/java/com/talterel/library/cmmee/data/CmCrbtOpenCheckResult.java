/*
 * Converts a server reply, given as XML or JSON, into a CmCrbtOpenCheckResult carrying result
 * code, message, description, mobile and price, and writes it back out as JSON. The XML path runs
 * a SAX ResultHandler that copies the text of each recognised leaf element into a result it
 * creates at startDocument. The JSON path reads fixed keys directly.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.Result;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CmCrbtOpenCheckResult extends Result {

	private String description;
	private String mobile;
	private String price;
	
	/**
	 * Null or empty input yields code "200103". A parse exception is printed, and the blank result
	 * created above is returned instead of the handler's.
	 */
	public static CmCrbtOpenCheckResult xmlToObject(String xmlStr){
		CmCrbtOpenCheckResult result = new CmCrbtOpenCheckResult();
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
	
	/**
	 * getString throws when a key is missing, and fields are set in order. So JSON lacking
	 * "description" keeps resCode and resMsg but leaves description, mobile and price null.
	 * Non-string values are coerced, so a numeric price 2 becomes "2". payId is read only on the
	 * XML path.
	 */
	public static CmCrbtOpenCheckResult jsonToObject(String jsonStr){
		CmCrbtOpenCheckResult result = new CmCrbtOpenCheckResult();
		if(TextUtils.isEmpty(jsonStr)){
			result.setResCode("200103");
			result.setResMsg("返回数据为空");
			return result;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			result.setResCode(object.getString("resCode"));
			result.setResMsg(object.getString("resMsg"));
			result.setDescription(object.getString("description"));
			result.setMobile(object.getString("mobile"));
			result.setPrice(object.getString("price"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		// JSONObject.put drops the key when the value is null, so unset fields are left out of the
		// output. payId is not written.
		JSONObject object = new JSONObject();
		try {
			object.put("resCode", getResCode());
			object.put("resMsg", getResMsg());
			object.put("description", getDescription());
			object.put("mobile", getMobile());
			object.put("price", getPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	static class ResultHandler extends DefaultHandler{

		StringBuilder builder;
		CmCrbtOpenCheckResult result;
		
		public CmCrbtOpenCheckResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			builder = new StringBuilder();
			result = new CmCrbtOpenCheckResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Reset at each start tag so endElement sees only the text of the element just closed.
			// Unrecognised tags are ignored at endElement.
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
			if(localName.equals("resCode")){
				result.setResCode(builder.toString());
			}else if(localName.equals("resMsg")){
				result.setResMsg(builder.toString());
			}else if(localName.equals("payId")){
				result.setPayId(builder.toString());
			}else if(localName.equals("description")){
				result.setDescription(builder.toString());
			}else if(localName.equals("mobile")){
				result.setMobile(builder.toString());
			}else if(localName.equals("price")){
				result.setPrice(builder.toString());
			}
			
		}
	}
}
