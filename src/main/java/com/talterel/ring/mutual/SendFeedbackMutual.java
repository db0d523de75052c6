/*
 * Sends a feedback message to the app host's /user/addfeedback endpoint through JsonMutualManager.
 * The reply reaches the listener as an instance of this class, with result holding its
 * VerifyEntity.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.VerifyEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 发送反馈
 */
public class SendFeedbackMutual {

    public VerifyEntity result;

    public static void mutual(String msg, Response.Listener<SendFeedbackMutual> listener,
            Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<String, String>();
        // user_id is added only when a user record is present, so feedback from a signed-out user
        // goes out with content alone.
        if (UserOfferUtils.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(UserOfferUtils.getInstance().getUserInfo().user_id));
        }
        params.put("content", msg);
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/user/addfeedback",
            params, SendFeedbackMutual.class, listener, errorListener);
    }
}
