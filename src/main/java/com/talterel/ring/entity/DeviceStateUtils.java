/*
 * Holds device state shared across the app in a lazily created singleton: the main IMSI, the
 * network type, and carrier and network-availability flags. Callers write these values through the
 * setters and read them back through the getters. initState registers a broadcast receiver on a
 * Context. onDestory must later be called on that same Context to unregister it.
 */
package com.talterel.ring.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DeviceStateUtils {

	
	static DeviceStateUtils instance;
	String mainImsi;
	String netWorkType;//提供获取
	boolean isChinaMobile;
	boolean isNetWorkAvaliable;
	
	/**
	 * Returns the same instance on every call after the first; fields start null or false until
	 * set.
	 */
	public static DeviceStateUtils getInstance(){
		
		if(null==instance){
			instance = new DeviceStateUtils();
		}
		return instance;
	}
	
	
	private StateReceiver receiver; 
	
	class StateReceiver extends BroadcastReceiver {  
		  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        intent.getAction();  
	    }  
	      
	}  
	
	/**
	 * Must run before onDestory, which unregisters this receiver; calling initState twice replaces
	 * the reference, and only the latest receiver can then be unregistered.
	 */
	public void initState(Context context){
		
		//注册广播接收者
		receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		
		context.registerReceiver(receiver, filter);
		
	}
	
	public String getMainImsi() {
		return mainImsi;
	}

	public void setMainImsi(String mainImsi) {
		this.mainImsi = mainImsi;
	}

	public void setIsChinaMobile(boolean isChinaMobile) {
		this.isChinaMobile = isChinaMobile;
	}

	public void setIsNetWorkAvaliable(boolean isNetWorkAvaliable) {
		this.isNetWorkAvaliable = isNetWorkAvaliable;
	}
	
	
	public String getNetWorkType() {
		return netWorkType;
	}

	public void setNetWorkType(String netWorkType) {
		this.netWorkType = netWorkType;
	}

	public boolean isChinaMobile() {
		return isChinaMobile;
	}

	public boolean isNetWorkAvaliable() {
		return isNetWorkAvaliable;
	}

	/**
	 * Needs the Context that was passed to initState, because a receiver is unregistered from the
	 * Context it was registered on.
	 */
	public void onDestory(Context context) {
		context.unregisterReceiver(receiver);
	}
	
}
