/*
 * Sends ring-back tone requests as XML through HttpCoreAsync. These cover opening the service,
 * ordering a tone, checking status, querying and editing the tone box, presenting a tone and
 * handling the monthly package. Each method builds a body with Utils.buildRequsetXml, posts it to
 * a path and parses the reply with CmResult or CmCrbtBoxQueryResult for the optional callback. Two
 * flows chain requests: a successful order is followed by a set-default request, and opening the
 * monthly package can first open the service. In both chains the caller's callback fires once, at
 * the end.
 */
package com.talterel.library.cmmee.managers;

import android.content.Context;
import android.text.TextUtils;

import com.talterel.library.cmmee.data.CmCrbtBoxQueryResult;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.cmmee.utils.Constants;
import com.talterel.library.cmmee.utils.HttpCoreAsync;
import com.talterel.library.cmmee.utils.HttpCoreAsync.HttpResultCallBack;
import com.talterel.library.cmmee.utils.Utils;

public class CrbtManager {
	public static void crbtOpen(Context mContext, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		// Opens the service without a tone: musicId is "", so the body still carries an empty
		// musicId element.
		crbtOpen(mContext, "", mobile, callBack);
	}
	
	public static void crbtOpen(final Context mContext, 
			String musicId, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/open";
		// The MSISDN element is added only when mobile is non-empty; for null or "" it is left
		// out. Example: musicId "m1" with mobile "" gives just <musicId>m1</musicId> inside the
		// wrapper.
		String requestStr = Utils.buildRequsetXml("<musicId>" + musicId
				+ "</musicId>" + (!TextUtils.isEmpty(mobile) ? ("<MSISDN>"
						+ mobile + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}
	
	public static void crbtOrder(final Context mContext, 
			final String musicId, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/order";
		String requestStr = Utils.buildRequsetXml("<musicId>" + musicId
				+ "</musicId>" + (!TextUtils.isEmpty(mobile) ? ("<MSISDN>"
						+ mobile + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				// The reply is parsed before any null check on callBack because its code decides
				// whether the chain continues.
				CmResult result = CmResult.xmlToObject(resultStr);
				// 订购成功后设为默认彩铃
				if ("000000".equals(result.getResCode())) {
					// On 000000 the caller's callback is not called here. It is handed on and
					// fires when the set-default request finishes, so the caller sees one result
					// for both steps.
					crbtBoxDefaultAfterBrought(mContext, musicId, callBack);
				} else if (callBack != null) {
					callBack.cmmCallBack(result);
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	/**
	 * Sends the same request as crbtBoxDefault, but rewrites a failed reply for the order flow.
	 */
	private static void crbtBoxDefaultAfterBrought(Context mContext,
			String crbtId, final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/box/default";
		String requestStr = Utils.buildRequsetXml("<crbtId>" + crbtId
				+ "</crbtId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				CmResult result = CmResult.xmlToObject(resultStr);
				if (callBack != null) {
					// The order has already gone through, so a failure here is reported as 000001
					// with a message that the tone was ordered but setting it as default failed. A
					// 000000 reply passes through unchanged.
					if (!result.getResCode().equals("000000")) {
						result.setResCode("000001");
						result.setResMsg("彩铃订购成功，但设置默认彩铃失败，请移步至彩铃管理设置...");
					}
					callBack.cmmCallBack(result);
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void crbtOpenCheck(Context mContext, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/open/check";
		// When mobile is empty the wrapper gets an empty string, so the request has no inner
		// element.
		String requestStr = Utils
				.buildRequsetXml((!TextUtils.isEmpty(mobile) ? ("<MSISDN>"
						+ mobile + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void crbtBoxQuery(Context mContext, 
			String mobile, 
			final CmmCallBack<CmCrbtBoxQueryResult> callBack) {
		String queryPath = "crbt/box/query";
		String requestStr = Utils
				.buildRequsetXml((!TextUtils.isEmpty(mobile) ? ("<MSISDN>"
						+ mobile + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					// Parsed as a box query result instead of a plain CmResult, so the callback
					// gets the tone list type.
					callBack.cmmCallBack(CmCrbtBoxQueryResult
							.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void crbtBoxDefault(Context mContext, 
			String crbtId, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/box/default";
		String requestStr = Utils.buildRequsetXml("<crbtId>" + crbtId
				+ "</crbtId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void crbtBoxDelete(Context mContext, 
			String crbtId, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/box/delete";
		String requestStr = Utils.buildRequsetXml("<crbtId>" + crbtId
				+ "</crbtId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void crbtMsisdnQuery(Context mContext, 
			String msisdn, 
			final CmmCallBack<CmCrbtBoxQueryResult> callBack) {
		// Same body as crbtBoxQuery, built from msisdn and sent to a different path.
		String queryPath = "crbt/msisdn/query";
		String requestStr = Utils
				.buildRequsetXml((!TextUtils.isEmpty(msisdn) ? ("<MSISDN>"
						+ msisdn + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmCrbtBoxQueryResult
							.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}
	
	public static void crbtPresent(Context mContext, 
			String musicId, 
			String receivemdn, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/present";
		// receivemdn is always written, even when empty; only the sender's MSISDN is optional.
		String requestStr = Utils.buildRequsetXml("<musicId>" + musicId
				+ "</musicId><receivemdn>" + receivemdn + "</receivemdn>"
				+ (!TextUtils.isEmpty(mobile) ? ("<MSISDN>"
						+ mobile + "</MSISDN>") : ""));
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}
	
	/**
	 * The service id is fixed in the body rather than passed in. execute gets "ee" instead of "ce"
	 * and mobile as a fourth argument, unlike the other requests in this class.
	 */
	private static void crbtOpenmonth(final Context mContext, 
			String mobile, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/openmonth";
		String requestStr = Utils
				.buildRequsetXml("<serviceId>600927020000006631</serviceId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ee",
				mobile);
	}
	
	public static void crbtOpenmonth(final Context mContext, 
			final String mobile, 
			boolean isCrbt,
			final CmmCallBack<CmResult> callBack) {
		if(isCrbt){
			// With isCrbt true the monthly package request is sent at once.
			crbtOpenmonth(mContext, mobile, callBack);
		} else {
			// open the crbt service first, then the monthly package
			crbtOpen(mContext, mobile, new CmmCallBack<CmResult>() {
				@Override
				public void cmmCallBack(CmResult result) {
					// Any code other than 000000 stops the chain, and the open result goes
					// straight to the caller. The monthly request is sent only after a successful
					// open.
					if (result.getResCode().equals("000000")) {
						CrbtManager.crbtOpenmonth(mContext, mobile, callBack);
					} else if (callBack != null) {
						callBack.cmmCallBack(result);
					}
				}
			});
		}
	}

	public static void crbtQuerymonth(final Context mContext, final CmmCallBack<CmResult> callBack) {
		String queryPath = "crbt/querymonth";
		// Unlike the private monthly request, the service id here comes from Constants.CRBT_MONTH.
		String requestStr = Utils.buildRequsetXml("<serviceId>"
				+ Constants.CRBT_MONTH + "</serviceId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}
}
