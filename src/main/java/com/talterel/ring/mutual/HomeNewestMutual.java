/*
 * Requests one page of ring list items from the /home/dataList endpoint on the configured app
 * host, and describes the reply: a Success flag, a Message and an Obj list of RingListItemEntity.
 * The caller gives the page number and the two listeners, and the shared JsonMutualManager gets
 * the URL, the parameters and this class as the target type.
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

public class HomeNewestMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<RingListItemEntity> Obj;

	public HomeNewestMutual() {
	}

	public static void mutual(int page,
			Listener<HomeNewestMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// classId 1 and id 2 set this request apart from HomeTopListMutual, which sends the same
		// endpoint and values except for id 1.
		params.put("classId", String.valueOf(1));
		params.put("id", String.valueOf(2));
		params.put("pageSize", String.valueOf(15));
		params.put("num", String.valueOf(page));
		params.put("type", "");
		params.put("keyWord", "");
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, HomeNewestMutual.class, mSuccessListener,
				mErrorListener);
	}
}
