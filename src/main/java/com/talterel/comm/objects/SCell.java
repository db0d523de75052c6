package com.talterel.comm.objects;

/**
 * 基站信息
 */
public class SCell {
	// 移动国家码
	public int MCC;
	// 移动网络码
	public int MNC;
	// 位置区码
	public int LAC;
	// 基站编号
	public int CID;
}
