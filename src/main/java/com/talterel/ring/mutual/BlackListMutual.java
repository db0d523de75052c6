/*
 * Asks the server whether the current user is on the blacklist and holds the reply, with the
 * status text in Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.user.UserOfferUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户在黑名单状态检测
 * 
 */
public class BlackListMutual {

    /** 执行结果标记 */
    public Boolean Success;

    /** 提示消息 */
    public String Message;

    public String Obj;

    /**
     * 用户在黑名单状态检测
     * 
     */
    public static void mutual(Response.Listener<BlackListMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {

        Map<String, String> params = new HashMap<String, String>();
        // The phone number is added only for a logged-in user; otherwise the request goes out with
        // no parameters.
        if (UserOfferUtils.getInstance().isLogin()) {
            params.put("phone", UserOfferUtils.getInstance().getUserInfo().phone);

        }
        // Host from metadata plus the path; the reply is returned as BlackListMutual.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/User/UserStatu",
                params, BlackListMutual.class, mSuccessListener, mErrorListener);
    }
}
