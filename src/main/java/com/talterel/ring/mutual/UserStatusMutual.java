/*
 * Asks /User/OrderStatu for the caller's status, identifying the device by IMSI and, when signed
 * in, by phone. The reply fills Message, Success and Obj as a UserStatuEntity.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.mutual.entity.UserStatuEntity;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @desc 问候铃声状态接口
 */

public class UserStatusMutual {
	public String Message;
	public UserStatuEntity Obj;
	public Boolean Success;

	/**
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public static void mutual(Response.Listener<UserStatusMutual> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone is read only after isLogin() returns true, so a signed-out request carries the
		// IMSI alone.
		if (UserOfferUtils.getInstance().isLogin()) {
			params.put("phone", UserOfferUtils.getInstance().getUserInfo().phone);
		}
		params.put("imsi", Utils.getIMSI(SoftApplication.mContext));

		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/OrderStatu",
				params, UserStatusMutual.class, listener, errorListener);
	}
}
