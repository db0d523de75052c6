/*
 * Turns a user information response, as XML or JSON, into a result holding response code, message
 * and a UserInfo, and serialises it back to JSON. The XML handler creates one UserInfo at document
 * start, fills user name, member level and email as those leaf elements close, and attaches it in
 * endDocument, so a fully parsed XML response carries a UserInfo even when none of those elements
 * appear. The JSON path expects a nested UserInfo object and hands it to UserInfo.toObject. Empty
 * input gets the same empty-data code and message as the other results.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.Result;
import com.talterel.cmmusic.common.data.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：用户信息返回类<br>
 */
public class CmUserInfoResult extends Result {
	
	/**
	 * User details; null when JSON parsing fails before the nested object is read or when the XML
	 * parse throws.
	 */
	private UserInfo userInfo;
	
	/**
	 * Empty input gets the empty-data code, a parse that throws returns the blank result from the
	 * next line, and a successful parse returns the handler's own result object.
	 */
	public static CmUserInfoResult xmlToObject(String xml) {

		CmUserInfoResult userInfoResult = new CmUserInfoResult();

		if (TextUtils.isEmpty(xml)) {
			userInfoResult.setResCode("200103");
			userInfoResult.setResMsg("返回数据为空");
		} else {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				// 禁止解析外部实体
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				SAXParser parser = factory.newSAXParser();
				ResultHandler handler = new ResultHandler();
				// getBytes() encodes the text with the platform default charset to feed the byte
				// stream.
				InputStream inputStream = new ByteArrayInputStream(
						xml.getBytes());
				parser.parse(inputStream, handler);
				userInfoResult = handler.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userInfoResult;
	}

	static class ResultHandler extends DefaultHandler {
		StringBuilder stringBuilder;
		UserInfo userInfo;
		CmUserInfoResult result;

		public CmUserInfoResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			this.stringBuilder = new StringBuilder();
			this.userInfo = new UserInfo();
			this.result = new CmUserInfoResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Reset at each start tag so that each leaf element's end tag reads only its own text.
			stringBuilder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);

			this.stringBuilder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// Result fields and user fields share one flat chain: the userName tag maps to
			// setUsername and memLevel to setMemLevel, and any other tag is ignored.
			if (localName.equals("resCode")) {
				result.setResCode(stringBuilder.toString());
			} else if (localName.equals("resMsg")) {
				result.setResMsg(stringBuilder.toString());
			} else if (localName.equals("payId")) {
				result.setPayId(stringBuilder.toString());
			} else if (localName.equals("userName")) {
				userInfo.setUsername(stringBuilder.toString());
			} else if (localName.equals("memLevel")) {
				userInfo.setMemLevel(stringBuilder.toString());
			} else if (localName.equals("email")) {
				userInfo.setEmail(stringBuilder.toString());
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

			// Runs only after a full parse and attaches the UserInfo even if no user element was
			// seen.
			result.setUserInfo(userInfo);
		}

	}

	/**
	 * JSON返回字符串转换成CmUserInfoResult对象
	 * 
	 * @param jsonString
	 *            json字符串
	 * @return CmUserInfoResult用户信息返回类
	 */
	public static CmUserInfoResult jsonToObject(String jsonString) {
		CmUserInfoResult userInfoResult = new CmUserInfoResult();
		if (TextUtils.isEmpty(jsonString)) {
			userInfoResult.setResCode("200103");
			userInfoResult.setResMsg("返回数据为空");
		} else {
			try {
				JSONObject resultObject = new JSONObject(jsonString);
				userInfoResult.setResCode(resultObject.getString("resCode"));
				userInfoResult.setResMsg(resultObject.getString("resMsg"));

				// The key is UserInfo with a capital U; getJSONObject throws if it is absent or
				// not an object, which leaves user info null while resCode and resMsg stay set.
				userInfoResult.setUserInfo(UserInfo.toObject(resultObject
						.getJSONObject("UserInfo")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userInfoResult;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return userInfo类
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userinfo
	 *            用户信息类
	 */
	public void setUserInfo(UserInfo userinfo) {
		this.userInfo = userinfo;
	}

	@Override
	public String toString() {
		JSONObject resultObject = new JSONObject();
		try {
			resultObject.put("resCode", this.getResCode());
			resultObject.put("resMsg", this.getResMsg());

			// A null UserInfo leaves the key out; otherwise its toString text is reparsed so it
			// nests as a JSON object, and if that text is not a JSON object the exception is
			// caught and the output has only code and message.
			if (getUserInfo() != null) {
				JSONObject userInfo = new JSONObject(getUserInfo().toString());
				resultObject.put("UserInfo", userInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObject.toString();
	}
}
