/*
 * Requests one page of ring items for a category id from /home/dataList, and delivers the reply as
 * this class with the items in Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @desc 分类铃声列表接口
 */

public class SortRingMutual {
	public String Message;
	public ArrayList<RingListItemEntity> Obj;
	public Boolean Success;

	/**
	 * 
	 * @param id 类别id
	 * @param page 第几页
	 * @param listener
	 * @param errorListener
	 */
	public static void mutual(int id, int page,
			Response.Listener<SortRingMutual> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
	    // Only id and page come from the caller; classId is sent as 2, pageSize as 15, and type
	    // and keyWord as empty strings on every call.
	    params.put("classId", String.valueOf(2));
		params.put("id", String.valueOf(id));
		params.put("pageSize", String.valueOf(15));
		// The page number goes out under the num key, so page 3 becomes num=3.
		params.put("num", String.valueOf(page));
		params.put("type", "");
		params.put("keyWord", "");
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, SortRingMutual.class, listener, errorListener);
	}
}
