/*
 * Requests a page of feedback entries for the stored user from /user/feedbacklist, naming six fb
 * columns in the fields string. The reply is mapped onto feedback_list, has_more and a
 * VerifyEntity result.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.FeedbackEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadFeedbackMutual {
	public ArrayList<FeedbackEntity> feedback_list;
	public int has_more;
	public VerifyEntity result;

	public static void mutual(int page, int pageSize,
			Listener<ReadFeedbackMutual> mSuccessListener,
			ErrorListener mErrorListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fields",
				"fb.feedback_id,fb.content,fb.response,fb.created,fb.resp_date,fb.resp_nick");
		// user_id is sent only when user info is stored. Without it, the request has just fields,
		// page and pageSize.
		if (UserOfferUtils.getInstance().getUserInfo() != null) {
			params.put("user_id", String.valueOf(UserOfferUtils.getInstance()
					.getUserInfo().user_id));
		}
		// Paging uses page rather than num, as the other requests that send a fields string do.
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		JsonMutualManager.getInstance().getServiceData(
				MetaDataUtils.getInstance().readAppHost()
						+ "/user/feedbacklist", params, ReadFeedbackMutual.class,
				mSuccessListener, mErrorListener);
	}
}
