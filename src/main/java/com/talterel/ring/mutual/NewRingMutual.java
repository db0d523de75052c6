/*
 * Requests a page of tones from /content/newtone with the caller's page and pageSize and no user
 * id. A fields string names the columns to return, and the reply holds tone_list, has_more and a
 * VerifyEntity result.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewRingMutual {
	public ArrayList<RingListItemEntity> tone_list;
	public int has_more;
	public VerifyEntity result;

	public static void mutual(int page, int pageSize,
			Listener<NewRingMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// Compared with MyToneMutual's fields, this list adds down_count, praise_count, price,
		// is_verify and verify_date.
		params.put(
				"fields",
				"tn.tone_id,tn.title,tn.artist_name,tn.play_count,tn.down_count,tn.praise_count, tn.duration,tn.is_diy,tn.price,tn.is_ring,tn.is_verify,tn.verify_date,tn.play_url,rn.ring_id,rn.ring_name,rn.ring_data,rn.price");
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/content/newtone", params, NewRingMutual.class,
				mSuccessListener, mErrorListener);
	}
}
