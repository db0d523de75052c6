/*
 * Queries /user/RingDownCount and maps the reply onto Success, Message and an integer Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RingDownCountMutual {
	public Boolean Success;
	public String Message;
	public int Obj;

	public static void mutual(
			Listener<RingDownCountMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The IMSI is added under the capitalised key Imsi, and only when isLogin reports a
		// logged-in user. Otherwise the request goes out with an empty parameter map.
		if(UserOfferUtils.getInstance().isLogin()){
			params.put("Imsi", Utils.getIMSI(SoftApplication.mContext));
		}
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/user/RingDownCount",
				params, RingDownCountMutual.class, mSuccessListener,
				mErrorListener);
	}
}
