/*
 * Submits free-text feedback to /Other/FeedBack along with the device IMSI from Utils, and maps
 * the reply onto Success, Message and an integer Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class OpinionMutual {
	public Boolean Success;
	public String Message;
	public int Obj;

	public static void mutual(String content,
			Listener<OpinionMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		// The IMSI is read from SoftApplication.mContext at call time. Unlike in
		// RingDownCountMutual, it is sent whether or not a user is logged in.
		params.put("imsi", Utils.getIMSI(SoftApplication.mContext));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/Other/FeedBack",
				params, OpinionMutual.class, mSuccessListener, mErrorListener);
	}
}
