/*
 * Fetches one page of the home featured list and holds that reply, with the entries in Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.HomeChoiceListItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页精选 -精选列表
 * 
 */
public class HomeChoiceListMutual {

	/** 执行结果标记 */
	public Boolean Success;
	
	/** 提示消息 */
	public String Message;
	
	/** 精选列表 */ 
	public ArrayList<HomeChoiceListItemEntity> Obj;
	
	/**
	 * 精选列表
	 * 
	 */
	public static void mutual(int page,
			Response.Listener<HomeChoiceListMutual> mSuccessListener,
			Response.ErrorListener mErrorListener) {

		Map<String, String> params = new HashMap<String, String>();
		// Fixed at 10 items per page.
		params.put("pageSize", String.valueOf(10));
		// The page number goes out under the name "num", as in the other home list requests.
		params.put("num", String.valueOf(page));

		// Host from metadata plus the path; the reply is returned as HomeChoiceListMutual.
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/home/BannerSitf", params,
				HomeChoiceListMutual.class, mSuccessListener, mErrorListener);
	}
}
