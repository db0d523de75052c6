/*
 * Static helpers that assemble the pieces of a music-platform request: the XML envelope, the
 * Base64-plus-URL encoding of each field, the auth string, the order number and device
 * identifiers. getDefinedseq and getImsiAuth are meant to share one sequence value, as
 * HttpCoreAsync passes the same value to both.
 */
package com.talterel.library.cmmee.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cmsc.cmmusic.init.GetAppInfoInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 工具类
 */
public class Utils {

    /**
     * 构建Xml请求参数
     * @param parameter
     * @return
     */
    public static String buildRequsetXml(String parameter){
        final String REQUEST_HEAD = "<?xml version='1.0' encoding='UTF-8'?><request>";
        final String REQUEST_END = "</request>";

         // The parameter is inserted verbatim, so it must already be valid XML content.
         return REQUEST_HEAD + parameter + REQUEST_END;
    }

    /**
     * 返回一个ApplicationInfo
     *
     * @param context
     * @return ApplicationInfo
     * @throws Exception
     */
    public static ApplicationInfo getApplicationInfo(Context context) throws Exception {
        // Throws PackageManager.NameNotFoundException if the package is not found; GET_META_DATA
        // makes metaData available on the result.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

    /**
     * 参数编码（Base64后再URL编码）
     */
    public static String paramsEncode(String reqData){
        String paramsEncode = "";
        try {
            // NO_WRAP keeps the Base64 on one line, and URL-encoding then escapes its "+", "/" and
            // "="; e.g. "ab" becomes YWI= and then YWI%3D.
            paramsEncode = Base64.encodeToString(reqData.getBytes(), Base64.NO_WRAP);
            paramsEncode = URLEncoder.encode(paramsEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramsEncode;
    }

    /**
     * 返回鉴权串
     * @return
     */
    public static String getImsiAuth(Context context, String definedSeq) {

        String APPID = "YOUR_APP_ID";
        String pubKey = "YOUR_PUB_KEY";
        String packageName = "com.talterel.ring";

        // Builds comma-separated key="value" pairs after the OEPAUTH prefix; the last pair,
        // definedseq, has no trailing comma.
        StringBuilder sb = new StringBuilder();
        sb.append("OEPAUTH ");
        sb.append("realm=\"OEP\",");
        sb.append("IMSI=\"" + GetAppInfoInterface.getIMSI(context) + "\",");
        sb.append("appID=\"" + APPID + "\",");
        sb.append("pubKey=\"" + pubKey + "\",");
        sb.append("packageName=\"" + packageName + "\",");
        sb.append("netMode=\"" + GetAppInfoInterface.getNetMode(context) + "\",");
        sb.append("version=\"" + "S3.2" + "\",");
        sb.append("excode=\"" + GetAppInfoInterface.getexCode(context) + "\",");
        sb.append("definedseq=\"" + definedSeq + "\"");
        return sb.toString();
    }

    /** 生成定单号 */
    public static String getDefinedseq(Context context) {
        // The excode followed by the current time in milliseconds; two calls in the same
        // millisecond return the same value.
        return GetAppInfoInterface.getexCode(context) + System.currentTimeMillis();
    }

    /**
     * 获取设备IMEI号
     * @param context
     * @return
     */
    public static String getIMEI(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
