/*
 * Asks the server whether this device's SIM has a CRBT monthly package and holds the reply, with
 * the status text in Obj.
 */
package com.talterel.ring.mutual;

import com.android.volley.Response;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 彩铃特权包订购检测
 * 
 */
public class CrbtMonthlyOrderMutual {

    /** 执行结果标记 */
    public Boolean Success;

    /** 提示消息 */
    public String Message;

    public String Obj;

    /**
     * 彩铃特权包订购检测
     * 
     */
    public static void mutual(Response.Listener<CrbtMonthlyOrderMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {

        Map<String, String> params = new HashMap<String, String>();
        // Only the IMSI is sent, under the capitalised key "Imsi", read through the app-wide
        // static context.
        params.put("Imsi", Utils.getIMSI(SoftApplication.mContext));

        // Host from metadata plus the path; the reply is returned as CrbtMonthlyOrderMutual.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/user/CrbtOrder",
                params, CrbtMonthlyOrderMutual.class, mSuccessListener, mErrorListener);
    }
}
