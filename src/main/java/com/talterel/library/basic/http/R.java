package com.talterel.library.basic.http;

/**
 * 存放系统资源Id
 */
public final class R {

	public static final class drawable {
		public static final int ic_launcher = 0x7f02017b;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int AppTheme = 0x7f0c003d;
	}
}
