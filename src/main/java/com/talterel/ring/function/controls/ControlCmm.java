package com.talterel.ring.function.controls;

import android.app.Activity;
import android.content.Context;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.talterel.library.cmmee.data.CmCrbtBoxQueryResult;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmRingDownloadResult;
import com.talterel.library.cmmee.data.CmUserInfoResult;
import com.talterel.library.cmmee.managers.CpManager;
import com.talterel.library.cmmee.managers.CrbtManager;
import com.talterel.library.cmmee.managers.RingManager;
import com.talterel.library.cmmee.managers.UserManager;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.utils.AlertDialogUtils;

/**
 * 咪咕Cmm平台接口控制层
 */
public class ControlCmm {

	/**
	 * 初始化
	 * @param mContext
	 */
	public static void appInit(Context mContext){
		//加载动态库
		try {
			// Loads the native library named "mg20pbase" once per process, before any SDK screen
			// runs; an Exception or the UnsatisfiedLinkError of an absent library is caught here, and
			// a failure is logged and then startup continues.
			System.loadLibrary("mg20pbase");
            LogShow.d("load migu lab");
		}
		catch (Exception | UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
	}
	
	public static void initSdk(Activity activity) {
		InitCmmInterface.initSDK(activity);
	}

	// 初始化接口
	public static void initCheck(final Activity activity) {
		// The SDK is initialised first on every call, so the user check below always runs against
		// an initialised SDK.
		ControlCmm.initSdk(activity);
		UserManager.userInitCheck(activity, new CmmCallBack<CmResult>() {

			@Override
			public void cmmCallBack(CmResult callbackObj) {
				// The result code "000000" counts as success; any other code shows the reminder
				// dialog, and the follow-up queries in AfterInitCheck never start.
				if (callbackObj.getResCode().equalsIgnoreCase("000000")) {
					Controlor.AfterInitCheck(activity);
				}else{
					AlertDialogUtils.buildRemind(activity).show();
				}
			}
		});
	}

	/**
	 * 退出应用接口
	 */
	public static void exitApp(Activity activity) {
		InitCmmInterface.exitApp(activity);
	}
	
	/**
	 * 
	 * 查询用户信息接口
	 * 通过回调异步返回用户的基本信息。
	 * @param mContext
	 * @param callBack
	 */
	public static void userQuery(Context mContext,final CmmCallBack<CmUserInfoResult> callBack){
		UserManager.userQuery(mContext, callBack);
	}

	/**
	 * CRBT开通验证
	 * @param mContext
	 * @param msisdn
	 * @param callBack
	 */
	public static void crbtOpenCheck(Context mContext,String msisdn,final CmmCallBack<CmResult>  callBack){
		// Passes msisdn through unchanged; callers in this module pass an empty string.
		CrbtManager.crbtOpenCheck(mContext, msisdn, callBack);
	}

	/**
	 * CRBT铃声盒查询
	 * @param mContext
	 * @param msisdn
	 * @param callBack
	 */
	public static void crbtBoxQuery(Context mContext,String msisdn,final CmmCallBack<CmCrbtBoxQueryResult> callBack){
		CrbtManager.crbtBoxQuery(mContext, msisdn, callBack);
	}

	/**
	 * CRBT客户端CRBT查询
	 * @param mContext
	 * @param msisdn
	 * @param callBack
	 */
	public static void crbtMsisdnQuery(Context mContext,String msisdn,final CmmCallBack<CmCrbtBoxQueryResult> callBack){
		CrbtManager.crbtMsisdnQuery(mContext, msisdn, callBack);
	}

	/**
	 * CRBT自主点播
	 * @param mContext
	 * @param musicId
	 * @param callBack
	 */
	public static void crbtOrder(Context mContext,String musicId,final CmmCallBack<CmResult> callBack){
		// The third argument is always passed as an empty string, so callers cannot set it.
		CrbtManager.crbtOrder(mContext, musicId, "",callBack);
	}

	/**
	 * 铃声盒默认铃声设置接口
	 * @param mContext
	 * @param crbtId
	 * @param callBack
	 */
	public static void crbtBoxDefault(Context mContext, String crbtId,final CmmCallBack<CmResult> callBack) {
		CrbtManager.crbtBoxDefault(mContext, crbtId, callBack);
	}
	
	/**
	 * 铃声盒删除接口
	 * @param mContext
	 * @param crbtId
	 * @param callBack
	 */
	public static void crbtBoxDelete(Context mContext, String crbtId,final CmmCallBack<CmResult> callBack){
		CrbtManager.crbtBoxDelete(mContext, crbtId, callBack);
	}
	
	/**
	 * 彩铃赠送接口，将彩铃赠送给receivemdn指定的号码
	 * @param mContext
	 * @param musicId
	 * @param receivemdn
	 * @param callBack
	 */
	public static void crbtPrecent(Context mContext, String musicId,
			String receivemdn,final CmmCallBack<CmResult> callBack) {
		// Sends the ring given by musicId to the number in receivemdn; the fourth argument is
		// always an empty string.
		CrbtManager.crbtPresent(mContext, musicId, receivemdn, "", callBack);
	}

	/**
	 * 彩铃包月产品查询接口
	 * 查看用户是否订购彩铃包月产品
	 * @param mContext
	 * @param callBack
	 */
	public static void crbtQuerymonth(Context mContext,final CmmCallBack<CmResult>  callBack){
		CrbtManager.crbtQuerymonth(mContext, callBack);
	}
	
	/**
	 * 彩铃包月产品开通接口
	 * @param mContext
	 * @param isCrbt
	 * @param callBack
	 */
	public static void crbtOpenmonth(Context mContext,boolean isCrbt,final CmmCallBack<CmResult>  callBack){
		// The second argument is always an empty string; only isCrbt varies between callers.
		CrbtManager.crbtOpenmonth(mContext, "",isCrbt, callBack);
	}
	
	/**
	 * CP门户包月产品开通接口
	 * 
	 * @param mContext
	 * @param serviceId
	 *            服务编码
	 * @param cmmCallBack
	 */
	public static void cpOpen(Context mContext, String serviceId,final CmmCallBack<CmResult> cmmCallBack){
		// Opens the CP monthly product named by serviceId; the extra argument is fixed to an empty
		// string, as in the other order calls.
		CpManager.cpOpen(mContext, serviceId, "", cmmCallBack);	
	}

	/**
	 * CP包月产品查询接口
	 * 
	 * @param mContect
	 * @param serviceId
	 * @param cmmCallBack
	 */
	public static void cpQuery(Context mContect, String serviceId,final CmmCallBack<CmResult> cmmCallBack) {
		CpManager.cpQuery(mContect, serviceId, cmmCallBack);
	}
	
	/**
	 * CP门户彩铃下载接口
	 * @param mContext
	 * @param serviceId
	 * @param musicId
	 * @param callBack
	 */
	public static void cpRingDownlink(Context mContext,String serviceId,String musicId, final CmmCallBack<CmRingDownloadResult> callBack){
		// serviceId selects the CP product and musicId the ring; the result arrives in a
		// download-result callback, not a plain CmResult.
		CpManager.cpRingDownlink(mContext, serviceId, musicId,"", callBack);
	};
	
	/**
	 * 铃声下载接口
	 * @param mContext
	 * @param musicId
	 * @param callBack
	 */
	public static void ringDownlink(Context mContext,String musicId,final CmmCallBack<CmRingDownloadResult> callBack){
		// The extra argument is again fixed to an empty string; the download result is delivered
		// only through callBack.
		RingManager.ringDownlink(mContext, musicId, "",callBack);
	}

	/**
	 * 下载统计
	 * @param mContext
	 * @param payId
	 */
	public static void ringDownStatitist(Context mContext,String payId){
	}
}
