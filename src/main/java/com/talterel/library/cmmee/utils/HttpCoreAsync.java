/*
 * Runs one music-platform request off the main thread and hands the raw response text to a
 * callback on the UI thread. Callers chain init(context, callback) and then execute(url, params,
 * type, mobile). doInBackground picks a path from the url and type arguments. The two user-init
 * actions are answered locally through InitCmmInterface and serialised from a CmResult. ringAdd is
 * sent as a GET, type ee is posted to Constants.URL, and type ce goes through HttpPost. The
 * resulting string, possibly empty or null, reaches onPostExecute unchanged.
 */
package com.talterel.library.cmmee.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.cmsc.cmmusic.init.GetAppInfo;
import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.cmsc.cmmusic.init.HttpPost;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.talterel.library.cmmee.data.CmResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class HttpCoreAsync extends AsyncTask<String, Integer, String> {

    private Context mContext;
    private HttpResultCallBack callback;

    /** 定义回调接口 */
    public static interface HttpResultCallBack {
        public void resultCallBack(String response);
    }

    /**
     * Must run before execute, since doInBackground and onPostExecute read these fields; returning
     * this lets the call chain straight into execute.
     */
    public HttpCoreAsync init(Context context, HttpResultCallBack callBack) {
        mContext = context;
        callback = callBack;
        return this;
    }

    @Override
    protected String doInBackground(String... params) {
        // Arguments are positional: 0 is the action or URL and is required, while 1 request
        // parameters, 2 request type and 3 mobile number fall back to an empty string when absent.
        String url = params[0];
        String reqParams = "";
        if (params.length > 1) {
            reqParams = params[1];
        }

        String request = "";
        if (params.length > 2) {
            request = params[2];
        }

        String mobile = "";
        if (params.length > 3) {
            mobile = params[3];
        }

        String string = "";
        // 初始化
        if (url.equalsIgnoreCase(Constants.REQUEST_USER_INIT_CHECK)) {
            string = userInitCheck();
        } else if (url.equalsIgnoreCase(Constants.REQUEST_USER_INIT)) {// 开通服务
            string = userInit();
        } else if (url.endsWith(Constants.REQUEST_TONE_RINGADD)) { // 增加铃音
            url += "?" + reqParams;
            try {
                string = htttConnectionGet(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A type other than ee or ce sends nothing and leaves the result empty; an IOException
            // is printed and also leaves it empty.
            try {
                if (request.equals(Constants.TYPE_EE)) {
                    string = htttConnection(url, reqParams, mobile);
                } else if (request.equals(Constants.TYPE_CE)) {
                    string = httpConnectionCmm(url, reqParams);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    private String userInitCheck() {
        // 是否初始化，初始化判断
        boolean hasInit = InitCmmInterface.initCheck(mContext).equals("0");

        // 0 初始化成功 1初始化失败
        CmResult cmResult = new CmResult();
        // initCheck returning "0" maps to success code 000000; any other value is reported with
        // code 300001 and an unregistered message.
        cmResult.setResCode(hasInit ? Constants.CODE_000000 : Constants.CODE_300001);
        cmResult.setResMsg(hasInit ? "用户已注册" : "用户未注册");

        return cmResult.toString();
    }

    private String userInit() {
        // The code and desc entries become the result fields; an entry missing from the table
        // yields null through Hashtable.get.
        Hashtable<String, String> result = InitCmmInterface.initCmmEnv(mContext);
        CmResult cmResult = new CmResult();
        cmResult.setResCode(result.get("code"));
        cmResult.setResMsg(result.get("desc"));
        return cmResult.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Runs on the UI thread; a task started without a callback completes silently.
        if (callback != null) {
            callback.resultCallBack(response);
        }
    }

    /**
     *  移动社会音乐彩铃Http请求封装
     * @param url 请求地址
     * @param reqParams 请求xml数据
     * @throws IOException
     */
    private String httpConnectionCmm(String url, String reqParams) throws IOException {

        InputStream iStream = null;
        String result = null;
        try {
            // The action name is appended to a fixed base path; File.separator is "/" on Android,
            // so this forms a URL path.
            String actionUrl = "http://218.200.227.123:95/sdkServer/1.0" + File.separator + url;
            iStream = HttpPost.httpConnection1(mContext, actionUrl, reqParams);

            // A null stream leaves the result null; an IOException is printed here and not passed
            // on, so null is returned then as well.
            if (iStream != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int read;
                // The body is read in 1024-byte chunks into memory and decoded as UTF-8 only once
                // at the end, so a multibyte character split across chunks stays intact.
                while ((read = iStream.read(buff, 0, buff.length)) != -1) {
                    bout.write(buff, 0, read);
                }
                result = new String(bout.toByteArray(), "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 音乐平台接口Http请求封装
     */
    private String htttConnection(String url, String reqParams, String mobile) throws IOException {

        // 生成定单号
        String definedseq = Utils.getDefinedseq(mContext);

        // The same definedseq feeds both the auth string and payId, so they always agree. query,
        // auth and params are Base64 then URL-encoded, while excode, imsi, imei and mobile are
        // appended as they are. The url argument travels inside query; the POST itself always goes
        // to Constants.URL.
        String reqData = "query=" + Utils.paramsEncode(url)
                + "&auth=" + Utils.paramsEncode(Utils.getImsiAuth(mContext, definedseq))
                + "&params=" + Utils.paramsEncode(reqParams)
                + "&excode=" + GetAppInfoInterface.getexCode(mContext)
                + "&imsi=" + GetAppInfo.getIMSI(mContext)
                + "&imei=" + Utils.getIMEI(mContext)
                + "&payId=" + definedseq
                + "&mobile=" + mobile;

        // getBytes uses the platform default charset, and Content-length is taken from this byte
        // count, not the character count.
        byte[] postData = reqData.getBytes();
        URL postUrl = new URL(Constants.URL);
        HttpURLConnection httpConn = (HttpURLConnection) postUrl.openConnection();
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);

        // 设置链接超时时间
        httpConn.setConnectTimeout(30 * 1000);
        httpConn.setReadTimeout(30 * 1000);

        // 关闭缓存
        httpConn.setUseCaches(false);

        // 设置Post参数
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-length", String.valueOf(postData.length));
        httpConn.setRequestProperty("Charset", "UTF-8");

        // 输出Post数据
        OutputStream outputStream = httpConn.getOutputStream();
        outputStream.write(postData);
        outputStream.flush();
        outputStream.close();

        String response = null;
        // HTTP响应返回码 Http请求成功
        int responseCode = httpConn.getResponseCode();
        // Any status other than 200 returns null without reading the body; connection failures and
        // the 30-second timeouts surface as IOException to doInBackground.
        if (HttpURLConnection.HTTP_OK == responseCode) {
            InputStream inputStream = httpConn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count = -1;
            while ((count = inputStream.read(data, 0, 1024)) != -1) {
                outStream.write(data, 0, count);
            }
            byte[] result = outStream.toByteArray();
            response = new String(result, "UTF-8");
        }
        return response;
    }

    /**
     * 请求后台(Get提交数据)
     * @param reqParams 带参数的请求地址
     */
    private String htttConnectionGet(String reqParams) throws IOException {
        String response = null;

        // The parameter is the complete URL including its query string, already assembled in
        // doInBackground.
        URL postUrl = new URL(reqParams);
        HttpURLConnection httpConn = (HttpURLConnection) postUrl.openConnection();

        // 设置链接超时时间
        httpConn.setConnectTimeout(30 * 1000);
        httpConn.setReadTimeout(30 * 1000);

        // 设置请求参数
        httpConn.setRequestMethod("GET");
        httpConn.setRequestProperty("Charset", "UTF-8");

        // HTTP响应返回码 Http请求成功
        int responseCode = httpConn.getResponseCode();
        if (HttpURLConnection.HTTP_OK == responseCode) {
            InputStream inputStream = httpConn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count = -1;
            while ((count = inputStream.read(data, 0, 1024)) != -1) {
                outStream.write(data, 0, count);
            }
            byte[] result = outStream.toByteArray();
            response = new String(result, "UTF-8");
        }
        return response;
    }

}
