package com.talterel.library.music.http.download;

/**
 * 下载完成回调
 */
public interface DownLoadListener {

	/**
	 * 文件下载完成后在下载线程中调用
	 * @param filePath 下载完成的文件路径
	 */
	void downLoadAfter(String filePath);
}
