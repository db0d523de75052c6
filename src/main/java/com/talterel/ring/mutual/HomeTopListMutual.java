/*
 * Fetches a page of ring list items from /home/dataList on the app host and maps the reply onto
 * Success, Message and an Obj list. The page size is fixed at 15 and the caller's page goes into
 * num. type and keyWord are sent as empty strings rather than left out.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeTopListMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<RingListItemEntity> Obj;

	public static void mutual(int page,
			Listener<HomeTopListMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("classId", String.valueOf(1));
		// id 1 is the only value that differs from HomeNewestMutual's request.
		params.put("id", String.valueOf(1));
		params.put("pageSize", String.valueOf(15));
		params.put("num", String.valueOf(page));
		params.put("type", "");
		params.put("keyWord", "");
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, HomeTopListMutual.class, mSuccessListener,
				mErrorListener);
	}
}
