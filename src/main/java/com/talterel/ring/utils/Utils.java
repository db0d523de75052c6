/*
 * Static helpers for the ring app's activities and fragments: device and network queries, folder
 * size and deletion, launching the shared fragment host and the web activity, dialog display, date
 * strings, downloads and ringtone assignment. A group of request wrappers send Volley calls
 * through the Mutual classes. On reply they either show toasts or write results into static fields
 * such as ConstantsUtils.REQUEST_ORDER, ConstantsUtils.REQUEST_CRBT and
 * GlobalEntity.ringDownCount. isLogin, isUser and goLogin work together: a failed check opens the
 * login fragment through launchFragmentViewActivity as a side effect. The class declares no
 * fields, and every method is static.
 */
package com.talterel.ring.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmsc.cmmusic.init.GetAppInfo;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.library.webview.ToolsWebActivity;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.activity.FragmentViewActivity;
import com.talterel.ring.activity.MainActivity;
import com.talterel.ring.entity.ChoosenAppOption;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.fragment.UserCenterLogInFragment_;
import com.talterel.ring.mutual.BlackListMutual;
import com.talterel.ring.mutual.CrbtMonthlyOrderMutual;
import com.talterel.ring.mutual.DeletePraiseMutual;
import com.talterel.ring.mutual.LikeMutual;
import com.talterel.ring.mutual.PlayTotalMutual;
import com.talterel.ring.mutual.PraiseMutual;
import com.talterel.ring.mutual.RingDownCountMutual;
import com.talterel.ring.mutual.RingDownTenFreeMutual;
import com.talterel.ring.mutual.UserStatusMutual;
import com.talterel.ring.user.UserOfferUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些工具集合
 *
 */
public class Utils {

    /**
     * 返回设置了指定 id 的公用View
     *
     * @param context
     * @param id       View 的 id
     * @return
     */
    public static View getPublicView(Context context, int id) {
        // Returns a bare FrameLayout with only its id set, so callers get an empty container that
        // can be found by that id. Nothing attaches it to a parent here.
        FrameLayout frlView = new FrameLayout(context);
        frlView.setId(id);
        return frlView;
    }

