/*
 * Requests one page of hot search keywords; the reply comes back as an instance of this class,
 * with the keywords in Obj and the outcome in Success.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 热门搜索关键字接口
 */
public class SearchKeywordMutual {
	public ArrayList<Key> Obj;
	public boolean Success;

	/**
	 * 一个热门关键字
	 */
	public static class Key {
		public String content;
	}

	/**
	 * 热门搜索关键字
	 * 
	 * @param page
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 */
	public static void mutual(int page, int pageSize, Response.Listener<SearchKeywordMutual> listener,
			Response.ErrorListener errorListener) {
		// The request takes a string map, so the numbers are sent as strings; the URL is the app
		// host read from metadata plus /home/keyword.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/home/keyword",
				params, SearchKeywordMutual.class, listener, errorListener);
	}
}
