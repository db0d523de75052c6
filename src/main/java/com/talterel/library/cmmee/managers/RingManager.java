/*
 * Fetches a vibrate-ring download URL through the VibrateRingManagerInterface SDK and turns its
 * OrderResult into a CmRingDownloadResult for an optional callback. Separately, statistic reports
 * a purchase to the app's own host. statistic takes a payId such as the one ringDownlink hands
 * back, but the two methods do not call each other.
 */
package com.talterel.library.cmmee.managers;

import android.content.Context;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.Logger;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.init.GetAppInfo;
import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.talterel.library.cmmee.data.CmRingDownloadResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.cmmee.utils.HttpCoreAsync;
import com.talterel.library.cmmee.utils.Utils;
import com.talterel.library.music.tools.MetaDataUtils;

public class RingManager {
	public static void ringDownlink(final Context mContext, 
			final String musicId, 
			final String mobile, 
			final CmmCallBack<CmRingDownloadResult> callBack) {
		VibrateRingManagerInterface.queryVibrateRingDownloadUrl(mContext, 
				musicId,
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult orderResult) {
						// String.valueOf keeps this log call from throwing when the result is
						// null.
						Logger.d(RingManager.class.getName(), String.valueOf(orderResult));
						// a null result means the user cancelled
						if(null==orderResult){
							if (callBack != null) {
								CmRingDownloadResult cmDownloadResult = new CmRingDownloadResult();
								// A cancel is reported with code -1 and an empty payId, so the
								// callback still receives a non-null result object.
								cmDownloadResult.setResCode("-1");
								cmDownloadResult.setResMsg("用户取消");
								cmDownloadResult.setPayId("");
								callBack.cmmCallBack(cmDownloadResult);
							}
							return;
						}
						// Only a 000000 reply copies the download URL. Any other code passes on
						// the message and order id but leaves the URL unset.
						if (orderResult.getResCode().equals("000000")) {
							if (callBack != null) {
								CmRingDownloadResult result = new CmRingDownloadResult();
								result.setResCode(orderResult.getResCode());
								result.setResMsg(orderResult.getResMsg());
								result.setDownUrl(orderResult.getDownUrl());
								result.setPayId(orderResult.getOrderId());
								callBack.cmmCallBack(result);
							}
						} else if (callBack != null) {
							CmRingDownloadResult result = new CmRingDownloadResult();
							result.setResCode(orderResult.getResCode());
							result.setResMsg(orderResult.getResMsg());
							result.setPayId(orderResult.getOrderId());
							callBack.cmmCallBack(result);
						}
					}
				});
	}
	
	private static void ringDownlink(Context mContext, String musicId,
			String mobile, String bizCode, String bizType,
			final CmmCallBack<CmRingDownloadResult> callBack) {

	}

	public static void statistic(Context mContext, String payId) {
		// The target is the configured app host plus /tone/ringAdd, a full URL rather than a
		// relative path like the XML requests.
		String requestUrl = MetaDataUtils.getInstance().readAppHost() + "/tone/ringAdd";
		StringBuffer requestStr = new StringBuffer();
		// Builds a form-style body. With payId "p1" it reads
		// imsi=<IMSI>&imei=<IMEI>&excode=<code>&payId=p1, with each value appended as it is.
		requestStr.append("imsi");
		requestStr.append('=');
		requestStr.append(GetAppInfo.getIMSI(mContext));
		requestStr.append("&imei");
		requestStr.append('=');
		requestStr.append(Utils.getIMEI(mContext));
		requestStr.append("&excode");
		requestStr.append('=');
		requestStr.append(GetAppInfoInterface.getexCode(mContext));
		requestStr.append("&payId");
		requestStr.append('=');
		requestStr.append(payId);

		// With a null callback the reply is ignored; this two-argument execute passes the full URL
		// and the body.
		new HttpCoreAsync().init(mContext, null).execute(requestUrl,
				requestStr.toString());
	}
}
