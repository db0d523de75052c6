package com.talterel.ring.mutual.entity;

/**
 * @desc 个人账户实体
 */
public class AccountEntity {

    /**
     * 账户id
     */
    public long account_id;
    /**
     * 收益金额
     */
    public int currency;

    /**
     * 虚拟币
     */
    public int present;
}
