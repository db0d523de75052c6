/*
 * Queries the exchange options and the user's account from /user/exchange. The reply fills result,
 * account and exchange_list, a list of GoldExchangeEntity rows.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.mutual.entity.AccountEntity;
import com.talterel.ring.mutual.entity.GoldExchangeEntity;
import com.talterel.ring.mutual.entity.VerifyEntity;
import com.talterel.ring.user.UserOfferUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 查询兑换支持的虚拟币(币种, 支持的价格, 列表)
 */
public class UserGoldMutual {

    public VerifyEntity result;

    public AccountEntity account;

    public ArrayList<GoldExchangeEntity> exchange_list;

    /**
     * 查询兑换支持的虚拟币(币种, 支持的价格, 列表)
     * 
     * @param listener
     * @param errorListener
     */
    public static void mutual(Response.Listener<UserGoldMutual> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The ex. field names match the three GoldExchangeEntity fields: icon, gold and bill.
        params.put("fields", "ex.icon,ex.gold,ex.bill");
        // Without a stored user record the request is sent with no user_id, so only the fields
        // parameter goes out.
        if (UserOfferUtils.getInstance().getUserInfo() != null) {
            params.put("user_id", String.valueOf(UserOfferUtils.getInstance().getUserInfo().user_id));
        }
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/user/exchange",
            params, UserGoldMutual.class, listener, errorListener);
    }
}
