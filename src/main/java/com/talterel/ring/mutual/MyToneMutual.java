/*
 * Requests a page of tones for the stored user from /stat/usertone, naming the wanted columns in a
 * comma-separated fields string. The reply does not use the Success/Message/Obj shape: it carries
 * tone_list, an integer has_more and a VerifyEntity result.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyToneMutual {
	public ArrayList<RingListItemEntity> tone_list;
	public int has_more;
	public VerifyEntity result;

	public static void mutual(int page, int pageSize,
			Listener<MyToneMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"fields",
				"tn.tone_id,tn.title,tn.artist_name,tn.play_count,tn.duration,tn.is_diy,tn.is_ring,play_url,rn.ring_id,rn.ring_name,rn.ring_data,rn.price");

		// Without stored user info, user_id is simply left out of the request.
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}

		// This endpoint takes the page number under page, not num as the /home/dataList and
		// /User/ColList requests do.
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/stat/usertone",
				params, MyToneMutual.class, mSuccessListener, mErrorListener);
	}
}
