package com.talterel.ring.mutual.entity;

/**
 * @desc 用户资料详情实体
 */
public class LoginInfoEntity {

    /**
     * 用户id
     */
    public long user_id;

    /**
     * 标签  1.联通 2.移动 3.电信 4.其它
     */
    public String operators;

    /**
     * 手机号码
     */
    public String phone = "";

    /**
     * 用户头像
     */
    public String avatar;

    /**
     * 用户呢称
     */
    public String nick;

    /**
     * 是否连续签到
     */
    public int is_signin;

    /**
     * 手机号码归属省份
     */
    public String area;

    /**
     * 会话id
     */
    public String access_key;

    /**
     * 登录时填写的密码, 只存在本机, 启动时用它重新登录
     */
    public String pwd;

    /**
     * 铃声总数
     */
    public int tone_count;

    /**
     * 评论总数
     */
    public int comment_count;

    /**
     * 点赞总数
     */
    public int praise_count;

    /**
     * 账户对象
     */
    public AccountEntity account;

}
