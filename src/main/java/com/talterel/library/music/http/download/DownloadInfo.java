/*
 * Holds the mutable state of one download, shared by the task, the factory and the database
 * updates.
 */
package com.talterel.library.music.http.download;

import android.text.TextUtils;

import java.io.File;

/**
 * 下载文件所有信息
 */
public class DownloadInfo {
	
	/**
	 * Data is written to finalPath plus this suffix and renamed to finalPath only when the
	 * download is complete.
	 */
	public static final String SUFFIX_FILE = ".td";
	
	public String id;
	public String url;
	public String artisiName;
	public String suffix;
	/** 时长 */
	public long duration;
	/** 内容总长度 */
	public long contentLength;
	/** 下载了得长度 */
	public long downloadLength;
	public String imgUrl;
	public String finalPath;
	public String fileName;
	/** 调用方指定的保存文件,设置后下载到此文件而不再按下载目录和fileName生成路径 */
	public File downFile;
	// 优先级
	public int priority;
	// 状态
	public QueueDownloadUtils.DownloadStatus status = QueueDownloadUtils.DownloadStatus.WAIT;
	// 生命
	public boolean isLife = true;
	
	/**
	 * 判断是否为 null
	 * @return true, false
	 */
	public boolean isEmpty(){
		// Only id is tested.
		return TextUtils.isEmpty(id);
	}
	
}