    public static String getMetaDataChannel(Context context) {
        String channel = "";
        // Reads the string stored under that meta-data key in the manifest. If the application has
        // no meta-data bundle, the exception is printed and the empty string is returned. If the
        // bundle exists but lacks the key, getString gives null, so callers can see either value.
        try {
            channel = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA)
                    .metaData
                    .getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the service exists, there is an active network, it reports
        // isConnected, and its state is CONNECTED. Every other path falls through to false.
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;

        // Unlike isNetworkConnected, this returns false for a null context and only asks
        // isAvailable. It can therefore report true where isNetworkConnected would not.
        if (context != null) {
            ConnectivityManager cManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isNetworkAvailable = true;
            }
        }
        return isNetworkAvailable;
    }

    /**
     * 判断SDCard是否可用
     *
     * @return SDCard可用返回true ，不可用返回false
     */
    public static boolean checkSDCard() {
        // Only the MEDIA_MOUNTED state counts. A read-only mount and every other state give false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取文件夹大小
     *
     * @param file 路径
     * @return size 总大小
     * @throws Exception
     */
    public static long getFolderSize(java.io.File file) throws Exception {
        long size = 0;
        // Sums file lengths depth-first: each subdirectory adds its own recursive total, and
        // directory entries add nothing themselves. For example, a folder holding a 100-byte file
        // and a subfolder with a 50-byte file gives 150.
        java.io.File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * 递归删除指定路径下文件及目录
     *
     * @param file 路径
     */
    public static void Delete(java.io.File file) {
        try {
            // Deletes depth-first because File.delete fails on a non-empty directory, so children
            // are removed before their parent. An exception anywhere is printed and stops the
            // remaining deletions.
            if (file.isFile()) {
                // 删除文件
                file.delete();
            } else if (file.isDirectory()) {
                // 递规的方式删除文件夹
                java.io.File[] childFiles = file.listFiles();
                // A directory whose listing is null or empty is deleted at once, with no
                // recursion.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                } else {
                    for (int i = 0; i < childFiles.length; i++) {
                        Delete(childFiles[i]);
                    }
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕宽高信息
     *
     * @param activity
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        // Fills the metrics from the activity's default display as it is at call time.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;

    }

    /**
     * 统一设计：使用Fragment创建Activity的公共Launch方式
     *
     * @param context
     * @param bundle
     */
    public static void launchFragmentViewActivity(Context context, Bundle bundle) {
        // Opens FragmentViewActivity with the caller's bundle as extras. goLogin shows the
        // expected content: a fragment class name under ConstantsUtils.BUNDLE_PARAM_CLASSNAME.
        Intent intent = new Intent(context, FragmentViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchFragmentViewActivityForResult(Activity activity,
                                                           Bundle bundle, int requestCode) {
        // Same launch as launchFragmentViewActivity, but the result returns to the given
        // activity's onActivityResult under requestCode.
        Intent intent = new Intent(activity, FragmentViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Animation getRoateAnimation() {
        // Loads a new animation instance from the application context on every call, so each
        // caller gets its own object. The linear interpolator keeps the rotation rate constant
        // over the duration.
        Animation loadingAnim = AnimationUtils.loadAnimation(SoftApplication.getInstance(),
                R.anim.anim_roate);
        loadingAnim.setInterpolator(new LinearInterpolator());
        return loadingAnim;

    }

    public static ArrayList<ChoosenAppOption> getChoosenAppOptions(Context context, String action) {

        ChoosenAppOption co = null;
        ArrayList<ChoosenAppOption> options = null;

        // Builds a probe intent for the given action with a bare file URI and an image MIME type.
        // The query then returns the activities that accept images for that action.
        Intent intent = new Intent(action);
        intent.setDataAndType(Uri.parse("file://"), "image/*");
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        int listSize = list.size();
        // No matching activity gives null rather than an empty list, so callers must check for
        // null.
        if (listSize == 0) {
            options = null;
        } else {
            options = new ArrayList<ChoosenAppOption>();
            for (ResolveInfo res : list) {
                co = new ChoosenAppOption();
                co.title = context.getPackageManager().getApplicationLabel(
                        res.activityInfo.applicationInfo);
                co.icon = context.getPackageManager().getApplicationIcon(
                        res.activityInfo.applicationInfo);
                // Each option gets its own copy of the probe intent, made explicit with that
                // activity's component, so launching it goes straight to that app. For example,
                // two matching apps give two options, each with its label, icon and own component
                // intent.
                co.appIntent = new Intent(intent);
                co.appIntent.setComponent(new ComponentName(
                        res.activityInfo.packageName, res.activityInfo.name));
                options.add(co);
            }
        }
        return options;
    }

    /**
     * 设置铃音
     *
     * @param context
     * @param path
     * @param codes
     */
    public static void setMyRing(Context context, String path, char[] codes) {
        // codes must hold at least three chars: index 0 flags ringtone, 1 alarm and 2
        // notification, each on only when it is '1'. For example, codes "101" stores IS_ALARM
        // false and sets only the ringtone and notification defaults.
        File sdFile = new File(path);
        String absPath = sdFile.getAbsolutePath();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        //		ContentResolver可以查询更新删除数据库
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, String.valueOf(codes[0]).equals("1") ? true : false);
        values.put(MediaStore.Audio.Media.IS_ALARM, String.valueOf(codes[1]).equals("1") ? true : false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, String.valueOf(codes[2]).equals("1") ? true : false);
        // IS_MUSIC is always stored as false, because the text of false never equals "1".
        values.put(MediaStore.Audio.Media.IS_MUSIC, String.valueOf(false).equals("1") ? true : false);
        // Looks up an existing media row by the absolute file path, so the same file is updated
        // rather than inserted a second time.
        Cursor cursor = resolver.query(uri, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{absPath}, null);
        Uri newUri = null;
        // On a match, the row is updated and its URI is built from the first column read as the
        // id. Otherwise a new row is inserted and the URI returned by insert is used.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            String id = cursor.getString(0);
            resolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{absPath});
            newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
        } else {
            newUri = resolver.insert(uri, values);
        }

        // The defaults are set only after the row exists, because each one points at newUri.
        if (String.valueOf(codes[0]).equals("1")) {// 设置默认接听电话铃音

            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, newUri);
        }

        if (String.valueOf(codes[1]).equals("1")) {// 设置默认闹钟提示音
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, newUri);
        }

        if (String.valueOf(codes[2]).equals("1")) {// 设置默认通知铃音
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, newUri);
        }

        if (cursor != null) {
            cursor.close();
        }

    }

    public static boolean isLegalPhone(String phoneNumber) {
        // A match needs 11 digits in the three-digit branches. For example, "13812345678" is 1,
        // then "38", then 8 digits. The "47" branch also needs 11 digits.
        String rule = "^1([3][0-9]{1}|[5][0-9]{1}|[8][0-9]{1}|[7][0-9]{1}|45|47)[0-9]{8}$";
        // matches() requires the whole string to fit the rule, so surrounding spaces or a leading
        // country code make it fail.
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(phoneNumber);

        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取运营商名称
     *
     * @param context
     * @return
     */
    public static String getOperators(Context context) {
        String providersName = null;//移动;联通;电信
        // Maps the first five characters of the subscriber id to a carrier name. A null or empty
        // id, or a prefix not listed, leaves the result null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        if (IMSI != null && !IMSI.equals("")) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                providersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                providersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                providersName = "中国电信";
            }
        }

        return providersName;
    }


    /**
     * 获取 IMSI码
     *
     * @return IMSI
     */
    public static String getIMSI(Context context) {

        // Delegates entirely to GetAppInfo.getIMSI and returns its result unchanged.
        String tm_smsi = GetAppInfo.getIMSI(context);

        return tm_smsi;
    }

    /**
     * 获取 IMEI码
     *
     * @return IMEI
     */
    public static String getIMEI(Context context) {
        // Returns TelephonyManager.getDeviceId as it is, which can be null when no id is
        // available.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String IMEI = tm.getDeviceId();

        return IMEI;
    }

    /**
     * 获取 系统版本号
     *
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // Starts from a fixed fallback. That fallback is returned when the Wi-Fi service or its
        // connection info is missing, when the address is empty, or when any exception occurs.
        String macAddress = "000000000000";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
            if (null != wifiInfo) {
                if (!TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                    // Colons are stripped, so six colon-separated groups become one
                    // twelve-character string.
                    macAddress = wifiInfo.getMacAddress().replace(":", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }


    /**
     * 获取本机电话号码
     *
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context) {
        // Returns getLine1Number unchanged, which can be null when the SIM does not expose the
        // number.
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getLine1Number();
    }

    /**
     * 统一的大弹框
     *
     * @param activity
     * @param dialogFragment
     * @param bundle
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialogFragment,
                                          Bundle bundle) {
        // Returns early when the activity is finishing, so no fragment is added to a screen that
        // is going away.
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The lookup key is the tag of the passed fragment. If a fragment with that tag is already
        // added, it is reused with the new arguments and shown; otherwise the passed fragment is
        // added under that tag.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(dialogFragment.getTag());
        if (dialog != null && dialog.isAdded()) {
            dialog.setArguments(bundle);
            transaction.show(dialog);
        } else {
            dialogFragment.setArguments(bundle);
            transaction.add(dialogFragment, dialogFragment.getTag());
        }
        // The back stack entry lets the back key pop this show or add. commitAllowingStateLoss
        // lets the commit run even after the activity has saved its state, but the change can then
        // be lost if that state is restored.
        transaction.addToBackStack(dialogFragment.getTag());
        transaction.commitAllowingStateLoss();
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMouthAndDay() {
        Date d = new Date();
        // Formats the current date as two-digit month and day with the Chinese month and day
        // characters, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(d);
    }

    public static boolean isDiy(Context mContext, String path) {
        // Counts a path as the user's own work only when it starts with the works folder path from
        // FinderUtils. A null or empty path, or a null or empty folder, gives false.
        String myWorksFolder = FinderUtils.getMyWorksfolder(mContext);
        if (path == null || TextUtils.isEmpty(path) || myWorksFolder == null
                || TextUtils.isEmpty(myWorksFolder)) {
            return false;
        }
        return path.startsWith(myWorksFolder);
    }


    /**
     * 发送喜欢
     */
    public static void sendLike(final Context cxt, final String toneId){
        // Fire-and-forget: both listeners are empty, so the reply and any error are ignored, and
        // cxt is not used.
        LikeMutual.mutual(toneId, new Response.Listener<LikeMutual>() {
            @Override
            public void onResponse(LikeMutual praise) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    /**
     * 发送收藏
     */
    public static void sendPraise(final Context cxt, final int type, final int albumId, final String toneId,ImageButton bnt){
        // Copied to a final local so the anonymous listener can capture it.
        final ImageButton finalbnt = bnt;
        // The reply handler first checks login and user info; either failure opens the login
        // screen through goLogin and skips all toasts. On success, Obj chooses the toast. A value
        // of 1 also records toneId in the collection preferences and, if a button was passed,
        // switches its image to the filled collection icon. Values 2, 0 and -1 only show their
        // messages, and any other value shows nothing.
        PraiseMutual.mutual(type, albumId, toneId, new Response.Listener<PraiseMutual>() {
            @Override
            public void onResponse(PraiseMutual praise) {
                if (!isLogin()) {
                    return;
                }
                if (!isUser()) {
                    return;
                }
                if (praise.Success) {
                    if (praise.Obj == 1) {
                        Toast.makeText(cxt, "收藏成功",Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.setCollectionString(cxt,toneId,toneId);
                        if(finalbnt != null){
                            finalbnt.setImageDrawable(cxt.getResources().getDrawable(R.drawable.collection_full));
                        }
                    }
                    if (praise.Obj == 2) {
                        Toast.makeText(cxt, "已收藏过",Toast.LENGTH_SHORT).show();
                    }

                    if (praise.Obj == 0) {
                        Toast.makeText(cxt, "收藏失败 请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                    if(praise.Obj == -1){
                        Toast.makeText(cxt, "服务器异常 请稍后重试！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(cxt, "请求失败 请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
               Toast.makeText(cxt, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消收藏
     */
    public static void deletePraise(final Context cxt, final int type, final int albumId, final String toneId) {
        // Counterpart of sendPraise for removal, without the login checks. Obj 1 removes toneId
        // from the collection preferences with a toast, 0 and -1 only toast, and a failed flag or
        // a network error shows a failure toast. No button image changes here.
        DeletePraiseMutual.mutual(type, albumId, toneId, new Response.Listener<PraiseMutual>() {
            @Override
            public void onResponse(PraiseMutual praise) {
                if (praise.Success) {
                    if (praise.Obj == 1) {
                        Toast.makeText(cxt, "取消成功",Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.DelCollectionString(cxt,toneId);
                    }

                    if (praise.Obj == 0) {
                        Toast.makeText(cxt, "取消失败 请稍后重试！",Toast.LENGTH_SHORT).show();
                    }

                    if(praise.Obj == -1){
                        Toast.makeText(cxt, "服务器异常 请稍后重试！",Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(cxt, "请求失败 请稍后重试！",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(cxt, "取消失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 是否登录
     * @return
     */
    public static boolean isLogin() {
            // Has a side effect: when not logged in, it opens the login screen before returning
            // false, so it is not a pure state test.
            if (!UserOfferUtils.getInstance().isLogin()) {
                goLogin();
                return false;
            }
        return true;
    }

    public static boolean isUser() {
        // Also opens the login screen before returning false when the stored user info is null.
        if (UserOfferUtils.getInstance().getUserInfo() == null) {
            goLogin();
            return false;
        }
        return true;
    }

    public static void goLogin(){
            final Bundle bundle = new Bundle();
            // Launches through the static MainActivity.activity reference, so that reference must
            // be set before this runs.
            bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, UserCenterLogInFragment_.class.getName());
            Utils.launchFragmentViewActivity(MainActivity.activity, bundle);
    }

    public static void playTotal(final Context cxt, final String toneId){
        // Only reports a play to the server: the branches on Obj are empty and errors are ignored.
        PlayTotalMutual.mutual(toneId, new Response.Listener<PlayTotalMutual>() {
            @Override
            public void onResponse(PlayTotalMutual praise) {
                if(praise.Success){
                    if(praise.Obj == 1){
                    }
                    if(praise.Obj == 0){
                    }
                    if(praise.Obj == -1){
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    public static void sendShare(){
        // Initialises the share SDK with the application context before building the dialog. The
        // image, link and title link all come from the app host read by MetaDataUtils, and the
        // image is a fixed path under that host.
        ShareSDK.initSDK(SoftApplication.mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("更多好铃声等你下载！");
        oks.setImageUrl(MetaDataUtils.getInstance().readAppHost() + "/download/ring.V.3.0-logo.png");
        oks.setUrl(MetaDataUtils.getInstance().readAppHost() + "/");
        oks.setTitleUrl(MetaDataUtils.getInstance().readAppHost() + "/");
        oks.show(SoftApplication.mContext);
    }

    public static void BlackListRequest(){
        BlackListMutual.mutual(new Response.Listener<BlackListMutual>() {
            @Override
            public void onResponse(BlackListMutual response) {
                if (response.Success){
                    // On success, the server's Obj replaces ConstantsUtils.REQUEST_ORDER;
                    // otherwise the old value stays. The log after the if runs for every reply,
                    // including unsuccessful ones.
                    ConstantsUtils.REQUEST_ORDER = response.Obj;
                    LogShow.e("------->>>","BlackListMutual ------------>成功 "+response.Obj);
                }
                LogShow.e("------->>>","BlackListMutual ------------>成功 ");
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("------->>>","BlackListMutual ------------>失败 ");
            }
        });
    }

    public static void UserStatusRequest(){
        UserStatusMutual.mutual(new Response.Listener<UserStatusMutual>() {
            @Override
            public void onResponse(UserStatusMutual response) {
                if (response.Success){
                    // crbt and leve are copied into ConstantsUtils only when the reply succeeded
                    // and carries an Obj. Otherwise the previous static values remain.
                    if (response.Obj!=null){
                        ConstantsUtils.REQUEST_CRBT = response.Obj.crbt;
                        ConstantsUtils.REQUEST_LEVE = response.Obj.leve;
                        LogShow.e("------->>>","UserStatusMutual ------------>成功 "+response.Obj.crbt);
                        LogShow.e("------->>>","UserStatusMutual ------------>成功 "+response.Obj.leve);
                    }

                }
                LogShow.e("------->>>","UserStatusMutual ------------>成功 ");
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("------->>>","UserStatusMutual ------------>失败 ");
            }
        });
    }

    public static void RingDownTenFreeRequest(String  musicId){
        RingDownTenFreeMutual.mutual(musicId, new Response.Listener<RingDownTenFreeMutual>() {
            @Override
            public void onResponse(RingDownTenFreeMutual response) {
                // Every reply, successful or not, triggers RingDownCountRequest, so the stored
                // download count is refreshed after the free-download call. A network error skips
                // that refresh.
                RingDownCountRequest();
                LogShow.e("------->>>","RingDownTenFreeMutual ------------>成功 "+response.Obj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("------->>>","RingDownTenFreeMutual ------------>失败 ");
            }
        });
    }

    public static void CrbtMonthlyOrderRequest(){
        CrbtMonthlyOrderMutual.mutual(new Response.Listener<CrbtMonthlyOrderMutual>() {
            @Override
            public void onResponse(CrbtMonthlyOrderMutual response) {
                // Only logs the outcome; nothing is stored.
                LogShow.e("------->>>","CrbtMonthlyOrderMutual ------------>成功 "+response.Obj);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("------->>>","CrbtMonthlyOrderMutual ------------>失败 ");
            }
        });
    }


    public static void RingDownCountRequest() {
        RingDownCountMutual.mutual(new Response.Listener<RingDownCountMutual>() {
            @Override
            public void onResponse(RingDownCountMutual response) {
                LogShow.e("------->>>", "RingDownCountMutual ------------>成功 " + response.Obj);
                // The count is kept as a string in GlobalEntity.ringDownCount and is overwritten
                // only when the reply succeeded.
                if (response.Success) {
                    GlobalEntity.ringDownCount = String.valueOf(response.Obj);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("------->>>", "RingDownCountMutual ------------>失败 ");
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSigninData(){
        Calendar c = Calendar.getInstance();
        // Formats the current year and month with the Chinese year and month characters, in the
        // default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月");
        return f.format(c.getTime());
    }

    public static String getCureentData(){
        Calendar c = Calendar.getInstance();
        // Uses a 24-hour clock because of HH, and stops at minutes.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(c.getTime());
    }

    public static int getContactsCount(Context mContext){
        Cursor cursorContact = null;
        int contactsCount = 0;
        ContentResolver cr = mContext.getContentResolver();
        try {
            // Any query failure, including a null cursor or a missing permission, is swallowed and
            // leaves the count at 0. The finally block closes the cursor whenever one was
            // returned.
            cursorContact = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,null);
            contactsCount = cursorContact.getCount();
        }catch(Exception e){

        }finally{
            if (cursorContact!=null){
                cursorContact.close();
            }
        }
        return contactsCount;
    }

    /**
     * 截取文件名
     *
     * @param url
     * @return
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = null;
        // Works on the decoded URL: it takes the text after the last slash, then cuts that text at
        // the first question mark. For example, "/x/a%20b.mp3?t=1" decodes to "/x/a b.mp3?t=1" and
        // gives "a b.mp3". Null or empty input returns null.
        if (!TextUtils.isEmpty(getDecodeUrl(url))) {
            try {
                fileName = getDecodeUrl(url).substring(getDecodeUrl(url).lastIndexOf("/") + 1);
            } catch (Exception e) {
                return null;
            }
            try {
                // Without a question mark, indexOf gives -1 and substring throws; the catch then
                // restores the full text after the last slash.
                fileName = fileName.substring(0, fileName.indexOf("?"));
            } catch (Exception e) {
                fileName = getDecodeUrl(url).substring(getDecodeUrl(url).lastIndexOf("/") + 1);
            }
        }
        return fileName;
    }


    /**
     * 解码url
     *
     * @param url
     * @return
     */
    public static String getDecodeUrl(String url) {
        String resultUrl = null;
        // Null or empty input returns null, not an empty string. Otherwise Uri.decode turns
        // percent escapes back into characters.
        if (!TextUtils.isEmpty(url)) {
            resultUrl = Uri.decode(url);
        }
        return resultUrl;
    }

    public static String replaceAllBlank(String str) {
        String dest = str;
        if (!TextUtils.isEmpty(str)) {
            try {
                // The \s* branch matches every whitespace run, so all spaces, tabs and line breaks
                // are removed; "a b", a tab, then "c" becomes "abc". Null or empty input is
                // returned as given.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(str);
                dest = m.replaceAll("");
            } catch (Exception e) {
                return str;
            }
        }
        return dest;
    }

    public static void loadUrl(Context mContext,String url){
        // Opens ToolsWebActivity with the URL in the "url" extra. Without a new-task flag, the
        // context must be one that can start activities directly, such as an Activity.
        Intent mIntent = new Intent(mContext, ToolsWebActivity.class);
        mIntent.putExtra("url", url);
        mContext.startActivity(mIntent);
    }

    public static void loadUrlFlag(Context mContext,String url){
        Intent mIntent = new Intent(mContext, ToolsWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the
        // application, where Android requires the flag.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("url", url);
        mContext.startActivity(mIntent);
    }


    /**
     * 获取运营商信息
     */
    public static  String getProvidersName(Context mContext) {
        if (mContext==null){
            return "";
        }
        String ProvidersName = "";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = "";
        // 仅在飞行模式关闭时读取 IMSI
        if (Settings.System.getInt(mContext.getContentResolver(), "airplane_mode_on", 0) == 0) {
            IMSI = tm.getSubscriberId();
        }
        // Returns "1", "2" or "3" for the three listed prefix groups, and the empty string
        // otherwise. That includes airplane mode being on, since IMSI then stays empty. For
        // example, an id starting with 46007 gives "1".
        if (IMSI != null) {
            System.out.println(IMSI);
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                ProvidersName = "1";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                ProvidersName = "2";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                ProvidersName = "3";
            }
        }
        return ProvidersName;
    }

    /**
     * 获得版本号
     * @param mContext
     * @return
     */
    public static String getVersion(Context mContext) {
        if (mContext==null){
            return "";
        }
        String version = "";
        // Returns the manifest versionName. A null context, a lookup failure, or a missing or
        // empty name gives the empty string.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = pi.versionName;
            if (versionName != null && versionName.length() > 0) {
                version = versionName;
            }
        } catch (Exception e) {

        }
        return version;
    }

    /**
     * 下载应用
     * @param mContext
     * @param fileUrl
     * @param fileName
     */
    public static void download(Context mContext,String fileUrl,String fileName) {
        // With a connection, the request allows Wi-Fi and mobile, titles the notification with
        // fileName and keeps it visible after completion.
        DownloadManager downloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            Uri uri = Uri.parse(fileUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            if (Utils.isNetworkConnected(mContext)) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                request.setTitle(fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                // A null or empty file name returns here, before enqueue, so nothing is downloaded
                // and no toast is shown.
                if (fileName == null || TextUtils.isEmpty(fileName)) {
                    return;
                }
                // The app's own Downloads folder is used only while external storage is mounted.
                // Otherwise DownloadManager keeps its default location.
                if (Utils.checkSDCard()) {
                    request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
                }
                Toast.makeText(mContext, "下载中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext,
                        mContext.getString(R.string.network_invalid),
                        Toast.LENGTH_LONG).show();
            }
            // Reached from both branches, so without a connection the warning toast is shown and
            // the request is still enqueued with only its URI set.
            downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any failure, such as a URI that DownloadManager.Request rejects, is shown as an
            // error toast instead of being thrown.
            Toast.makeText(mContext, "下载出错", Toast.LENGTH_LONG).show();
        }
    }

    public static void downloadApk(Context mContext,String fileUrl,String fileName) {
            DownloadManager downloadManager = (DownloadManager) mContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            try {
                Uri uri = Uri.parse(fileUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                if (Utils.isNetworkConnected(mContext)) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE);
                    request.setTitle(fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setVisibleInDownloadsUi(true);
                    // Unlike download, the destination in the app's external Downloads folder is
                    // set without checking the storage state. A description and the APK MIME type
                    // are also added, so the finished file is typed as an install package.
                    request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
                    request.setDescription("下载完后请点击打开");
                    request.setMimeType("application/vnd.android.package-archive");
                    // The name check comes after the request is configured, but a null or empty
                    // name still returns before enqueue.
                    if (fileName == null || TextUtils.isEmpty(fileName)) {
                        return;
                    }
                    Toast.makeText(mContext, "下载中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.network_invalid),
                            Toast.LENGTH_LONG).show();
                }
                downloadManager.enqueue(request);
            } catch (Exception e) {
                Toast.makeText(mContext, "下载出错", Toast.LENGTH_LONG).show();
            }
    }


    //取MetaData的值  
    public static String getMetaValue(Context context, String metaKey) {
        // Returns the text after the first colon of the value, or the whole value when it has
        // none: "k:abc" gives "abc", and "abc" stays "abc". A missing bundle or a lookup failure
        // returns the empty string, while a missing key gives null from getString.
        Bundle metaData = null;
        String apiKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
                if (apiKey != null && apiKey.length() > 0) {
                    apiKey = apiKey.substring(apiKey.indexOf(":") + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiKey;
    }
	   
}
