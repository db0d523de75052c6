/*
 * Extends the resident service's refresh: refreshTask runs the base refresh first, then a local
 * step that only writes an error-level log line.
 */
package com.talterel.ring.services;

import com.talterel.library.music.mutual.resident.ResidentService;
import com.talterel.library.music.tools.LogShow;

import org.androidannotations.annotations.EService;

@EService
public class MyResidentService extends ResidentService {

	@Override
	protected void refreshTask() {
		super.refreshTask();
		myRefreshTask();
	}
	
	private void myRefreshTask() {
		LogShow.e("------------", "消息数据加载 ---> ");
	}
	
}
