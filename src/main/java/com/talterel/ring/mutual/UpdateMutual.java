/*
 * Sends a GET to the version-check endpoint on the app host and passes the raw reply text to the
 * listener without parsing it.
 */
package com.talterel.ring.mutual;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.talterel.library.music.http.volley.RequestManager;
import com.talterel.library.music.tools.MetaDataUtils;

/**
 * 检查新版本接口. 回复原样交给调用者 (UpdateManager 自己解析):
 * {"Success":"true","Obj":{"version":..,"tipMessage":..,"apkUrl":..}}
 */
public class UpdateMutual {

	public static void mutual(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringRequest request = new StringRequest(Request.Method.GET,
				MetaDataUtils.getInstance().readAppHost() + "/Other/Update", listener, errorListener);
		// Nothing is sent until the request queue dispatches it; failures go to errorListener.
		RequestManager.getRequestQueue().add(request);
	}
}
