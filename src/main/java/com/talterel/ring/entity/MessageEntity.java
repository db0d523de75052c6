package com.talterel.ring.entity;

/**
 * 推送消息，对应MyMessageSQLiteHelper的_Message表
 */
public class MessageEntity {

	/** 本地id */
	public int id;
	/** 推送id */
	public String pushid;
	/** 标题 */
	public String title;
	/** 内容 */
	public String content;
	/** 时间 */
	public String time;
	/** 网页内容 */
	public String fileHtml;
	/** 链接 */
	public String url;
	/** 详情页标题 */
	public String headline;
}
