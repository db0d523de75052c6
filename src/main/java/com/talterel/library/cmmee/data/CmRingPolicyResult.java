/*
 * Turns a ring policy response, as XML or JSON, into a result with response code, message, member
 * type and a list of BizInfo options, and serialises it back to JSON. In the XML path a SAX
 * handler keeps one BizInfo under construction: a BizInfo start tag creates it, the option's leaf
 * elements fill it, and the BizInfo end tag appends it to a list that is attached to the result
 * only at the end of the document. The JSON path reads the same fields by key and hands each array
 * entry to BizInfo.toObject. Empty input gets the same empty-data code and message as the other
 * results.
 */
package com.talterel.library.cmmee.data;

import android.text.TextUtils;

import com.talterel.cmmusic.common.data.BizInfo;
import com.talterel.cmmusic.common.data.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 功能描述：彩铃可用策略返回类<br>
 */
public class CmRingPolicyResult extends Result {

	/**
	 * Member type; the XML path fills it from the monLevel element, the JSON path from the
	 * memberType key.
	 */
	private String memberType;
	/**
	 * Option list; null until a parse attaches one, and empty when the response has no options.
	 */
	private ArrayList<BizInfo> bizInfos;

	/**
	 * XML返回字符串转换成CmRingPolicyResult对象
	 * 
	 * @param xml
	 *            xml字符串
	 * @return CmRingPolicyResult彩铃可用策略返回类
	 */
	public static CmRingPolicyResult xmlToObject(String xml) {
		CmRingPolicyResult result = new CmRingPolicyResult();
		if (TextUtils.isEmpty(xml)) {
			result.setResCode("200103");
			result.setResMsg("返回数据为空");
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
				ResultHandler resultHandler = new ResultHandler();
				InputStream inputStream = new ByteArrayInputStream(
						xml.getBytes());
				parser.parse(inputStream, resultHandler);
				// Replaces the blank result only after a full parse; when parse throws, the blank
				// result from above is returned, so its list is null rather than empty.
				result = resultHandler.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	static class ResultHandler extends DefaultHandler {

		StringBuilder stringBuilder;
		/**
		 * Collects finished options during the parse and is handed to the result in endDocument.
		 */
		ArrayList<BizInfo> bizInfos;
		/**
		 * Option currently being filled; each BizInfo start tag replaces it with a new object.
		 */
		BizInfo bizInfo;
		CmRingPolicyResult result;

		public CmRingPolicyResult getResult() {
			return result;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			this.stringBuilder = new StringBuilder();
			this.bizInfos = new ArrayList<BizInfo>();
			this.result = new CmRingPolicyResult();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("BizInfo")) {
				bizInfo = new BizInfo();
			}
			// Cleared at every start tag, so each end tag sees only the text since the last
			// opening tag, which is a leaf element's own value.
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

			// The first eight tags fill the option under construction, BizInfo closes it and
			// stores it, and the last four fill the result, with monLevel stored as the member
			// type; any other tag is ignored.
			if (localName.equals("bizCode")) {
				bizInfo.setBizCode(stringBuilder.toString());
			} else if (localName.equals("bizType")) {
				bizInfo.setBizType(stringBuilder.toString());
			} else if (localName.equals("originalPrice")) {
				bizInfo.setOriginalPrice(stringBuilder.toString());
			} else if (localName.equals("salePrice")) {
				bizInfo.setSalePrice(stringBuilder.toString());
			} else if (localName.equals("description")) {
				bizInfo.setDescription(stringBuilder.toString());
			} else if (localName.equals("resource")) {
				bizInfo.setResource(stringBuilder.toString());
			} else if (localName.equals("saleBizCode")) {
				bizInfo.setSaleBizCode(stringBuilder.toString());
			} else if (localName.equals("hold2")) {
				bizInfo.setHold2(stringBuilder.toString());
			} else if (localName.equals("BizInfo")) {
				// A later BizInfo start tag creates a new object instead of reusing this one, so
				// entries already in the list are not changed afterwards.
				bizInfos.add(bizInfo);
			} else if (localName.equals("resCode")) {
				result.setResCode(stringBuilder.toString());
			} else if (localName.equals("resMsg")) {
				result.setResMsg(stringBuilder.toString());
			} else if (localName.equals("payId")) {
				result.setPayId(stringBuilder.toString());
			} else if (localName.equals("monLevel")) {
				result.setMemberType(stringBuilder.toString());
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

			// Called only when the parse reaches the document end; the list is attached even when
			// no BizInfo was seen, giving an empty list.
			result.setBizInfos(bizInfos);

		}

	}

	/**
	 * JSON返回字符串转换成CmRingPolicyResult对象
	 * 
	 * @param jsonString
	 *            json字符串
	 * @return CmRingPolicyResult彩铃可用策略返回类
	 */
	public static CmRingPolicyResult jsonToObject(String jsonString) {
		CmRingPolicyResult report = new CmRingPolicyResult();
		if (TextUtils.isEmpty(jsonString)) {
			report.setResCode("200103");
			report.setResMsg("返回数据为空");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// getString throws on a missing key, so the fields set before the missing one are
				// kept; if bizInfos is missing or is not an array, the list stays null.
				report.setResCode(jsonObject.getString("resCode"));
				report.setResMsg(jsonObject.getString("resMsg"));
				report.setMemberType(jsonObject.getString("memberType"));

				JSONArray bizInfos = jsonObject.getJSONArray("bizInfos");

				ArrayList<BizInfo> bizInfoList = new ArrayList<BizInfo>();

				// Each entry is turned back into text and handed to BizInfo.toObject; for an array
				// of two objects the list gets two entries in the same order.
				for (int i = 0; i < bizInfos.length(); i++) {
					BizInfo bizInfo = BizInfo.toObject(bizInfos.get(i)
							.toString());
					bizInfoList.add(bizInfo);
				}

				report.setBizInfos(bizInfoList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return report;
	}

	/**
	 * 获取会员类型
	 * 
	 * @return 会员类型
	 */
	public String getMemberType() {
		return memberType;
	}

	/**
	 * 设置会员类型
	 * 
	 * @param memberType
	 *            会员类型
	 */
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	/**
	 * 获取彩铃可用策略
	 * 
	 * @return ArrayList<BizInfo>彩铃可用策略
	 */
	public ArrayList<BizInfo> getBizInfos() {
		return bizInfos;
	}

	/**
	 * 设置彩铃可用策略
	 * 
	 * @param bizInfos
	 *            彩铃可用策略
	 */
	public void setBizInfos(ArrayList<BizInfo> bizInfos) {
		this.bizInfos = bizInfos;
	}

	@Override
	public String toString() {
		JSONObject resultObject = new JSONObject();

		try {
			resultObject.put("resCode", this.getResCode());
			resultObject.put("resMsg", this.getResMsg());
			resultObject.put("memberType", this.getMemberType());
			JSONArray bizInfos = new JSONArray();
			// A null list is written as an empty array, so bizInfos appears in the output unless
			// building an entry throws first.
			if (this.bizInfos != null) {
				for (int i = 0; i < this.bizInfos.size(); i++) {
					// Each option's toString text is reparsed as a JSON object so that it nests as
					// an object, not as a quoted string.
					bizInfos.put(new JSONObject(this.bizInfos.get(i).toString()));
				}
			}
			resultObject.put("bizInfos", bizInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultObject.toString();
	}

}
