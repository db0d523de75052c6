package com.talterel.ring.mutual.entity;

/**
 * 
 * @desc 问候铃声状态实体
 */

public class UserStatuEntity {
	// 0 没有设置没有开通 1.需要开通VIP 2.重新设置VIP
	public String crbt;

	// 0 没有开通或没有设置VIP 1.VIP用户开通彩铃
	public String leve;
}
