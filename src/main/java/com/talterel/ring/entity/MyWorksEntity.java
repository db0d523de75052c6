/*
 * Describes one saved work: file path, display name, duration, numeric id and upload flag.
 */
package com.talterel.ring.entity;

public class MyWorksEntity {
	public String path;
	public String name;
	public long duration;
	public static final int ID_NONE = -1;
	public int id;

	/** 是否上传到服务器 */
	public boolean isUpload;
}
