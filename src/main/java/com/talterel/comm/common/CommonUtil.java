/*
 * Static facade over Commontools: every method passes its arguments to the Commontools method of
 * the same name and returns that result unchanged, adding no checks, caching, defaults or
 * exception handling of its own. Behaviour on null or empty input, missing permissions and
 * failures is therefore entirely that of Commontools. Checked exceptions declared here propagate
 * straight to the caller, and only getUrlParam and getMobUrlParam add locking.
 */
package com.talterel.comm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.talterel.comm.objects.SCell;
import com.talterel.comm.objects.SysIni;
import com.talterel.comm.untils.Commontools;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonUtil {
	
	public static boolean checkPermissions(Context context, String permission) {
		return Commontools.checkPermissions(context, permission);
	}
	/**
	 * currentNoteworkTypeIsWIFI, isWiFiActive, isNetworkTypeWifi and WIFIorMOBILE each forward to
	 * their own Commontools method, so any difference between these network checks lives there,
	 * not here.
	 */
	public static boolean currentNoteworkTypeIsWIFI(Context mContext) {
		return Commontools.currentNoteworkTypeIsWIFI(mContext);
	}
	public static boolean isWiFiActive(Context context) {
		return Commontools.isWiFiActive(context);
	}
	public static boolean isNetworkAvailable(Context context) {
		return Commontools.isNetworkAvailable(context);
	}
	public static String getTime() {
		return Commontools.getTime();
	}
	public static String getAppKey(Context paramContext) {
		return Commontools.getAppKey(paramContext);
	}
	public static String getActivityName(Context context) {
		return Commontools.getActivityName(context);
	}
	public static String getPackageName(Context context) {
		return Commontools.getPackageName(context);
	}
	public static String getSimSN(Context context) {
		return Commontools.getSimSN(context);
	}
	public static String getPhoneIMEI(Context context) {
		return Commontools.getPhoneIMEI(context);
	}
	public static String getLocalMacAddress(Context context) {
		return Commontools.getLocalMacAddress(context);
	}

	public static boolean checkPhoneState(Context context) {
		return Commontools.checkPhoneState(context);
	}
	public static String getSdkVersion(Context paramContext) {
		return Commontools.getSdkVersion(paramContext);
	}
	public static String getCurVersion(Context context) {
		return Commontools.getCurVersion(context);
	}
	/**
	 * The int mode comes from Commontools as is; this class attaches no meaning to its values.
	 */
	public static int getReportPolicyMode(Context context) {
		return Commontools.getReportPolicyMode(context);
	}
	/**
	 * 获取基站信息
	 * @return
	 * @throws Exception
	 */
	public static SCell getCellInfo(Context context) throws Exception {
		// Any Exception from Commontools.getCellInfo reaches the caller unchanged, so call sites
		// must catch or declare it.
		return Commontools.getCellInfo(context);
	}
	public static String getProvidersName(Context context){
		return Commontools.getProvidersName(context);
	}
	/**
	 * Same pass-through of Exception as getCellInfo; no fallback SysIni is supplied on failure.
	 */
	public static SysIni getSysIni(Context context)throws Exception{
		return Commontools.getSysIni(context);
	}
	public static boolean isHaveGravity(Context context) {
		return Commontools.isHaveGravity(context);
	}
	public static String getNetworkType(Context context) {
		return Commontools.getNetworkType(context);
	}
	public static boolean isNetworkTypeWifi(Context context) {
		return Commontools.isNetworkTypeWifi(context);
	}
	public static String getVersion(Context context) {
		return Commontools.getVersion(context);
	}
	public static String getPhoneBrand(Context context) {
		return Commontools.getPhoneBrand(context);
	}
	public static String getPhoneModel(Context context) {
		return Commontools.getPhoneModel(context);
	}
	public static String getOsVersion(Context context) {
		return Commontools.getOsVersion(context);
	}
	public static String getPhoneSDKVersion(Context context) {
		return Commontools.getPhoneSDKVersion(context);
	}
	public static String getPhoneScreen(Context context) {
		return Commontools.getPhoneScreen(context);
	}
	public static String getPhoneNum(Context context) {
		return Commontools.getPhoneNum(context);
	}
	/**
	 * Returns whatever String Commontools gives, not a boolean, so callers compare its text.
	 */
	public static String isSimExist(Context context) {
		return Commontools.isSimExist(context);
	}
	public static String getSign(Context mContext, String mPackageName) {
		return Commontools.getSign(mContext, mPackageName);
	}
	/**
	 * Runs only for its side effect; nothing is returned to tell the caller whether it succeeded.
	 */
	public static void CopyProjectToDB(Context mContext) {
		Commontools.CopyProjectToDB(mContext);
	}
	public static String GetGid(Context mContext) {
		return Commontools.GetGid(mContext);
	}
	public static void guidToDB(Context mContext) {
		Commontools.guidToDB(mContext);
	}
	/**
	 * The list and its order are built entirely by Commontools; mtimes is forwarded without
	 * validation.
	 */
	public static ArrayList<BasicNameValuePair> getHttpPostParams(
			Context mContext, String mtimes) throws Exception {
		return Commontools.getHttpPostParams(mContext, mtimes);
	}
	/**
	 * synchronized on the CommonUtil class, so this and getMobUrlParam never run at the same time
	 * through this class; direct calls to Commontools skip this lock.
	 */
	public static synchronized String getUrlParam(Context mContext)
			throws Exception {
		return Commontools.getUrlParam(mContext);
	}
	public static synchronized String getMobUrlParam(Context mContext)
			throws Exception {
		return Commontools.getMobUrlParam(mContext);
	}
	/**
	 * Unlike the two methods above, this one is not synchronized, so concurrent calls are not
	 * serialized here.
	 */
	public static String getWapUrlParams(Context mContext) throws Exception {
		return Commontools.getWapUrlParams(mContext);
	}
	/**
	 * Result is an int, not a boolean; its values are defined by Commontools.
	 */
	public static int isRoot(Context mContext) {
		return Commontools.isRoot(mContext);
	}
	/**
	 * log输出
	 * @param tag
	 * @param log
	 */
	public static void printLog(String tag, String log) {
		Commontools.printLog(tag, log);
	}
	public static String getOtherPublicKey(Context context, String packagename) {
		return Commontools.getOtherPublicKey(context, packagename);
	}
	
	public static void checkimsi(Context context){
		Commontools.checkimsi(context);
	}
	
	/**
	 * 获取文件大小
	 * @param f
	 * @return
	 * @throws Exception
	 *
	 */
	public static long getFileSizes(File f) throws Exception {
		// Exceptions from the size lookup propagate; no default size is returned.
		return Commontools.getFileSizes(f);
	}
	/**
	 * 
	 * 检查手机号
	 * @param mobiles
	 * @return
	 *
	 */
	public static boolean isMobileNO(String mobiles) {
		// Both phone-number checks take the raw string; any trimming or null handling belongs to
		// Commontools.
		return Commontools.isMobileNO(mobiles);
	}
	
	/**
	 * 检查是否为中国移动手机号
	 * @param mobiles
	 * @return
	 *
	 */
	public static boolean isChinaMobileNO(String mobiles){
		return Commontools.isChinaMobileNO(mobiles);
	}
	
	
	/***
	 * 通过apk路径取得应用图标
	 * 
	 * @param context
	 * @param apkPath
	 * @return
	 ***/
	public static Drawable showUninstallAPKIcon(Context context, String apkPath) {
		return Commontools.showUninstallAPKIcon(context, apkPath);
	}

	/***
	 * Drawable 转化为 Bitmap
	 * 
	 * @param drawable
	 * @return
	 ***/
	public static Bitmap drawableToBitmap(Drawable drawable) {
		return Commontools.drawableToBitmap(drawable);
	}

	/***
	 * 得到目录下全部Apk文件
	 * 
	 * @param appsFilePath
	 *            文件目录
	 * @return
	 ***/
	public static List<File> getAllApks(String appsFilePath) {
		// The returned list comes straight from Commontools, so whether it can be null or empty is
		// decided there.
		return Commontools.getAllApks(appsFilePath);
	}

	/**
	 * 判断是否安装了对应包名的apk
	 * 
	 * @param context
	 * @param packageName
	 *            应用包名
	 * @return
	 */
	public static boolean isAvilible(Context context, String packageName) {
		return Commontools.isAvilible(context, packageName);
	}

	/**
	 * 获取系统通知栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		return Commontools.getStatusBarHeight(context);
	}

	public static String getPhoneIMSI(Context context) {
		return Commontools.getPhoneIMSI(context);
	}
	/**
	 * The header string is produced entirely by Commontools from the Context.
	 */
	public static String GetAuthentiCationHead(Context mContext) {
		return Commontools.GetAuthentiCationHead(mContext);
	}
	/**
	 * tablename is passed through without any checks here.
	 */
	public static void UpdateDataBase(Context mContext, String tablename) {
		Commontools.UpdateDataBase(mContext, tablename);
	}
	public static String[] GetAllSDPath(Context mContext) {
		return Commontools.GetAllSDPath(mContext);
	}
	public static boolean CheckSDCard(Context mContext) {
		return Commontools.CheckSDCard(mContext);
	}
	/**
	 * Size comes back as a float; its unit is set by Commontools.
	 */
	public static float getPathMemorySize(String path) {
		return Commontools.getPathMemorySize(path);
	}
	/**
	 * RuntimeException is unchecked, so declaring it here does not force callers to catch it.
	 */
	public static boolean isExistsFile(Context context, String filePath)
			throws RuntimeException {
		return Commontools.isExistsFile(context, filePath);
	}
	public static boolean isFilePath(String filePath) {
		return Commontools.isFilePath(filePath);
	}
	public static boolean isNerVersion(Context mContext) {
		return Commontools.isNerVersion(mContext);
	}
	public static String WIFIorMOBILE(Context mContext) {
		return Commontools.WIFIorMOBILE(mContext);
	}
	public static String convertStreamToString(InputStream is) {
		// The stream is handed over as is; any reading or closing of it happens in Commontools.
		return Commontools.convertStreamToString(is);
	}
		
}
