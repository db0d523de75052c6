/*
 * Builds an update record from a JSONObject. json2Model looks up the version, tipMessage and
 * apkUrl keys through getValue and copies each value it finds into a new bean through its setter.
 */
package com.talterel.ring.mutual.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 版本更新实体
 */
public class UpdaterEntity {

    public String version;// 版本号
    public String tipMessage;// 提示信息
    public String apkUrl;// apk download url

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    /**
     * These constants are the JSON keys json2Model looks up, so they must match the key spelling
     * in the JSON it is given.
     */
    public static final String M_VERION = "version";
    public static final String M_TIP_MESSAGE = "tipMessage";
    public static final String M_APK_URL = "apkUrl";

    /**
     * 从 JSON 数据中提取版本更新信息
     *
     * @param object
     * @return
     */
    public static UpdaterEntity json2Model(JSONObject object) {
        UpdaterEntity bean = null;
        // A null object yields null rather than an empty bean; otherwise a missing key leaves its
        // field null, so {"version":"2.1"} gives version 2.1 with tipMessage and apkUrl null.
        if (object != null) {
            bean = new UpdaterEntity();
            if (null != getValue(UpdaterEntity.M_VERION, object)) {
                bean.setVersion(getValue(UpdaterEntity.M_VERION, object));
            }
            if (null != getValue(UpdaterEntity.M_TIP_MESSAGE, object)) {
                bean.setTipMessage(getValue(UpdaterEntity.M_TIP_MESSAGE, object));
            }
            if (null != getValue(UpdaterEntity.M_APK_URL, object)) {
                bean.setApkUrl(getValue(UpdaterEntity.M_APK_URL, object));
            }
        }
        return bean;
    }

    /**
     * 获取 JSON 值
     *
     * @param key
     * @param object
     * @return
     */
    public static String getValue(String key, JSONObject object) {
        if (null != object) {
            try {
                // getString throws JSONException when the key is absent; the catch drops it and
                // the method falls through to return null.
                return object.getString(key);
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
