package com.talterel.ring.mutual.entity;

/**
 * 我的评论item实体
 * 
 * 
 */
public class MyCommentItemEntity {

    // 1:铃音 2:专辑 3:回复 4:精选 5:链接 6:发现
    public int type;

    // 评论ID
    public long comment_id;

    // 评论内容
    public String content;

    // 楼层
    public int floor;

    // 创建时间
    public String created;

    // 回复用户头像
    public String avator;

    // 回复用户昵称
    public String nick;

    // 回复铃音ID
    public String to_id;

    // 回复铃音标题图片
    public String to_image;

    // 回复铃音标题
    public String to_title;

    /**
     * No-argument constructor for the JSON mapper.
     */
    public MyCommentItemEntity() {
    }
}
