/*
 * Reports device details to the server on app activation and holds the server's Success, Message
 * and numeric Obj reply.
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
 * 应用激活
 * 
 */
public class AppActiveMutual {

    /** 执行结果标记 */
    public Boolean Success;

    /** 提示消息 */
    public String Message;

    public int Obj;

    /**
     * 上报应用激活信息
     * 
     */
    public static void mutual(Response.Listener<AppActiveMutual> mSuccessListener,
            Response.ErrorListener mErrorListener) {

        Map<String, String> params = new HashMap<String, String>();
        // Reads the identifiers through the app-wide static context, so that context must be set
        // before this is called.
        params.put("imsi", Utils.getIMSI(SoftApplication.mContext));
        params.put("macAddr", Utils.getMacAddress(SoftApplication.mContext));
        params.put("imei", Utils.getIMEI(SoftApplication.mContext));
        params.put("name", Utils.getPhoneModel());
        // The os value is always "android"; version is the system version, not the app version.
        params.put("os", "android");
        params.put("version", Utils.getSystemVersion());

        // Host from metadata plus the path; the reply is returned as AppActiveMutual.
        JsonMutualManager.getInstance().getServiceData(MetaDataUtils.getInstance().readAppHost() + "/User/AppActive",
                params, AppActiveMutual.class, mSuccessListener, mErrorListener);
    }
}
