/*
 * Sends only a phone number to /user/regphone and maps the reply onto a single VerifyEntity result
 * field, with none of the Success, Message or Obj fields that the login request uses.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.HashMap;
import java.util.Map;

public class RegisterOneMutual {
	public VerifyEntity result;

	public static void mutual(String phone,
			Listener<RegisterOneMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone is put in as given, with no check for null or empty text.
		params.put("phone", phone);
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/user/regphone",
				params, RegisterOneMutual.class, mSuccessListener,
				mErrorListener);
	}
}
