/*
 * Sends a ring id to /user/RingDown and maps the reply onto Success, Message and a String Obj.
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

public class RingDownTenFreeMutual {
	public Boolean Success;
	public String Message;
	public String Obj;

	public static void mutual(String musicId,
			Listener<RingDownTenFreeMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// Imsi and ringId are both added only for a logged-in user. When isLogin is false, musicId
		// is not sent at all and the parameter map stays empty.
		if(UserOfferUtils.getInstance().isLogin()){
			params.put("Imsi", Utils.getIMSI(SoftApplication.mContext));
			params.put("ringId", musicId);
		}
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/user/RingDown", params,
				RingDownTenFreeMutual.class, mSuccessListener,
				mErrorListener);
	}
}
