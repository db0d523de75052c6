/*
 * Pairs a RequstData with its result text in two public, mutable fields.
 */
package com.talterel.comm.common;

public class InteraData {
	// 结果集合
	public String resultData;  
	// 请求数据类型
	public RequstData requstData; 
}
