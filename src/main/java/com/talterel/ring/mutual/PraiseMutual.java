/*
 * Sends a tone id to /User/ColAdd, plus the stored user's user_id when user info is present, and
 * maps the reply onto Success, Message and an integer Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.user.UserOfferUtils;

import java.util.HashMap;
import java.util.Map;

public class PraiseMutual {
	public Boolean Success;
	public String Message;
	public int Obj;

	public static void mutual(int type, int albumId, String toneId,
			Listener<PraiseMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// With no stored user info, the request carries only tone_id.
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}
		params.put("tone_id", String.valueOf(toneId));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/ColAdd",
				params, PraiseMutual.class, mSuccessListener, mErrorListener);
	}
}
