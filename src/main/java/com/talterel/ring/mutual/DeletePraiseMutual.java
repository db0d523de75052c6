/*
 * Sends the request that removes a tone from the user's favourites; the reply reaches callers as a
 * PraiseMutual.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.user.UserOfferUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消收藏列表
 * 
 */
public class DeletePraiseMutual {

    /** 执行结果标记 */
    public Boolean Success;

    /** 提示消息 */
    public String Message;

    public int Obj;

    /**
     * 取消收藏铃音
     * 
     */
    public static void mutual(int type, int albumId, String toneId, Response.Listener<PraiseMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {

        Map<String, String> params = new HashMap<String, String>();

        // user_id is added only when user info exists; otherwise only tone_id is sent.
        if (UserOfferUtils.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(UserOfferUtils.getInstance().getUserInfo().user_id));
        }

        // A null toneId is sent as the text "null".
        params.put("tone_id", String.valueOf(toneId));

        // The reply is parsed as PraiseMutual and handed to the listener.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/User/ColDel",
                params, PraiseMutual.class, mSuccessListener, mErrorListener);
    }
}
