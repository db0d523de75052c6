/*
 * Wraps operations keyed by a service id. Opening a monthly package and fetching a ring download
 * URL go through the CPManagerInterface SDK, while cancel and query are sent as XML requests
 * through HttpCoreAsync. Every method is static and asynchronous, returns nothing and reports
 * through a CmmCallBack that may be null to ignore the outcome. SDK results are copied into the
 * library's own result types, with the SDK order id exposed as payId.
 */
package com.talterel.library.cmmee.managers;

import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.Logger;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmRingDownloadResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.cmmee.utils.HttpCoreAsync;
import com.talterel.library.cmmee.utils.HttpCoreAsync.HttpResultCallBack;
import com.talterel.library.cmmee.utils.Utils;

public class CpManager {
	public static void cpOpen(final Context mContext,
			final String serviceId, 
			final String mobile, 
			final CmmCallBack<CmResult> callBack) {
		// The current time in milliseconds is passed as a string, so each call sends a different
		// value.
		CPManagerInterface.openCPMonth(mContext, serviceId,
				String.valueOf(System.currentTimeMillis()),
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult orderResult) {
						Logger.d(CpManager.class.getName(), orderResult.toString());
						if (callBack != null) {
							CmResult result = new CmResult();
							result.setResCode(orderResult.getResCode());
							result.setResMsg(orderResult.getResMsg());
							// The SDK order id is carried on as payId so callers can refer to the
							// purchase later.
							result.setPayId(orderResult.getOrderId());
							callBack.cmmCallBack(result);
						}
					}
				});
	}

	public static void cpCancel(Context mContext, String serviceId, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "cp/cancel";
		// The body is only the serviceId element inside the wrapper built by
		// Utils.buildRequsetXml, and the XML reply is parsed by CmResult.xmlToObject.
		String requestStr = Utils.buildRequsetXml("<serviceId>" + serviceId
				+ "</serviceId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void cpQuery(Context mContext, String serviceId, 
			final CmmCallBack<CmResult> callBack) {
		String queryPath = "cp/query";
		// Same request shape as cpCancel; only the path differs.
		String requestStr = Utils.buildRequsetXml("<serviceId>" + serviceId
				+ "</serviceId>");
		new HttpCoreAsync().init(mContext, new HttpResultCallBack() {
			@Override
			public void resultCallBack(String resultStr) {
				if (callBack != null) {
					callBack.cmmCallBack(CmResult.xmlToObject(resultStr));
				}
			}
		}).execute(queryPath, requestStr, "ce");
	}

	public static void cpRingDownlink(final Context mContext,
			final String serviceId, final String musicId, final String mobile,
			final CmmCallBack<CmRingDownloadResult> callBack) {
		CPManagerInterface.queryCPVibrateRingDownloadUrl(mContext, 
				serviceId,
				musicId, 
				"0",
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult orderResult) {
						Logger.d(CpManager.class.getName(), orderResult.toString());
						if (callBack != null) {
							CmRingDownloadResult result = new CmRingDownloadResult();
							result.setResMsg(orderResult.getResMsg());
							result.setResCode(orderResult.getResCode());
							// Unlike cpOpen, the download URL from the order result is also copied
							// into the result.
							result.setDownUrl(orderResult.getDownUrl());
							result.setPayId(orderResult.getOrderId());
							callBack.cmmCallBack(result);
						}
					}
				});
	}
}
