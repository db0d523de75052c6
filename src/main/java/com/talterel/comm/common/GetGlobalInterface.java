/*
 * Exposes global configuration switches as static int getters, each forwarding its Context to the
 * same-named GetGlobalConfig method and returning that value unchanged.
 */
package com.talterel.comm.common;

import android.content.Context;

import com.talterel.comm.untils.GetGlobalConfig;

/**
 * 获取全局配置文件可配置参数
 */
public class GetGlobalInterface {
	/**
	 * 是否需要显示会员页面
	 */
	public static int GetShowVippage(Context mContext)
	{
		// The int is passed through as is; what each value means is defined by GetGlobalConfig.
		return GetGlobalConfig.GetShowVippage(mContext);
	}
	/**
	 * 是否需要显示虚拟教具页面
	 */
	public static int GetFeering(Context mContext)
	{
		return GetGlobalConfig.GetFeering(mContext);
	}
	/**
	 * 是否需要自动开通超级会员
	 */
	public static int GetAutoSupervip(Context mContext)
	{
		return GetGlobalConfig.GetAutoSupervip(mContext);
	}
	/**
	 * 是否需要显示超级会员页面
	 */
	public static int GetSupervip(Context mContext)
	{
		return GetGlobalConfig.GetSupervip(mContext);
	}
	/**
	 * 是否需要校验铃声包月开关
	 */
	public static int GetCheckingRing(Context mContext)
	{
		return GetGlobalConfig.GetCheckingRing(mContext);
	}
	/**
	 * 是否需要校验定制
	 */
	public static int GetCheckingCustomr(Context mContext)
	{
		return GetGlobalConfig.GetCheckingCustomr(mContext);
	}
	/**
	 * 是否需要校验超级会员
	 */
	public static int GetCheckingSupervip(Context mContext)
	{
		return GetGlobalConfig.GetCheckingSupervip(mContext);
	}
	/**
	 * 是否显示欢迎页面
	 */
	public static int GetDisplayBanner(Context mContext)
	{
		return GetGlobalConfig.GetDisplayBanner(mContext);
	}
	/**
	 * 获取全局配置可配置参数
	 */
	public static int GetGloConfig(Context mContext, String sGloParam)
	{
		// General form of the getters above: the caller names the parameter in sGloParam, and
		// GetGlobalConfig decides the lookup and what an unknown name yields.
		return GetGlobalConfig.GetGloConfig(mContext, sGloParam);
	}
}
