/*
 * Posts a daily sign-in for one user to /user/signin. The reply arrives at the listener as this
 * class, with result holding the status and signin the reward counts.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 每日签到
 */
public class SigninMutual {
    public class Signin {
        public int day_gold;
        public int m_count;
        public int m_gold;
    }

    public VerifyEntity result;

    public Signin signin;

    /**
     * 每日签到
     * 
     * @param userId
     * @param listener
     * @param errorListener
     */
    public static void mutual(long userId, Response.Listener<SigninMutual> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The three names requested match the Signin fields one for one, each under the sg.
        // prefix.
        params.put("fields", "sg.day_gold,sg.m_count,sg.m_gold");
        params.put("user_id", String.valueOf(userId));
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/user/signin",
            params, SigninMutual.class, listener, errorListener);
    }
}
