/*
 * One exchange-list row, filled from the ex.icon, ex.gold and ex.bill fields.
 */
package com.talterel.ring.mutual.entity;

/**
 * @desc 金币兑换列表实体
 */
public class GoldExchangeEntity {
    public int gold;
    public int bill;
    public String icon;
}
