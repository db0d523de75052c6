/*
 * Static UI helpers that read resources through SoftApplication's context, set the action bar's
 * custom title, route work to the main thread and reset the ringtone-setting state.
 */
package com.talterel.ring.ui;

import android.content.res.Resources;
import android.os.Process;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;

import de.greenrobot.event.EventBus;

/**
 * 描述：UI独立功能类
 */
public class UiUtils {
	public static String[] getStringArray(int tabNames){
		return getResource().getStringArray(tabNames);
	}

    /**
     * 公共设置ActionBar
     */
    public static void setActionBar(SherlockFragmentActivity mActivity, int actiontitle) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Expects the action bar to already hold a custom view that contains txvTitle.
        TextView txvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
        txvTitle.setText(actiontitle);
    }

	public static Resources getResource(){
		return SoftApplication.mContext.getResources();
	}
	//runOnUIThread
	public static void runOnUiThread(Runnable runnable) {
		// 在主线程运行
		if(Process.myTid()==SoftApplication.getMainTid()){
			runnable.run();
		}else{
			SoftApplication.getHandler().post(runnable);//将runnable对象投递到主线程处理队列里面
		}
	}
    //-------恢复铃音设置状态
    public static void settingFinish(){
        // The static musicId and setting flag are reset before the event is posted, so subscribers
        // to the event see the reset state.
        SettingEntity.musicId="-1";
        SettingEntity.setting=false;
        EventBus.getDefault().post(new BaseEvent("15"));
    }

}
