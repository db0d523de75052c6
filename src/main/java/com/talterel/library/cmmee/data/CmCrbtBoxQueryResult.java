/*
 * Turns an XML tone-box reply into a CmCrbtBoxQueryResult holding result code, message, pay id and
 * a list of ToneInfo entries, and renders it back as JSON text. xmlToObject feeds the string to a
 * SAX parser with a ResultHandler. The handler makes a fresh result at startDocument, fills one
 * ToneInfo between each pair of ToneInfo tags, and attaches the list at endDocument.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.Result;
import com.talterel.cmmusic.common.data.ToneInfo;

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

public class CmCrbtBoxQueryResult extends Result {
	
	private ArrayList<ToneInfo>	toneInfos;

	public ArrayList<ToneInfo> getToneInfos() {
		return toneInfos;
	}

	public void setToneInfos(ArrayList<ToneInfo> toneInfos) {
		this.toneInfos = toneInfos;
	}

	/**
	 * Null or empty input returns code "200103" without parsing. If parsing throws, the exception
	 * is printed and the blank result made on the first line is returned, not the partly filled
	 * one inside the handler.
	 */
	public static CmCrbtBoxQueryResult xmlToObject(String xmlStr){
		CmCrbtBoxQueryResult result = new CmCrbtBoxQueryResult();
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
	
	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			object.put("resCode", getResCode());
			object.put("resMsg", getResMsg());
			JSONArray array = new JSONArray();
			if (toneInfos != null) {
				for (int i = 0; i < toneInfos.size(); i++) {
					// Each ToneInfo's toString is parsed back into a JSONObject. If one is not
					// JSON object text, the JSONException is caught and the output has resCode and
					// resMsg but no toneInfos key.
					array.put(new JSONObject(toneInfos.get(i).toString()));
				}
			}
			object.put("toneInfos", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static class ResultHandler extends DefaultHandler{

		StringBuilder builder;
		CmCrbtBoxQueryResult result;
		
		ArrayList<ToneInfo> toneInfos;
		ToneInfo toneInfo;
		
		public CmCrbtBoxQueryResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			toneInfos = new ArrayList<ToneInfo>();
			builder = new StringBuilder();
			result = new CmCrbtBoxQueryResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Names are matched on localName, which SAX fills only for a namespace-aware parser, so
			// xmlToObject makes its factory namespace-aware.
			if(localName.equals("ToneInfo")){
				toneInfo = new ToneInfo();
			}
			// Clearing here means that at endElement the builder holds only text read since the
			// latest start tag, which for a leaf such as toneName is its whole value.
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one text node in several calls, so pieces are appended rather than
			// assigned.
			builder.append(ch, start, length);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Tone fields write into the ToneInfo opened by the last ToneInfo start tag. Such a
			// field before any ToneInfo meets a null toneInfo, and the exception ends the parse,
			// so xmlToObject returns its blank result.
			if(localName.equals("toneID")){
				toneInfo.setToneID(builder.toString());
			}else if(localName.equals("toneName")){
				toneInfo.setToneName(builder.toString());
			}else if(localName.equals("toneNameLetter")){
				toneInfo.setToneNameLetter(builder.toString());
			}else if(localName.equals("singerName")){
				toneInfo.setSingerName(builder.toString());
			}else if(localName.equals("singerNameLetter")){
				toneInfo.setSingerNameLetter(builder.toString());
			}else if(localName.equals("price")){
				toneInfo.setPrice(builder.toString());
			}else if(localName.equals("toneValidDay")){
				toneInfo.setToneValidDay(builder.toString());
			}else if(localName.equals("info")){
				toneInfo.setInfo(builder.toString());
			}else if(localName.equals("tonePreListenAddress")){
				toneInfo.setTonePreListenAddress(builder.toString());
			}else if(localName.equals("toneType")){
				toneInfo.setToneType(builder.toString());
			}else if(localName.equals("ToneInfo")){
				toneInfos.add(toneInfo);
			}else if(localName.equals("resCode")){
				result.setResCode(builder.toString());
			}else if(localName.equals("resMsg")){
				result.setResMsg(builder.toString());
			}else if(localName.equals("payId")){
				result.setPayId(builder.toString());
			}
		}
		
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			result.setToneInfos(toneInfos);
		}
	}
	
}
