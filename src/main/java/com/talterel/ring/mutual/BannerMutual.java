/*
 * Holds the home banner list reply and sends the request for it.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.BannerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页Banner
 * 
 */
public class BannerMutual {

	/** 执行结果标记 */
	public Boolean Success;

	/** 提示消息 */
	public String Message;

	public ArrayList<BannerEntity> Obj;

	/**
	 * Banner
	 * 
	 */
	public static void mutual(Response.Listener<BannerMutual> mSuccessListener,
			Response.ErrorListener mErrorListener) {

		// The request carries no parameters; the empty map is still passed because the manager
		// takes a map.
		Map<String, String> params = new HashMap<String, String>();

		// Host from metadata plus the path; the reply is returned as BannerMutual with the banners
		// in Obj.
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/home/banner",
				params, BannerMutual.class, mSuccessListener, mErrorListener);
	}
}
