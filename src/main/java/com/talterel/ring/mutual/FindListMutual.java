/*
 * Holds the discovery list reply and sends the request for it.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.FindListItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发现列表
 * 
 * 
 */
public class FindListMutual {

	/** 执行结果标记 */
	public Boolean Success;

	/** 提示消息 */
	public String Message;

	/** 发现列表 */
	public ArrayList<FindListItemEntity> Obj;

	/**
	 * 请求发现列表
	 * 
	 */
	public static void mutual(Response.Listener<FindListMutual> mSuccessListener,
			Response.ErrorListener mErrorListener) {

		// The request has no parameters; an empty map is still required.
		Map<String, String> params = new HashMap<String, String>();

		// Host from metadata plus the path; the list comes back in Obj of FindListMutual.
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/Find/FindInfo",
				params, FindListMutual.class, mSuccessListener, mErrorListener);
	}
}
