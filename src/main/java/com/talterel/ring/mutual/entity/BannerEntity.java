package com.talterel.ring.mutual.entity;

/**
 * @desc 首页Banner实体
 */
public class BannerEntity {

    // Banner id（专辑类型时作为专辑编号）
    public long banner_id;
    // 类型 com.talterel.ring.EnumSet.TypeOfAD：专辑或下载链接
    public int type;
    // 展示图片
    public String logoImg;
    // 专辑头图，下载类型时为下载地址
    public String img_url;
    // 专辑介绍
    public String intro;
    // 是否免费专辑
    public boolean isfree;
}
