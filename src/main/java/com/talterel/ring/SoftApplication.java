/*
 * Sets up process-wide state when the app starts. It keeps the application context and instance in
 * statics, records the main thread's id and a Handler on that thread, and opens the local SQLite
 * helpers. It then runs the Controlor start-up hook, binds the music player service, starts the
 * resident service and registers itself on the default EventBus. The static getters return null or
 * 0 until onCreate has run, so callers depend on the Application being created first. An event of
 * type "1" posted on the bus starts a contact scan.
 */
package com.talterel.ring;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.talterel.library.music.http.download.DownloadSQLiteHelper;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.source.TracksFromInternalSQLiteHelper;
import com.talterel.ring.database.helper.MyMessageSQLiteHelper;
import com.talterel.ring.database.helper.MyWorksSQLiteHelper;
import com.talterel.ring.database.helper.NewsSQLiteHelper;
import com.talterel.ring.database.helper.SearchHistorySQLiteHelper;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.Controlor;
import com.talterel.ring.function.musicplayer.MusicPlayer;
import com.talterel.ring.services.MyResidentService_;
import com.talterel.ring.utils.ContactQueryHandler;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：全局上下文、主线程Handler，以及各模块的初始化
 */
public class SoftApplication extends Application {

	/** 全局上下文 */
	public static Context mContext;
	/** 铃音id，RingDetailActivity暂停时清空 */
	public static String oldId;

	private static SoftApplication mInstance;
	private static Handler mHandler;
	private static int mMainTid;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance and context are stored before any other set-up, so code called from the
		// steps below can already read them.
		mInstance = this;
		mContext = getApplicationContext();
		// onCreate运行在主线程，记录主线程id和主线程Handler供UiUtils.runOnUiThread使用
		mMainTid = Process.myTid();
		mHandler = new Handler();

		// 本地数据库，必须在使用前初始化
		String dbPrefix = getPackageName();
		// Each database file name is prefixed with the package name, and every helper opens at
		// schema version 1.
		SearchHistorySQLiteHelper.init(this, dbPrefix + ".SearchHistory.db", null, 1);
		MyWorksSQLiteHelper.init(this, dbPrefix + ".MyWorks.db", null, 1);
		NewsSQLiteHelper.init(this, dbPrefix + ".News.db", null, 1);
		MyMessageSQLiteHelper.init(this, dbPrefix + ".MyMessage.db", null, 1);
		DownloadSQLiteHelper.init(this, dbPrefix + ".Download.db", null, 1);
		TracksFromInternalSQLiteHelper.init(this, dbPrefix + ".TracksFromInternal.db", null, 1);

		Controlor.ApplicationOnCreate(this);

		// 绑定播放服务，连接后MusicPlayerUtils.mController可用
		MusicPlayerUtils.bindToService(this, MusicPlayer.class);
		// 常驻服务：启动页数据的定时加载
		MyResidentService_.intent(this).start();
		// 接收扫描联系人的请求（事件"1"）
		EventBus.getDefault().register(this);
	}

	public static SoftApplication getInstance() {
		return mInstance;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	public static int getMainTid() {
		return mMainTid;
	}

	/**
	 * 用户会员等级，咪咕用户查询成功后才有值
	 */
	public String getUserLevel() {
		// Reads the shared global field on every call, so it returns null until that field has
		// been filled elsewhere.
		return GlobalEntity.userLevel;
	}

	/**
	 * 事件"1"：扫描通讯录，结果由ContactQueryHandler以事件"4"/"-1"发出
	 */
	public void onEventMainThread(BaseEvent event) {
		// The constant-first equals also tolerates a null type, and every event whose type is not
		// "1" is ignored.
		if (event != null && "1".equals(event.getType())) {
			ContactQueryHandler.getInstances(this).mStarQuery();
		}
	}
}
