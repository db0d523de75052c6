package com.talterel.ring.mutual.entity;

/**
 * @desc 验证请求成功与否对象
 */
public class VerifyEntity {

    /**
     * Status code of the request; msg carries the error text when a call fails.
     */
    public int code;
    public String desc; // 描述
    public String msg;// 错误信息
}
