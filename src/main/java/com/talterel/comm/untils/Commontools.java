/*
 * Gathers device, SIM, network, package and storage facts for a statistics module and turns them
 * into request parameters. getHttpPostParams assembles the common fields from the individual
 * getters, and getUrlParam, getMobUrlParam and getWapUrlParams extend that list and URL-encode it
 * through joinParams. Identity state lives in two places: a per-install id in the _guid table of
 * comm.db, written by guidToDB and read by GetGid, and the last seen IMSI and version code in the
 * global SharedPreferences. The phone-state getters check READ_PHONE_STATE first and return ""
 * rather than null, so their results can be concatenated directly. The project.db asset is copied
 * once and its tables are refreshed by UpdateDataBase.
 */
package com.talterel.comm.untils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talterel.comm.common.MobStatConstants;
import com.talterel.comm.objects.SCell;
import com.talterel.comm.objects.SysIni;
import com.talterel.comm.tools.SharedPreferTools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 公共工具: 设备、网络、应用、文件信息, 以及统计上报用的参数
 */
public class Commontools {

	private static final String TAG = "Commontools";

	// 本统计模块的版本
	private static final String SDK_VERSION = "1.0";

	// 应用 meta-data 中的应用标识
	private static final String META_APPKEY = "APPKEY";

	// 随应用发布的数据库(assets)与系统配置
	private static final String PROJECT_DB = "project.db";
	/**
	 * Read with java.util.Properties by getSysIni, so lines must follow that format.
	 */
	private static final String SYS_INI = "sys.ini";

	// 本机唯一标识所在的数据库
	private static final String GUID_DB = "comm.db";
	private static final String TABLE_GUID = "_guid";
	/**
	 * KEY_IMSI and KEY_VERSION_CODE are keys in the global preferences, holding the last IMSI seen
	 * by checkimsi and the last version code seen by isNerVersion.
	 */
	private static final String KEY_IMSI = "comm_imsi";
	private static final String KEY_VERSION_CODE = "comm_version_code";
	private static final String KEY_REPORT_POLICY = "report_policy";

