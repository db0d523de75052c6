/*
 * Reads messages from /user/message on the app host, asking for the msg_id, type, image, title,
 * content and url columns. The reply is mapped onto msg_list, has_more and a VerifyEntity result.
 * Two overloads build the same request: one adds page and pageSize, and the other sends neither.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.NewsEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsMutual {
	public ArrayList<NewsEntity> msg_list;
	public int has_more;
	public VerifyEntity result;

	/**
	 * Paged form. page and pageSize go through unchanged, so page 2 with pageSize 20 sends page=2
	 * and pageSize=20.
	 */
	public static void mutual(int page, int pageSize,
			Listener<NewsMutual> mSuccessListener, ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fields", "ms.msg_id,ms.type,ms.image,ms.title,ms.content,ms.url");
		// user_id is added only when stored user info exists. Otherwise the request carries just
		// fields, page and pageSize.
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/user/message",
				params, NewsMutual.class, mSuccessListener, mErrorListener);
	}
	
	/**
	 * Unpaged form of the request, with no page or pageSize; when no user info is stored, user_id is
	 * left out, as in the paged form.
	 */
	public static void mutual(Listener<NewsMutual> mSuccessListener, ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		// This is the same fields string as in the paged form; keep both in step so that both
		// forms ask for the same columns.
		params.put("fields", "ms.msg_id,ms.type,ms.image,ms.title,ms.content,ms.url");
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost() + "/user/message",
				params, NewsMutual.class, mSuccessListener, mErrorListener);
	}
}
