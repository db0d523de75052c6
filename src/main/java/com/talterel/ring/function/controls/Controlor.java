/*
 * Static entry points called from the application and main-activity lifecycle. ApplicationOnCreate
 * sets up logging, the native Migu library, analytics, push, the HTTP managers, user storage and
 * the image cache. MainActivityOnCreate checks for an update, refreshes a stored login, and starts
 * ControlCmm.initCheck, which calls AfterInitCheck only when the SDK returns "000000".
 * AfterInitCheck sends four independent asynchronous queries. Each query's callback writes its own
 * static fields in GlobalEntity or ConstantsUtils, where other code reads the subscription and
 * user state.
 */
package com.talterel.ring.function.controls;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.data.CmUserInfoResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.http.volley.JsonMutualManager;
import com.talterel.library.music.http.volley.RequestManager;
import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.entity.DeviceStateUtils;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.update.UpdateManager;
import com.talterel.ring.mutual.LoginMutual;
import com.talterel.ring.mutual.entity.LoginInfoEntity;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.MediaScannerUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 功能模块控制层
 */
public class Controlor {
	
	/**
	 * MainActivityOnCreate
	 * @param activity
	 */
	public static void MainActivityOnCreate(Activity activity){
		//更新模块，检测升级
		UpdateManager.checkUpdate(activity);
		//咪咕初始化check以及包月订购check
		ControlCmm.initCheck(activity);
		//检测是否需要连续播放
		SharedPreferencesUtils.continuousPlay(activity);
		// All three follow-up requests run only when a user is already stored as logged in; a
		// logged-out user skips them.
		if(UserOfferUtils.getInstance().isLogin()){
			Utils.BlackListRequest();
			Utils.UserStatusRequest();
			LoginInfoEntity userInfo = UserOfferUtils.getInstance().getUserInfo();
			// Re-runs the login with the stored phone number and the password the user logged in
			// with; on success the saved user info is replaced with the returned object, and on
			// failure only a log line is written.
			LoginMutual.mutual(userInfo.phone , userInfo.pwd, new Response.Listener<LoginMutual>() {
				@Override
				public void onResponse(LoginMutual mutual) {
					if (mutual.Success) {
						// The returned Obj replaces the stored user info; when Success is false
						// nothing is stored or logged.
						UserOfferUtils.getInstance().updateUserInfo(mutual.Obj);
						LogShow.e("--------->>", "——————===——————-------LoginMutual:成功");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogShow.e("--------->>", "——————===——————-------LoginMutual:失败");
				}
			});
		}
	}
	
	/**
	 * AfterInitCheck
	 * @param activity
	 */
	public static void AfterInitCheck(Activity activity){
		// With no network none of the four queries is sent, so every GlobalEntity flag keeps the
		// value it already had.
		if (Utils.isNetworkConnected(activity)) {
			// The CP service code comes from the app meta-data key "miguopen_code" and is passed
			// to cpQuery as the service id.
			final String cpAccessCode = Utils.getMetaValue(activity, "miguopen_code");
			//cp订购check
			ControlCmm.cpQuery(activity, cpAccessCode, new CmmCallBack<CmResult>() {
				
				@Override
				public void cmmCallBack(CmResult callbackObj) {
					LogShow.e("--------->>", "——————===——————cpQuery:"+callbackObj.getResCode());
					LogShow.e("--------->>", "——————===——————cpQuery:"+callbackObj.getResMsg());
					
					// A null result code leaves cpQuery unchanged rather than false. Only an
					// exact, case-sensitive "000000" sets it true.
					if (callbackObj.getResCode() != null) {
						if(callbackObj.getResCode().equals("000000")){
							//包月订购check成功
							GlobalEntity.cpQuery = true;
						}else{
							GlobalEntity.cpQuery = false;
						}
					}
					
				}
			});
			//是否开通crbt check
			ControlCmm.crbtOpenCheck(activity, "", new CmmCallBack<CmResult>() {
				
				@Override
				public void cmmCallBack(CmResult callbackObj) {
					// The check is sent with an empty msisdn. On a null code nothing is written.
					// Otherwise REQUEST_CRBT mirrors isCrbtOpenCheck as the string "1" or "0".
					if (callbackObj.getResCode() != null) {
						if(callbackObj.getResCode().equals("000000")){
							//开通crbt check成功
							ConstantsUtils.REQUEST_CRBT = "1";
							GlobalEntity.isCrbtOpenCheck = true;
						}else{
							ConstantsUtils.REQUEST_CRBT = "0";
							GlobalEntity.isCrbtOpenCheck = false;
						}
						// The raw code is stored whatever its value, so a failure code such as
						// anything other than "000000" stays readable alongside the boolean.
						GlobalEntity.crbtOpenCheck = callbackObj.getResCode();
						LogShow.e("--------->>", "——————===——————crbtOpenCheck:"+callbackObj.getResCode());
						LogShow.e("--------->>", "——————===——————crbtOpenCheck:"+callbackObj.getResMsg());
					}
				}
			});
			//查询用户信息
			ControlCmm.userQuery(activity, new CmmCallBack<CmUserInfoResult>() {
				
				@Override
				public void cmmCallBack(CmUserInfoResult callbackObj) {
					// The constant-first equals accepts a null code, which takes the else branch
					// and stores null in userQuery. Member level is written to both
					// GlobalEntity.userLevel and ConstantsUtils.USER_LEVEL only on success; on
					// failure both keep their earlier values.
					if ("000000".equals(callbackObj.getResCode())) {
						GlobalEntity.userLevel = callbackObj.getUserInfo().getMemLevel();
						ConstantsUtils.USER_LEVEL = callbackObj.getUserInfo().getMemLevel();
						GlobalEntity.userQuery = callbackObj.getResCode();
						LogShow.e("--------->>", "——————===——————userQuery:"+callbackObj.getResCode());
						LogShow.e("--------->>", "——————===——————userQuery:"+callbackObj.getResMsg());
						LogShow.e("--------->>", "——————===——————userQuery:"+GlobalEntity.userLevel);
					} else {
						GlobalEntity.userQuery = callbackObj.getResCode();
						LogShow.e("--------->>", "——————===——————userQuery:"+callbackObj.getResCode());
						LogShow.e("--------->>", "——————===——————userQuery:"+callbackObj.getResMsg());
					}
				}
			});
		
			/**
			 * crbt包月
			 */
			ControlCmm.crbtQuerymonth(activity, new CmmCallBack<CmResult>() {

				@Override
				public void cmmCallBack(CmResult callbackObj) {
					LogShow.e("--------->>", "——————===——————crbtQuerymonth:"+callbackObj.getResCode());
					// On success the flag is set before BaseEvent "14" is posted, so subscribers
					// reading crbtQuerymonth see true. The ring download count is then requested
					// only for a logged-in user. Any other code, including null, clears the flag
					// and posts nothing.
					if ("000000".equals(callbackObj.getResCode())) {
						GlobalEntity.crbtQuerymonth = true;
						EventBus.getDefault().post(new BaseEvent("14"));
						if(UserOfferUtils.getInstance().isLogin()){
							LogShow.e("--------->>", "——————===——————-------RingDownCountRequest()");
							Utils.RingDownCountRequest();
						}
					} else {
						GlobalEntity.crbtQuerymonth = false;
					}
				}
			});
		}
	}
	
	/**
	 * MainActivityOnDestory
	 * @param activity
	 */
	public static void MainActivityOnDestory(Activity activity){
		//咪咕退出
		ControlCmm.exitApp(activity);
		
	}
	
	/**
	 * ApplicationOnCreate
	 * @param application
	 */
	public static void ApplicationOnCreate(Application application){
		// LogShow is initialized first because ControlCmm.appInit, which follows, logs through
		// LogShow.d after loading the native library.
		LogShow.initDebug(application);
		//咪咕初始化	
		ControlCmm.appInit(application);
		//umeng统计
		ControlUmeng.onCreate(application);
		//极光初始化，推送
		JPushInterface.setDebugMode(true);
		// Debug mode is switched on before JPush is initialized with the application context.
		JPushInterface.init(application); 
		// The Volley request manager and JsonMutualManager get the application context here,
		// before the activity methods send their requests.
		RequestManager.init(application);
		JsonMutualManager.getInstance().init(application);
		//用户信息模块初始化
		UserOfferUtils.initInstance(application);
		MetaDataUtils.getInstance().init(application);
		//本地媒体扫描工具
		MediaScannerUtils.getInstance().init(application);
		//图片加载缓存模块
		ImageCacheManager.getInstance().init(application, 
				"",
				5 * 1024 * 1024, Bitmap.CompressFormat.JPEG, 100);
		// Device state is captured last, after the media scanner and the image cache have been set
		// up. The image cache uses a 5 * 1024 * 1024 = 5,242,880 byte limit and JPEG at quality
		// 100.
		DeviceStateUtils.getInstance().initState(application);
	}
	
	/**
	 * ApplicationOnDestory
	 * @param application
	 */
	public static void ApplicationOnDestory(Application application){
		
		
	}
}
