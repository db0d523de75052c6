package com.talterel.ring.function.update;

/**
 * 安装包下载信息
 */
public class UpdateInfo {
	/** 下载地址 */
	public String url;
	/** 文件名 */
	public String fileName;
	/** 保存的目录; 开始下载后是安装包的完整路径 */
	public String finalPath;
	/** false 时停止下载 (取消) */
	public boolean isLife = true;
}
