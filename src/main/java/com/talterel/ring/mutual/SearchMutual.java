/*
 * Sends a keyword query to /home/dataList with classId 4 and the caller's keyword, page and
 * pageSize, and maps the reply onto Success, Message and an Obj list.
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

public class SearchMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<RingListItemEntity> Obj;

	public static void mutual(String keyword,int page,int pageSize,
			Listener<SearchMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("classId", String.valueOf(4));
		// id is sent as an empty string here, whereas the other dataList requests give it a
		// number. keyWord is set from caller input only in this request.
		params.put("id", "");
		params.put("pageSize", String.valueOf(pageSize));
		params.put("num", String.valueOf(page));
		params.put("type", "");
		params.put("keyWord", keyword);
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, SearchMutual.class, mSuccessListener, mErrorListener);
	}
}
