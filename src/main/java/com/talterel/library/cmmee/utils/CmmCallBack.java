package com.talterel.library.cmmee.utils;

/**
 * 回调接口
 * @param <T> 返回值转换成需要的对象
 */
public interface CmmCallBack<T> {

    /**
     * 回调接口
     * @param result 返回值
     */
    public void cmmCallBack(T result);
}
