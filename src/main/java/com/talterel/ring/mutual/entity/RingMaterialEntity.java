package com.talterel.ring.mutual.entity;

/**
 * @desc 铃声素材实体
 */
public class RingMaterialEntity {

    // 下载地址
    public String down_url;

    // 歌手名称
    public String title;

    // 歌曲名称 (铃声名称)
    public String brief;
}
