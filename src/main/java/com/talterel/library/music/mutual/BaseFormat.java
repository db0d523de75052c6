/*
 * Base for server response models, giving every response a read-only status code.
 */
package com.talterel.library.music.mutual;

/**
 * 服务器返回数据格式的基类: 每个返回都带一个状态码
 */
public class BaseFormat {

	private Statuscode statuscode;

	public Statuscode getStatuscode() {
		return statuscode;
	}
}
