/*
 * Reads integer feature flags from the global preference store. Each getter looks up its own key
 * with SharedPreferTools.getGlobalString, passing "0" as the default, and converts the stored text
 * with Integer.parseInt. GetGloConfig does the same for a key the caller supplies, so the named
 * getters are fixed-key shortcuts over one lookup.
 */
package com.talterel.comm.untils;

import android.content.Context;

import com.talterel.comm.tools.SharedPreferTools;

public class GetGlobalConfig {

	//获取是否显示会员中心标志
	public static final String GLOBALSHOWVIPPAGE= "global_show_vippage";
	public static int GetShowVippage(Context ctx) {

		// The flag is kept as text. A stored value such as "1" yields 1, while text that is not a
		// decimal integer, for example "true", makes Integer.parseInt throw NumberFormatException
		// to the caller.
		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				GLOBALSHOWVIPPAGE, "0"));
	}
	
	//获取是否可以2点设铃声(0代表不可点)
	public static final String GLOBALFEERINGING= "global_fee_ringing";

	public static int GetFeering(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				GLOBALFEERINGING, "0"));
	}

	//获取是否自动返回高级会员校验(0代表不显示，1代表显示)
	public static final String GLOBALAUTORDERSUPERVIP= "global_autorder_supervip_check";
	
	public static int GetAutoSupervip(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				GLOBALAUTORDERSUPERVIP, "0"));
	}
	
	//获取是否自动订购返回订购结果提示(0代表不显示，1代表显示)
	public static final String GLOBALSUPERVIP= "global_supervip_check";

	public static int GetSupervip(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				GLOBALSUPERVIP, "0"));
	}
	
	//获取铃音盒是否检验广告语
	public static final String CHECKINGRINGING= "global_checking_ringing";

	public static int GetCheckingRing(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				CHECKINGRINGING, "0"));
	}

	//获取彩铃设置是否检验广告语
	public static final String CHECKINGCUSTOMRING= "global_checking_customring";

	public static int GetCheckingCustomr(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				CHECKINGCUSTOMRING, "0"));
	}
	//获取彩铃盒是否检验是否高级会员
	public static final String CHECKINGSUPERVIP= "global_checking_supervip";

	public static int GetCheckingSupervip(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				CHECKINGSUPERVIP, "0"));
	}
	
	//获取是否显示Banner(0代表不显示，1代表显示)
	public static final String DISPLAYINGBANNER= "global_displaying_banner";

	public static int GetDisplayBanner(Context ctx) {

		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				DISPLAYINGBANNER, "0"));
	}
	/**
	 *获取部分从云端获取的配置参数，如果想获取其他参数，自行配置即可
	 */
	public static int GetGloConfig(Context ctx,String sGloParam) {
		
		// Any key string works here, the constants above included, so GetGloConfig(ctx,
		// DISPLAYINGBANNER) gives the same result as GetDisplayBanner(ctx).
		return Integer.parseInt(SharedPreferTools.getGlobalString(ctx,
				sGloParam, "0"));
	}


}
