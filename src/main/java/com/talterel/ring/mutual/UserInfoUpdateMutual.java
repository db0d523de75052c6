/*
 * Refreshes one user's profile and account from /user/info. The reply is delivered as this class,
 * with result as the status and user as a LoginInfoEntity.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.LoginInfoEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 用户资料更新接口实体
 */
public class UserInfoUpdateMutual {

    public VerifyEntity result;

    public LoginInfoEntity user;

    /**
     * 用户更新资料，检测用户帐号登录是否正常
     * 
     * @param userId 用户id
     * @param listener
     * @param errorListener
     */
    public static void mutual(long userId, String AccKey, Response.Listener<UserInfoUpdateMutual> listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // 用户更新资料，检测用户帐号登录是否正常
        params.put("fields",
            "ur.user_id,ur.nick,ur.avator,ur.is_signin,ur.tone_count,ur.praise_count,ur.comment_count,ac.account_id,ac.currency,ac.present");
        // 用户id
        params.put("user_id", String.valueOf(userId));
        // access_key is sent only when the caller passes one; with null the request carries just
        // fields and user_id.
        if (AccKey != null) {
            params.put("access_key", AccKey);
        }

        // One reply carries both profile and account data, since the fields list mixes ur. user
        // columns with ac. account columns.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/user/info",
            params, UserInfoUpdateMutual.class, listener, errorListener);
    }
}
