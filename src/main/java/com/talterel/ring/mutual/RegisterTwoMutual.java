/*
 * Sends phone, nick and password to /User/Login, the same endpoint LoginMutual uses, and maps the
 * reply onto Success, Message and a LoginInfoEntity.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.LoginInfoEntity;

import java.util.HashMap;
import java.util.Map;

public class RegisterTwoMutual {
	public Boolean Success;
	public String Message;
	public LoginInfoEntity Obj;

	public static void mutual(String phone, String nick, String pwd,
			Listener<RegisterTwoMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// nick is the one parameter that LoginMutual does not send.
		params.put("nick", nick);
		params.put("pwd", pwd);
		// fixed device identifiers instead of the real ones
		params.put("macAddr", "00:00:5e:00:53:01");
		// Because these are constants, this request makes none of the Utils lookups against
		// SoftApplication.mContext that LoginMutual makes.
		params.put("imei", "350000000000001");
		params.put("imsi", "001010000000001");
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/Login",
				params, RegisterTwoMutual.class, mSuccessListener,
				mErrorListener);
	}
}
