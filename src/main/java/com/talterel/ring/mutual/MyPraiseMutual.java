/*
 * Requests a page of ring list items for the stored user from /User/ColList, sending the page as
 * num along with the caller's pageSize. The reply is mapped onto Success, Message and an Obj list
 * of RingListItemEntity.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyPraiseMutual {
	public Boolean Success;
	public String Message;
	public ArrayList<RingListItemEntity> Obj;

	public static void mutual(int page, int pageSize,
			Listener<MyPraiseMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// getUserInfo is called twice here. When it returns null, user_id is left out and the
		// request still goes out with only num and pageSize.
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}
		params.put("num", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/User/ColList",
				params, MyPraiseMutual.class, mSuccessListener, mErrorListener);
	}
}
