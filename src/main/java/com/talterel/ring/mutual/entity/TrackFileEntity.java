package com.talterel.ring.mutual.entity;

/**
 * @desc 文件引用对像
 */
public class TrackFileEntity {

    /**
     * 下载 URL 地址
     */
    public String down_url;

    /**
     * 规格
     */
    public float size;

    /**
     * 码率
     */
    public int bit_rate;

    /**
     * 格式
     */
    public String format;
}
