package com.talterel.ring.mutual.entity;

/**
 * 我的点赞item实体
 *
 */
public class MyPraiseItemEntity {

    // 1:铃音 2:专辑 4:精选 5:链接 6:发现
    public int type;

    // 点赞ID
    public long praise_id;

    // 创建时间
    public String created;

    // 回复用户头像
    public String at_avator;

    // 回复用户昵称
    public String at_nick;

    // 回复铃音ID
    public long tone_id;

    // 回复铃音标题图片
    public String img;

    // 回复铃音标题
    public String title;

    /**
     * No-argument constructor for the JSON mapper.
     */
    public MyPraiseItemEntity() {
    }
}