	public static boolean checkPermissions(Context context, String permission) {
		// Checks the running app's own package, so this reports whether this app holds the
		// permission, not any other app.
		return context.getPackageManager().checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns null both when there is no ConnectivityManager and when no network is active; every
	 * caller treats null as "no network".
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Looks only at the active network, so a connected Wi-Fi that is not the default route gives
	 * false; isWiFiActive asks about Wi-Fi directly.
	 */
	public static boolean currentNoteworkTypeIsWIFI(Context mContext) {
		NetworkInfo info = getActiveNetwork(mContext);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Asks specifically for the Wi-Fi network regardless of which network is active, so this can
	 * be true while mobile data is the default.
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	public static String getTime() {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state; the
		// time uses the device's default time zone, at one-second precision.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getAppKey(Context paramContext) {
		try {
			ApplicationInfo ai = paramContext.getPackageManager().getApplicationInfo(
					paramContext.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object key = ai.metaData.get(META_APPKEY);
				// toString covers meta-data declared as a number as well as a string; a missing
				// key gives "" instead of null.
				return key == null ? "" : key.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			printLog(TAG, "getAppKey " + e.getMessage());
		}
		return "";
	}

	public static String getActivityName(Context context) {
		if (context instanceof Activity) {
			// Only an Activity has a component name; the short form drops the package prefix when
			// the class lives inside the app's package, giving for example ".MainActivity".
			return ((Activity) context).getComponentName().getShortClassName();
		}
		return "";
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSimSN(Context context) {
		// Without the permission the telephony call would fail, so the permission is checked first
		// and the missing value is reported as "".
		if (!checkPhoneState(context)) {
			return "";
		}
		String sn = getTelephony(context).getSimSerialNumber();
		return sn == null ? "" : sn;
	}

	public static String getPhoneIMEI(Context context) {
		if (!checkPhoneState(context)) {
			return "";
		}
		String imei = getTelephony(context).getDeviceId();
		return imei == null ? "" : imei;
	}

	public static String getPhoneIMSI(Context context) {
		if (!checkPhoneState(context)) {
			return "";
		}
		// This value drives getProvidersName and checkimsi; when it is "" neither of them can
		// recognise the SIM.
		String imsi = getTelephony(context).getSubscriberId();
		return imsi == null ? "" : imsi;
	}

	public static String getLocalMacAddress(Context context) {
		// The Wi-Fi service is taken from the application context, not from the caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || wm.getConnectionInfo() == null) {
			return "";
		}
		String mac = wm.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public static boolean checkPhoneState(Context context) {
		return checkPermissions(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static String getSdkVersion(Context paramContext) {
		// A fixed module version; the context argument is not used.
		return SDK_VERSION;
	}

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static String getCurVersion(Context context) {
		try {
			// versionName is the display string, while getVersion returns the numeric versionCode
			// as text; both give "" if the package lookup fails.
			return getPackageInfo(context).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersion(Context context) {
		try {
			return String.valueOf(getPackageInfo(context).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 上报策略, 由云端配置下发(global 配置 report_policy), 未下发时为 0 (实时上报)
	 */
	public static int getReportPolicyMode(Context context) {
		return GetGlobalConfig.GetGloConfig(context, KEY_REPORT_POLICY);
	}

	/**
	 * 获取基站信息, 取不到 GSM 基站时抛出异常
	 */
	public static SCell getCellInfo(Context context) throws Exception {
		TelephonyManager tm = getTelephony(context);
		// The cast assumes a GSM network; a cell location of another type fails the cast and the
		// exception propagates to the caller.
		GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
		if (location == null) {
			throw new Exception("获取基站信息失败");
		}
		// The operator string is the country code (first three digits) followed by the network
		// code, so "46000" gives MCC 460 and MNC 0; a string shorter than three characters makes
		// substring throw.
		String operator = tm.getNetworkOperator();
		SCell cell = new SCell();
		cell.MCC = Integer.parseInt(operator.substring(0, 3));
		cell.MNC = Integer.parseInt(operator.substring(3));
		cell.LAC = location.getLac();
		cell.CID = location.getCid();
		return cell;
	}

	/**
	 * 按 IMSI 的网络号判断运营商
	 */
	public static String getProvidersName(Context context) {
		// Without the phone-state permission the IMSI is "", no prefix matches, and "" is
		// returned.
		String imsi = getPhoneIMSI(context);
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "中国移动";
		} else if (imsi.startsWith("46001")) {
			return "中国联通";
		} else if (imsi.startsWith("46003")) {
			return "中国电信";
		}
		return "";
	}

	public static SysIni getSysIni(Context context) throws Exception {
		SysIni ini = new SysIni();
		// A missing asset throws out of this method; the finally block closes the stream even if
		// parsing fails.
		InputStream in = context.getAssets().open(SYS_INI);
		try {
			ini.values.load(in);
		} finally {
			in.close();
		}
		return ini;
	}

	public static boolean isHaveGravity(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Having an accelerometer is what counts as gravity support here.
		return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	/**
	 * WIFI, 或移动网络的制式名(如 EDGE, LTE); 无网络时为空
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		// Mobile networks report the radio type name from the NetworkInfo subtype; Wi-Fi is
		// reported as the fixed text "WIFI".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
	}

	public static boolean isNetworkTypeWifi(Context context) {
		return currentNoteworkTypeIsWIFI(context);
	}

	public static String getPhoneBrand(Context context) {
		return Build.BRAND;
	}

	public static String getPhoneModel(Context context) {
		return Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneSDKVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getPhoneScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in the current orientation, so the same device gives "1080*1920" in
		// portrait and "1920*1080" in landscape.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getPhoneNum(Context context) {
		if (!checkPhoneState(context)) {
			return "";
		}
		String num = getTelephony(context).getLine1Number();
		return num == null ? "" : num;
	}

	/**
	 * "1" 有可用 SIM 卡, "0" 没有
	 */
	public static String isSimExist(Context context) {
		// Only the ready state counts, so an absent SIM and one still waiting for a PIN both give
		// "0".
		return getTelephony(context).getSimState() == TelephonyManager.SIM_STATE_READY ? "1" : "0";
	}

	public static String getSign(Context mContext, String mPackageName) {
		Signature signature = getFirstSignature(mContext, mPackageName);
		// toCharsString is the hex text of the first signing certificate; "" if the package or its
		// signatures cannot be read.
		return signature == null ? "" : signature.toCharsString();
	}

	public static String getOtherPublicKey(Context context, String packagename) {
		Signature signature = getFirstSignature(context, packagename);
		if (signature == null) {
			return "";
		}
		try {
			// The signature bytes are parsed as an X.509 certificate; the returned text is
			// PublicKey.toString, whose format depends on the security provider.
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
			return cert.getPublicKey().toString();
		} catch (Exception e) {
			printLog(TAG, "getOtherPublicKey " + e.getMessage());
			return "";
		}
	}

	/**
	 * Returns null both for a package that is not installed and for one without signatures;
	 * callers map null to "".
	 */
	private static Signature getFirstSignature(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (pi.signatures != null && pi.signatures.length > 0) {
				return pi.signatures[0];
			}
		} catch (PackageManager.NameNotFoundException e) {
			printLog(TAG, "getSign " + e.getMessage());
		}
		return null;
	}

	/**
	 * 首次使用时把随应用发布的数据库(assets/project.db)复制到应用数据库目录
	 */
	public static void CopyProjectToDB(Context mContext) {
		File dbFile = mContext.getDatabasePath(PROJECT_DB);
		// The existence check makes the copy happen only once, so later asset changes reach the
		// local database only through UpdateDataBase.
		if (dbFile.exists()) {
			return;
		}
		// The databases directory may not exist before the app opens its first database.
		dbFile.getParentFile().mkdirs();
		try {
			copyAsset(mContext, PROJECT_DB, dbFile);
		} catch (IOException e) {
			printLog(TAG, "CopyProjectToDB " + e.getMessage());
			// A partly written file is deleted so the next call sees no file and tries the copy
			// again.
			dbFile.delete();
		}
	}

	/**
	 * 用随应用发布的数据库中的同名表更新本地表的数据
	 */
	public static void UpdateDataBase(Context mContext, String tablename) {
		// Makes sure the local database exists before it is opened in read-write mode below.
		CopyProjectToDB(mContext);
		// ATTACH needs a real file path and assets are not files, so the shipped database is
		// copied to the cache directory first.
		File shipped = new File(mContext.getCacheDir(), PROJECT_DB);
		try {
			copyAsset(mContext, PROJECT_DB, shipped);
		} catch (IOException e) {
			printLog(TAG, "UpdateDataBase " + e.getMessage());
			return;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(PROJECT_DB).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL("ATTACH DATABASE ? AS shipped", new Object[] {shipped.getPath()});
			db.beginTransaction();
			// The delete and the insert run in one transaction; if either fails, endTransaction
			// rolls back and the old rows stay.
			try {
				db.execSQL("DELETE FROM " + tablename);
				// SELECT * copies columns by position, so the shipped table and the local table
				// must have the same columns in the same order.
				db.execSQL("INSERT INTO " + tablename + " SELECT * FROM shipped." + tablename);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.execSQL("DETACH DATABASE shipped");
		} finally {
			db.close();
			// The temporary copy is removed even when the update fails.
			shipped.delete();
		}
	}

	private static void copyAsset(Context context, String asset, File to) throws IOException {
		InputStream in = context.getAssets().open(asset);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB blocks until read reports the end of the asset.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static SQLiteDatabase openGuidDB(Context mContext) {
		SQLiteDatabase db = mContext.openOrCreateDatabase(GUID_DB, Context.MODE_PRIVATE, null);
		// Creating the table if it is missing makes every open usable on a fresh install; callers
		// must close the returned database.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GUID + " (_gid TEXT)");
		return db;
	}

	/**
	 * 本机安装的唯一标识, 没有时为空
	 */
	public static String GetGid(Context mContext) {
		SQLiteDatabase db = openGuidDB(mContext);
		try {
			android.database.Cursor cur = db.query(TABLE_GUID, new String[] {"_gid"}, null, null, null, null, null);
			try {
				// Only the first row is read; an empty table gives "".
				return cur.moveToFirst() ? cur.getString(0) : "";
			} finally {
				cur.close();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * 还没有唯一标识时生成一个存入数据库
	 */
	public static void guidToDB(Context mContext) {
		// An id is generated only when none is stored, so the same id is kept for the life of the
		// install's data.
		if (!TextUtils.isEmpty(GetGid(mContext))) {
			return;
		}
		SQLiteDatabase db = openGuidDB(mContext);
		try {
			ContentValues values = new ContentValues();
			values.put("_gid", UUID.randomUUID().toString());
			db.insert(TABLE_GUID, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * 统计上报的公共参数
	 */
	public static ArrayList<BasicNameValuePair> getHttpPostParams(Context mContext, String mtimes) throws Exception {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// gid is "" until guidToDB has run; all getters here return "" rather than null when a
		// value is unavailable.
		params.add(new BasicNameValuePair("appkey", getAppKey(mContext)));
		params.add(new BasicNameValuePair("gid", GetGid(mContext)));
		params.add(new BasicNameValuePair("imei", getPhoneIMEI(mContext)));
		params.add(new BasicNameValuePair("imsi", getPhoneIMSI(mContext)));
		params.add(new BasicNameValuePair("version", getCurVersion(mContext)));
		params.add(new BasicNameValuePair("sdkversion", getSdkVersion(mContext)));
		params.add(new BasicNameValuePair("brand", getPhoneBrand(mContext)));
		params.add(new BasicNameValuePair("model", getPhoneModel(mContext)));
		params.add(new BasicNameValuePair("os", getOsVersion(mContext)));
		params.add(new BasicNameValuePair("screen", getPhoneScreen(mContext)));
		// The time is passed in by the caller, so one report can use a single timestamp.
		params.add(new BasicNameValuePair("time", mtimes));
		return params;
	}

	private static String joinParams(ArrayList<BasicNameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are URL-encoded, as UTF-8, and null becomes "", so a model "A B" is sent
			// as "model=A+B"; names are appended as they are.
			sb.append(p.getName()).append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	public static String getUrlParam(Context mContext) throws Exception {
		// Stamps the parameters with the current time from getTime.
		return joinParams(getHttpPostParams(mContext, getTime()));
	}

	/**
	 * 移动网络上报的参数: 公共参数加上网络制式和运营商
	 */
	public static String getMobUrlParam(Context mContext) throws Exception {
		ArrayList<BasicNameValuePair> params = getHttpPostParams(mContext, getTime());
		params.add(new BasicNameValuePair("network", getNetworkType(mContext)));
		params.add(new BasicNameValuePair("providers", getProvidersName(mContext)));
		return joinParams(params);
	}

	/**
	 * WAP 页面的参数: 公共参数加上手机号和接入方式
	 */
	public static String getWapUrlParams(Context mContext) throws Exception {
		ArrayList<BasicNameValuePair> params = getHttpPostParams(mContext, getTime());
		params.add(new BasicNameValuePair("phone", getPhoneNum(mContext)));
		params.add(new BasicNameValuePair("access", WIFIorMOBILE(mContext)));
		return joinParams(params);
	}

	/**
	 * 1 已 root (系统中有 su), 0 没有
	 */
	public static int isRoot(Context mContext) {
		// Returns 1 when su exists at any of these fixed paths; su installed anywhere else is not
		// detected.
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 0;
	}

	public static void printLog(String tag, String log) {
		// Logging happens only when MobStatConstants.DebugMode is set, so messages from this class
		// are silent otherwise.
		if (MobStatConstants.DebugMode) {
			Log.d(tag, log);
		}
	}

	/**
	 * 换了 SIM 卡(IMSI 与上次记录的不同)时记下新的 IMSI
	 */
	public static void checkimsi(Context context) {
		String imsi = getPhoneIMSI(context);
		// The stored value defaults to "", so the first readable IMSI is recorded; without the
		// permission both sides are "" and nothing is written.
		if (!imsi.equals(SharedPreferTools.getGlobalString(context, KEY_IMSI, ""))) {
			printLog(TAG, "imsi changed");
			SharedPreferTools.putGlobalString(context, KEY_IMSI, imsi);
		}
	}

	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		// A missing file gives 0 without opening a stream; the size is taken from
		// FileInputStream.available.
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		}
		return size;
	}

	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9; null gives
		// false.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 中国移动号段: 134-139, 147, 150-152, 157-159, 178, 182-184, 187, 188, 198 */
	public static boolean isChinaMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}$", mobiles);
	}

	public static Drawable showUninstallAPKIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// getPackageArchiveInfo does not set the source paths, and loadIcon needs them to read
		// resources from the archive file.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// The bitmap takes the drawable's intrinsic size, so a drawable without one (reported as
		// -1) makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static List<File> getAllApks(String appsFilePath) {
		List<File> apks = new ArrayList<File>();
		// listFiles returns null for a path that is missing, unreadable or not a directory, which
		// gives an empty list.
		File[] files = new File(appsFilePath).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Recurses into every subdirectory, and the .apk suffix is matched
					// case-insensitively.
					apks.addAll(getAllApks(f.getPath()));
				} else if (f.getName().toLowerCase().endsWith(".apk")) {
					apks.add(f);
				}
			}
		}
		return apks;
	}

	public static boolean isAvilible(Context context, String packageName) {
		try {
			// The package lookup throws for a package that is not installed, which is turned into
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the platform's status bar height resource and gives 0 when the platform does not
		// define it.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 请求认证头: Base64(appkey:gid)
	 */
	public static String GetAuthentiCationHead(Context mContext) {
		String auth = getAppKey(mContext) + ":" + GetGid(mContext);
		// getBytes uses the platform charset and NO_WRAP keeps the result on one line; for example
		// appkey "k" and gid "g" give "k:g", which encodes as "azpn".
		return Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 所有外部存储卡的根目录
	 */
	public static String[] GetAllSDPath(Context mContext) {
		ArrayList<String> paths = new ArrayList<String>();
		// Entries are null for volumes that are not available and are skipped; each entry is an
		// app-specific directory under <root>/Android/data.
		for (File dir : mContext.getExternalFilesDirs(null)) {
			if (dir != null) {
				String path = dir.getPath();
				int end = path.indexOf("/Android/data");
				// Cutting at "/Android/data" leaves the volume root; a path without that part is
				// kept whole.
				paths.add(end > 0 ? path.substring(0, end) : path);
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	public static boolean CheckSDCard(Context mContext) {
		// Reports only the primary external storage.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 路径所在分区的可用空间, 单位 MB
	 */
	public static float getPathMemorySize(String path) {
		StatFs stat = new StatFs(path);
		// Bytes are divided twice by 1024, so 524288000 available bytes give 500.0 MB.
		return stat.getAvailableBytes() / 1024f / 1024f;
	}

	/**
	 * 相对路径按应用的文件目录查找
	 */
	public static boolean isExistsFile(Context context, String filePath) throws RuntimeException {
		File f = new File(filePath);
		if (!f.isAbsolute()) {
			// Relative paths are resolved against the app's private files directory.
			f = new File(context.getFilesDir(), filePath);
		}
		return f.exists();
	}

	public static boolean isFilePath(String filePath) {
		// Null, empty and directory paths all give false.
		return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
	}

	/**
	 * 是否为新安装/升级后的版本(版本号大于上次记录的), 并记下当前版本号
	 */
	public static boolean isNerVersion(Context mContext) {
		String current = getVersion(mContext);
		String last = SharedPreferTools.getGlobalString(mContext, KEY_VERSION_CODE, "0");
		// Version codes are compared as numbers and the stored value defaults to "0"; for example
		// stored "5" and current "6" give true and store "6", and the next call gives false. A
		// downgrade gives false and stores nothing.
		if (TextUtils.isEmpty(current) || Integer.parseInt(current) <= Integer.parseInt(last)) {
			return false;
		}
		SharedPreferTools.putGlobalString(mContext, KEY_VERSION_CODE, current);
		return true;
	}

	public static String WIFIorMOBILE(Context mContext) {
		NetworkInfo info = getActiveNetwork(mContext);
		if (info == null) {
			return "";
		}
		// Any active network other than Wi-Fi counts as "MOBILE"; "" when there is none.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		// Decodes with the platform charset; each line is rejoined with '\n', so a final line
		// without a terminator still gets one.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			// On a read error the text read so far is returned; the caller's stream is always
			// closed.
			printLog(TAG, "convertStreamToString " + e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}
}
