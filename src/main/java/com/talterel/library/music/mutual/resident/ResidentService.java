/*
 * Runs as a sticky background service that periodically fetches start-screen data and caches its
 * images on disk and in two SQLite databases. onCreate builds the Gson, file-name generator,
 * database helper and Handler, then schedules mMutualTask; each run calls refreshTask, which sends
 * a StartLogoMutual request, and the success listener passes the response to saveMutualData.
 * saveMutualData downloads images through saveImage or saveImage2 and records their local paths,
 * while wasteData deletes files described by Carrier records. The Handler must exist before the
 * first post, and onDestroy removes the pending task so the loop stops.
 */
package com.talterel.library.music.mutual.resident;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talterel.library.music.http.download.CurtDownloadUtils;
import com.talterel.library.music.http.volley.images.namekey.Md5FileNameGenerator;
import com.talterel.library.music.mutual.resident.ResidentServiceSQLiteHelper.SourceType;
import com.talterel.library.music.tools.DeviceUtils;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;

/**
 * 
 * 描述:常驻服务主要用于各种数据的加载<br>
 */
@EService
public class ResidentService extends Service {
    protected Context mContext;

    private Gson mGson;

    private Handler mHandler;

    private Md5FileNameGenerator mMd5FileNameGenerator;

    private ResidentServiceSQLiteHelper mHelper;

