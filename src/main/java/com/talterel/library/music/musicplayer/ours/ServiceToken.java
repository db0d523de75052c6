/*
 * Carries the ContextWrapper that bindToService bound with, the key unbindFromService uses to
 * release it.
 */
package com.talterel.library.music.musicplayer.ours;

import android.content.ContextWrapper;

/**
 * 功能说明:后台服务令牌类,记录ContextWrapper链接信息
 * 
 * 
 */
public class ServiceToken {
	public ContextWrapper mWrappedContext;

	/*
	 * 构造方法,用户获取上下文
	 */
	public ServiceToken(ContextWrapper context) {
		this.mWrappedContext = context;
	}
}
