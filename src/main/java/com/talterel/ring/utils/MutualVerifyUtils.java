/*
 * Checks a server reply. Any non-empty message is shown as a short toast whatever the code, and
 * true is returned only when the code equals the OK value. A null reply gives false and no toast.
 */
package com.talterel.ring.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talterel.ring.EnumSet;
import com.talterel.ring.mutual.entity.VerifyEntity;

/**
 * 抽出所有请求公用的验证工具类
 * 
 * 
 */
public class MutualVerifyUtils {

    /**
     * 验证返回数据的正确性
     * 
     * @param cxt
     * @param ve
     * @return
     */
    public static boolean verify(Context cxt, VerifyEntity ve) {
        boolean result = false;
        if (null != ve) {
            if (!TextUtils.isEmpty(ve.msg)) {
                Toast.makeText(cxt, ve.msg, Toast.LENGTH_SHORT).show();
            }
            if (EnumSet.MutualCode.OK.getValue() == ve.code) {
                result = true;
            }
        }
        return result;
    }

}
