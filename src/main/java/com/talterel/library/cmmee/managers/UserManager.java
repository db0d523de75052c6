/*
 * Sends user-level requests through HttpCoreAsync and passes the parsed CmResult or
 * CmUserInfoResult to an optional callback. The two init calls send only a path and parse a JSON
 * reply, while userQuery sends an XML body and parses XML.
 */
package com.talterel.library.cmmee.managers;

import android.content.Context;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmUserInfoResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.cmmee.utils.HttpCoreAsync;
import com.talterel.library.cmmee.utils.HttpCoreAsync.HttpResultCallBack;
import com.talterel.library.cmmee.utils.Utils;

public class UserManager {
	public static void userInit(Context mContext,
			final CmmCallBack<CmResult> callBack) {
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					// The reply is read as JSON with jsonToObject, unlike the XML parsing used
					// elsewhere.
					callBack.cmmCallBack(CmResult.jsonToObject(resultStr));
				}
			}
		}).execute(new String[] { "user/init" });
	}

	public static void userInitCheck(Context mContext,
			final CmmCallBack<CmResult> callBack) {
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.jsonToObject(resultStr));
				}
			}
		}).execute(new String[] { "user/initCheck" });
	}

	public static void userQuery(Context mContext,
			final CmmCallBack<CmUserInfoResult> callBack) {
		String queryPath = "user/query";
		// An empty inner body still goes through buildRequsetXml, so the request has the standard
		// wrapper.
		String requestStr = Utils.buildRequsetXml("");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				// The reply is parsed before the null check, so it is decoded even when no
				// callback was given.
				CmUserInfoResult result = CmUserInfoResult.xmlToObject(resultStr);
				if (callBack != null) {
					callBack.cmmCallBack(result);
				}
			}
		}).execute(new String[] { queryPath, requestStr,
				"ce" });
	}
}
