/*
 * Reports a tone id to /User/PlayTotal and maps the reply onto Success, Message and an integer
 * Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayTotalMutual {
	public Boolean Success;
	public String Message;
	public int Obj;

	public static void mutual(String toneId,
			Listener<PlayTotalMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// A null toneId is sent as the text "null", since String.valueOf on an object reference
		// returns that string.
		params.put("tone_id", String.valueOf(toneId));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/User/PlayTotal", params, PlayTotalMutual.class,
				mSuccessListener, mErrorListener);
	}
}
