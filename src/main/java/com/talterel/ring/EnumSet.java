/*
 * Groups two app-wide enums, banner ad types and interface return codes, where each constant
 * carries a fixed int that its getter returns unchanged.
 */
package com.talterel.ring;

/**
 * 应用级枚举
 */
public class EnumSet {

	/**
	 * 广告(banner)类型: 专辑, 下载链接
	 */
	public enum TypeOfAD {
		ABLUM(1), WAP(2);

		private final int value;

		TypeOfAD(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return value;
		}
	}

	/**
	 * 接口返回码(VerifyEntity.code)
	 */
	public enum MutualCode {
		OK(0);

		private final int value;

		MutualCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
