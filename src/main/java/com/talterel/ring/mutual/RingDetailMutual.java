/*
 * Requests one tone's details from /content/tonedetail by tone_id, and maps the reply onto a
 * RingDetailEntity tone plus a VerifyEntity result.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingDetailEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.HashMap;
import java.util.Map;

public class RingDetailMutual {
	public RingDetailEntity tone;
	public VerifyEntity result;

	public static void mutual(String id,
			Listener<RingDetailMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The fields string draws on the tn, rn, fl and ur prefixes: title and duration, ring data
		// and price, file bit rate, format, size and URLs, and the ur avatar and nick.
		params.put(
				"fields",
				"tn.title,tn.verify_date,play_url,rn.ring_id,rn.ring_name,rn.ring_data,rn.price,rn.play_url,tn.duration,fl.bit_rate,fl.format,fl.size,fl.down_url,fl.play_url,ur.avatar,ur.nick");
		params.put("tone_id", String.valueOf(id));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/content/tonedetail", params, RingDetailMutual.class,
				mSuccessListener, mErrorListener);
	}
}
