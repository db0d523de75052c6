/*
 * Fetches a page of ring list items from /home/dataList using classId 3, with the caller's type
 * passed as id. The reply is mapped onto Success, Message and an Obj list.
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

public class RankRingMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<RingListItemEntity> Obj;
	public RankRingMutual(){}
	public static void mutual(int type, int page,
			Listener<RankRingMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("classId", String.valueOf(3));
		// Here the caller chooses id, whereas the two home list requests fix it at 1 or 2. For
		// example, type 5 and page 3 send id=5, num=3 and pageSize=15.
		params.put("id", String.valueOf(type));
		params.put("num", String.valueOf(page));
		params.put("pageSize", String.valueOf(15));
		params.put("type", "");
		params.put("keyWord", "");
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, RankRingMutual.class, mSuccessListener, mErrorListener);
	}
}
