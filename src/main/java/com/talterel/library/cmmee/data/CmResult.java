/*
 * Parses a bare status reply, XML or JSON, into a CmResult that carries only the fields of Result:
 * code, message and, from XML, pay id. xmlToObject runs a namespace-aware SAX parser with a
 * ResultHandler. The handler records the text of the resCode, resMsg and payId elements into a
 * result created at startDocument.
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

public class CmResult extends Result {

	/**
	 * Null or empty input yields code "200103". A parse failure is printed, and the blank CmResult
	 * from above is returned.
	 */
	public static CmResult xmlToObject(String xmlStr){
		CmResult result = new CmResult();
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
	 * getString throws on a missing key, so a reply with resCode but no resMsg keeps resCode and
	 * leaves resMsg null. payId is never read here.
	 */
	public static CmResult jsonToObject(String jsonStr){
		CmResult result = new CmResult();
		if(TextUtils.isEmpty(jsonStr)){
			result.setResCode("200103");
			result.setResMsg("返回数据为空");
			return result;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			result.setResCode(object.getString("resCode"));
			result.setResMsg(object.getString("resMsg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	static class ResultHandler extends DefaultHandler{

		StringBuilder builder;
		CmResult result;
		
		public CmResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			builder = new StringBuilder();
			result = new CmResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Reset per start tag so each end tag sees only the text after the latest start tag.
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
			}
		}
	}

}
