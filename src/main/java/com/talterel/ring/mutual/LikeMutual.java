/*
 * Posts a tone id to /User/ActAdd on the app host and maps the reply onto Success, Message and an
 * integer Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.HashMap;
import java.util.Map;

public class LikeMutual {
	public Boolean Success;
	public String Message;
	public int Obj;
	
	public static void mutual(String toneId,
			Listener<LikeMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf on a String argument gives back the same text, but a null toneId becomes
		// the text "null" rather than a null value.
		params.put("tone_id", String.valueOf(toneId));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/ActAdd",
				params, LikeMutual.class, mSuccessListener, mErrorListener);
	}
}
