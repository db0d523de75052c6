/*
 * Holds the shared string constants for the music request layer: the platform endpoint, the action
 * names and request types that HttpCoreAsync.doInBackground dispatches on, and the result codes
 * placed in CmResult. URL is computed once, when the class is first loaded, by appending a fixed
 * path to the host read through MetaDataUtils, so a host change after that point is not picked up.
 */
package com.talterel.library.cmmee.utils;

import com.talterel.library.music.tools.MetaDataUtils;

public class Constants {

    /**
     * 音乐平台接口地址
     */
    public static final String URL = MetaDataUtils.getInstance().readAppHost() + "/Agency/QueryAgency";

    /**
     * Compared case-insensitively against the first execute argument; on a match the init check is
     * answered locally and no HTTP request is made.
     */
    public static final String REQUEST_USER_INIT_CHECK = "user/initCheck";
    /**
     * Same case-insensitive match as above, routing to environment initialisation instead of a
     * network call.
     */
    public static final String REQUEST_USER_INIT = "user/init";
    /** 彩铃包月 */
    public static final String CRBT_MONTH = "600927020000006631";

    /** 振铃增加 */
    public static final String REQUEST_TONE_RINGADD = "tone/ringAdd";

    /** 音乐请求类型 */
    public static final String TYPE_EE = "ee";
    /** 彩铃请求类型 */
    public static final String TYPE_CE = "ce";
    /** Order类型 */
    public static final String TYPE_OE = "oe";



    /**-1*/
    public static final String CODE_MINUS_1 = "-1";

    //------------------ee接口返回码--------------------------------
    /**000000 成功*/
    public static final String CODE_000000 = "000000";
    /**308007	订购彩铃失败（余额不足）*/
    public static final String CODE_308007 = "308007";
    /**000001	系统繁忙 */
    public static final String CODE_000001 = "000001";

    /**303024	设置失败(没有定制)*/
    public static final String CODE_303024 = "303024";
    /**303021	用户未设置电信来电音乐彩铃业务*/
    public static final String CODE_303021 = "303021";

    /**308001	产品不存在*/
    public static final String CODE_308001 = "308001";
    /**308002	产品已经存在取消产品*/
    public static final String CODE_308002 = "308002";

    /**302011	重复订购*/
    public static final String CODE_302011 = "302011";
    /**302003	业务不存在*/
    public static final String CODE_302003 = "302003";
    /**302001	业务未订购*/
    public static final String CODE_302001 = "302001";
    /**301011	用户状态异常*/
    public static final String CODE_301011 = "301011";
    /**301001	用户不存在*/
    public static final String CODE_301001 = "301001";
    /**301034	无效的用户	*/
    public static final String CODE_301034 = "301034";
    /**300002	非法的imei	*/
    public static final String CODE_300002 = "300002";
    /**300001	非法的IMSI	*/
    public static final String CODE_300001 = "300001";
    /**200103	USERTOKEN无效	*/
    public static final String CODE_200103 = "200103";
}
