/*
 * Data for one personal-centre grid cell: icon resource, title and an optional badge message. The
 * icon resource id also serves as the cell's item id.
 */
package com.talterel.ring.entity;

/**
 * 个人中心功能格子
 */
public class PersonalCenterEntity {

	/** 图标 */
	private int imgRes;
	/** 标题 */
	private String title;
	/** 角标消息，null不显示 */
	private Object msg;

	/**
	 * 以图标资源id作为功能标识
	 */
	public long getItemId() {
		// The int resource id is widened to long for use as the adapter item id.
		return imgRes;
	}

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}
}
