/*
 * Fetches the paged tone list shown after a home banner is tapped, keyed by the banner id, and
 * holds that reply.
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
 * 首页Banner点击后
 * 
 */
public class BannerOnclickMutual {

	/** 执行结果标记 */
	public Boolean Success;
	
	/** 提示消息 */
	public String Message;
	
	/** 榜单列表 */ 
	public ArrayList<RingListItemEntity> Obj;
	
	/**
	 * HOME BANNER
	 * 
	 */
	public static void mutual(int page, String Id,
			Response.Listener<BannerOnclickMutual> mSuccessListener,
			Response.ErrorListener mErrorListener) {

		Map<String, String> params = new HashMap<String, String>();
		// classId is always sent as "1".
		params.put("classId", String.valueOf(1));
		// A null Id is sent as the text "null".
		params.put("id", String.valueOf(Id));
		// Page size is fixed at 15; the page number goes out under the name "num".
		params.put("pageSize", String.valueOf(15));
		params.put("num", String.valueOf(page));
		// type and keyWord are sent as empty strings rather than left out.
		params.put("type", "");
		params.put("keyWord", "");
		

		// Same endpoint and parameters as ChoiceOnclickMutual; only the reply class differs.
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/dataList",
				params, BannerOnclickMutual.class, mSuccessListener,
				mErrorListener);
	}
}