    /**
     * Self-rescheduling loop: after each refresh it reposts itself 4 * 60 * 60 * 1000 = 14,400,000
     * ms (four hours) later, so it keeps running until onDestroy removes it.
     */
    private Runnable mMutualTask = new Runnable() {
        @Override
        public void run() {
            refreshTask();
            mHandler.postDelayed(this, 4 * 60 * 60 * 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("ResidentService", "__________onCreate___________");
        // The database file is named after the package, e.g. package p gives p.Resident.db.
        String dbName = getApplication().getPackageName() + ".Resident.db";
        LogShow.e("--------------->>>", "db name --> " + dbName);
        mContext = this;
        mGson = new Gson();
        mMd5FileNameGenerator = new Md5FileNameGenerator();
        mHelper = new ResidentServiceSQLiteHelper(this, dbName, null, 1);
        mHandler = new Handler();
        // The first refresh fires 2 * 3 * 1000 = 6000 ms after creation rather than immediately.
        mHandler.postDelayed(mMutualTask, 2 * 3 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; nothing is done
        // per start because the loop is set up in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the pending task stops the four-hour loop; without it the Handler would keep
        // calling refreshTask after the service is destroyed.
        mHandler.removeCallbacks(mMutualTask);
        super.onDestroy();
    }

    /**
     * Sends the device's densityDpi and the largest id currently stored, read through
     * ResidentServiceSQLiteUtils.getMaxId, both as strings; results come back through the
     * listeners created below.
     */
    protected void refreshTask() {
        LogShow.e("------------", "导航数据加载 ---> ");
        DisplayMetrics metric = getResources().getDisplayMetrics();
        StartLogoMutual.mutual(String.valueOf(metric.densityDpi),
                String.valueOf(ResidentServiceSQLiteUtils.getMaxId(mHelper)),
                createStartLogoListener(), createErrorListener());
    }

    /**
     * Success path: hands the parsed response to saveMutualData, which does the file and database
     * work.
     */
    private Response.Listener<StartLogoMutual> createStartLogoListener() {
        return new Response.Listener<StartLogoMutual>() {
            @Override
            public void onResponse(StartLogoMutual response) {
                LogShow.e("------------", " ---> ");
                saveMutualData(response);
            }
        };
    }

    /**
     * The failure path only logs the error; the next attempt is the next scheduled run.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogShow.e("---", "Tweet 数据加载失败22222222222");
                System.out.println("数据存储222" + error);
            }
        };
    }

    @Background
    public void wasteData(ArrayList<Carrier> array) {
        if (array != null && array.size() > 0) {
            for (Carrier car : array) {
                LogShow.e("+++++++++++++++", "type ---> " + car.key
                        + ", content ---> " + car.content);
                if (car != null) {
                    if (SourceType.LOADING.getStringValue().equals(car.key)) {
                        FileUtils.deleteFile(car.content);
                    } else if (SourceType.BOOT_PAGE.getStringValue().equals(
                            car.key)) {
                        // The TypeToken keeps the generic element type so Gson builds Frames
                        // objects rather than untyped maps.
                        ArrayList<StartLogoMutual.Frames> fs = mGson.fromJson(
                                car.content,
                                new TypeToken<ArrayList<StartLogoMutual.Frames>>() {
                                }.getType());
                        if (fs != null && fs.size() > 0) {
                            for (StartLogoMutual.Frames f : fs) {
                                if (f != null) {
                                    LogShow.e("+++++++++++++++", "delete ---> "
                                            + f.imageurl);
                                    FileUtils.deleteFile(f.imageurl);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Background
    public void saveMutualData(StartLogoMutual response) {
        LogShow.e("------------", "数据存储");

        StartLogoMutual.SlapshEntity Obj = response.Obj.get(0);

        // Splash settings go to a second database, <package>.Resident2.db, through a new
        // ResidentServiceSQLiteHelper2 that shadows the mHelper field inside this block; content2
        // is the local splash path, or null if the download failed.
        if (Obj.activeImg != null && Obj.splashImg != null) {
            String content2 = saveImage2(Obj.splashImg);
            String dbName = getApplication().getPackageName()
                    + ".Resident2.db";
            ResidentServiceSQLiteHelper2 mHelper = new ResidentServiceSQLiteHelper2(
                    this, dbName, null, 1);
            ResidentServiceSQLiteUtils.insertAndUpdateData2(mHelper,
                    Obj.activeImg, Obj.activeRun, Obj.agreeCheck, Obj.autoPop,
                    Obj.ringtonefree, Obj.smsFilter, Obj.splashImg,
                    Obj.upGradeHide, content2);
        }

        if (response != null && response.loadinginfo != null) {

            if (response.loadinginfo.loading != null
                    && response.loadinginfo.loading.size() > 0) {
                for (StartLogoMutual.Loading loading : response.loadinginfo.loading) {
                    // 如果没能在loadingid数组找到该id说明为关闭或失效
                    if (loading != null
                            && -1 != response.loadinginfo.activearr
                            .indexOf(String.valueOf(loading.loadingid))) {
                        // 保存流程
                        String content = saveImage(SourceType.LOADING,
                                loading.startdate, loading.enddate,
                                loading.starthour, loading.endhour, 0,
                                loading.imageurl);
                        // A failed download leaves content empty, and then no row is written for
                        // this loading entry.
                        if (!TextUtils.isEmpty(content)) {
                            ResidentServiceSQLiteUtils.insertAndUpdateData(
                                    mHelper, loading.loadingid,
                                    loading.startdate, loading.enddate,
                                    loading.starthour, loading.endhour,
                                    SourceType.LOADING, true,
                                    loading.viewsecond, content);
                        }
                    }
                }
            }

            if (response.loadinginfo.loadingframes != null
                    && response.loadinginfo.loadingframes.size() > 0) {
                // The label lets one failed frame skip the whole boot page, not just that frame.
                bootPages: for (StartLogoMutual.BootPage bootPage : response.loadinginfo.loadingframes) {
                    if (bootPage != null
                            && -1 != response.loadinginfo.activearr
                            .indexOf(String.valueOf(bootPage.loadingid))) {
                        String content = null;
                        if (bootPage.frames != null
                                && bootPage.frames.size() > 0) {
                            LogShow.e("----------",
                                    "frames ---> " + mGson.toJson(bootPage.frames));
                            for (int i = 0; i < bootPage.frames.size(); i++) {
                                StartLogoMutual.Frames fr = bootPage.frames.get(i);
                                if (fr != null) {
                                    // Each frame's remote URL is replaced in place by its local
                                    // path, with the frame index as the page number so frames of
                                    // one boot page get distinct files.
                                    fr.imageurl = saveImage(SourceType.BOOT_PAGE,
                                            bootPage.startdate, bootPage.enddate,
                                            bootPage.starthour, bootPage.endhour,
                                            i, fr.imageurl);
                                    LogShow.e("-----------", "boot ---> "
                                            + bootPage.frames.get(i).imageurl);
                                    // 有一张保存失败则跳过该引导页
                                    if (TextUtils.isEmpty(fr.imageurl)) {
                                        continue bootPages;
                                    }
                                }
                            }
                            // The frames, now holding local paths, are stored as JSON; this is the
                            // format wasteData parses back.
                            content = mGson.toJson(bootPage.frames);
                        }
                        LogShow.e("----------", "content ---> " + content);
                        // A boot page with no frames is still recorded, with null content and a
                        // view time of 0.
                        ResidentServiceSQLiteUtils.insertAndUpdateData(mHelper,
                                bootPage.loadingid, bootPage.startdate,
                                bootPage.enddate, bootPage.starthour,
                                bootPage.endhour, SourceType.BOOT_PAGE, true, 0,
                                content);
                    }
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private String saveImage(SourceType type, int startDate, int endDate,
                             int startHour, int endHour, int page, String url) {

        // The key encodes type, date range, hour range and a two-digit page, e.g. LOADING with 1,
        // 2, 8, 22 and page 3 gives loading-1-2-8-22-03; the name generator turns it into the file
        // name, so the same schedule and page always map to the same file.
        String filePath = String.format("%1$s-%2$d-%3$d-%4$d-%5$d-%6$02d",
                type.getStringValue(), startDate, endDate, startHour, endHour,
                page);
        File outFile = new File(DeviceUtils.buildFilePath(this, MetaDataUtils
                .getInstance().readConfigPath()), mMd5FileNameGenerator
                .generate(filePath));

        LogShow.e("-----------", "filePath ---> " + filePath);

        // Returns the local path only when the download reports success, otherwise null, which
        // callers treat as failure.
        return CurtDownloadUtils.downloadFile(url, outFile) ? outFile.getPath()
                : null;
    }

    // 下载闪屏图片, 已存在时直接返回本地路径
    private String saveImage2(String url) {
        String filePath = String.format(url);
        // Unlike saveImage, the file name is keyed on the URL alone, so a new splash URL gets a
        // new file while the same URL reuses the cached one.
        File outFile = new File(DeviceUtils.buildFilePath(this, MetaDataUtils
                .getInstance().readConfigPath()), mMd5FileNameGenerator
                .generate(filePath));

        LogShow.e("-----------", "filePath -----------------> " + filePath);
        LogShow.e("-----------", "outFile -----------------> " + outFile);
        if (outFile.exists()) {
            return outFile.getPath();
        } else {
            return CurtDownloadUtils.downloadFile(url, outFile) ? outFile
                    .getPath() : null;
        }
    }

}
