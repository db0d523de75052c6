/*
 * Sends a phone number and password to /User/Login, together with the device IMSI, MAC address and
 * IMEI read through Utils, and maps the reply onto Success, Message and a LoginInfoEntity. All
 * three identifier lookups read SoftApplication.mContext at the moment mutual is called.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.mutual.entity.LoginInfoEntity;
import com.talterel.ring.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginMutual {
	public Boolean Success;
	public String Message;
	public LoginInfoEntity Obj;

	public static void mutual(String phone, String pwd,
			Listener<LoginMutual> mSuccessListener, ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("imsi", Utils.getIMSI(SoftApplication.mContext));
		params.put("macAddr", Utils.getMacAddress(SoftApplication.mContext));
		params.put("imei", Utils.getIMEI(SoftApplication.mContext));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/Login",
				params, LoginMutual.class, mSuccessListener, mErrorListener);
	}
}
