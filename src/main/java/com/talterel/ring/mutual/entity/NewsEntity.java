/*
 * Holds one message-center entry: id, type, image, title, text, link and a read flag.
 */
package com.talterel.ring.mutual.entity;

/**
 * 消息中心
 */
public class NewsEntity {
	public String msg_id;
	public int type;
	public String image;
	public String title;
	public String content;
	public String url;
	public boolean isRead;
}
