/*
 * Turns a ring download response, given as XML or JSON text, into a result carrying response code,
 * message, pay id (XML only) and download link, and writes it back out as JSON. The XML path runs
 * a SAX parse whose handler builds a fresh result at document start and fills it as each known
 * leaf element closes; the caller takes that object only after the parse returns. Both parsers use
 * the same empty-input code and message, and on a parse failure they return whatever their result
 * held at that point instead of throwing.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.Result;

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
 * 功能描述：彩铃下载链接返回类<br>
 */
public class CmRingDownloadResult extends Result {
	
	/**
	 * Download link, set from the downUrl element or JSON key; it stays null until one is read.
	 */
	private String downUrl;

	/**
	 * XML返回字符串转换成CmRingDownloadResult对象
	 * 
	 * @param xml
	 *            xml字符串
	 * @return CmRingDownloadResult彩铃下载链接返回类
	 */
	public static CmRingDownloadResult xmlToObject(String xml) {

		CmRingDownloadResult downloadResult = new CmRingDownloadResult();

		// TextUtils.isEmpty treats null and "" alike, so both get the empty-data code without any
		// parsing.
		if (TextUtils.isEmpty(xml)) {
			downloadResult.setResCode("200103");
			downloadResult.setResMsg("返回数据为空");
		} else {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// With namespace awareness on, localName in the handler is the name without its
				// prefix, so a tag such as x:resCode still matches.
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
				InputStream inputStream = new ByteArrayInputStream(
						xml.getBytes());
				parser.parse(inputStream, handler);
				// Reached only when parse returns normally; if it throws, the catch leaves
				// downloadResult as the blank object created above, with none of its fields set
				// here.
				downloadResult = handler.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return downloadResult;
	}

	/**
	 * Its result is recreated in startDocument, so one instance yields a fresh object for each
	 * parse.
	 */
	static class ResultHandler extends DefaultHandler {
		StringBuilder stringBuilder;
		CmRingDownloadResult result;

		public CmRingDownloadResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			this.stringBuilder = new StringBuilder();
			this.result = new CmRingDownloadResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Clearing the buffer at each start tag means that at an end tag it holds only the
			// text read since the most recent opening tag, which is the element's own text for
			// leaf elements.
			stringBuilder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);

			// A parser may deliver one element's text in several chunks, so the chunks are
			// appended rather than replacing earlier text.
			this.stringBuilder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// Tags not listed are ignored, and a repeated tag overwrites the earlier value.
			if (localName.equals("resCode")) {
				result.setResCode(stringBuilder.toString());
			} else if (localName.equals("resMsg")) {
				result.setResMsg(stringBuilder.toString());
			} else if (localName.equals("payId")) {
				result.setPayId(stringBuilder.toString());
			} else if (localName.equals("downUrl")) {
				result.setDownUrl(stringBuilder.toString());
			}
		}

	}

	/**
	 * JSON返回字符串转换成CmRingDownloadResult对象
	 * 
	 * @param jsonString
	 *            json字符串
	 * @return CmRingDownloadResult彩铃下载链接返回类
	 */
	public static CmRingDownloadResult jsonToObject(String jsonString) {
		CmRingDownloadResult downloadResult = new CmRingDownloadResult();

		if (TextUtils.isEmpty(jsonString)) {
			downloadResult.setResCode("200103");
			downloadResult.setResMsg("返回数据为空");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				// getString throws when a key is absent, so the values are set in order and a
				// missing downUrl still leaves resCode and resMsg filled; payId is not read on
				// this path.
				downloadResult
						.setResCode(jsonObject.getString("resCode"));
				downloadResult
						.setResMsg(jsonObject.getString("resMsg"));
				downloadResult
						.setDownUrl(jsonObject.getString("downUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return downloadResult;

	}

	/**
	 * 获取下载链接
	 * 
	 * @return the downUrl
	 */
	public String getDownUrl() {
		return downUrl;
	}

	/**
	 * 设置下载链接
	 * 
	 * @param downUrl
	 *            the downUrl to set
	 */
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public String toString() {
		JSONObject resultObject = new JSONObject();
		try {
			resultObject.put("resCode", this.getResCode());
			resultObject.put("resMsg", this.getResMsg());
			// org.json drops a key whose value is null, so an unset link gives JSON without
			// downUrl.
			resultObject.put("downUrl", getDownUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultObject.toString();
	}

}
