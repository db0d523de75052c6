/*
 * Downloads a URL directly into a file on the calling thread, without a queue, and returns true
 * only when the body was copied and the output closed. The URL is first passed through
 * VerifyUtils.replaceAll, and the body is copied one byte at a time through buffered streams.
 */
package com.talterel.library.music.http.download;

import android.text.TextUtils;

import com.talterel.library.music.http.VerifyUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CurtDownloadUtils {
	
	/**
	 * 直接下载(不放队列)
	 * @param url	下载地址
	 * @param dest	下载的目录文件
	 * @return 成功:true
	 * 			失败:false
	 */
	public static boolean downloadFile(String url, File dest){
		// 校验
		if(TextUtils.isEmpty(url))return false;
		url = VerifyUtils.replaceAll(url);
		// 网络持有
		HttpURLConnection httpConn = null;
		// 流持有
		BufferedOutputStream out = null;
		try{
			File parentFile = dest.getParentFile();
			// Nothing is fetched unless the parent directory exists or can be created; otherwise
			// control falls through to return false.
			if(parentFile.exists() || parentFile.mkdirs()){
				// 创建网络
				URL fileUrl=new URL(url);
				httpConn = (HttpURLConnection)fileUrl.openConnection();
				InputStream in = new BufferedInputStream(httpConn.getInputStream());
				out = new BufferedOutputStream(new FileOutputStream(dest));
				for(int b; (b = in.read()) != -1; ){
					out.write(b);
				}
				return true;
			}
		// 异常
		}catch(IOException e){
		// 关闭
		}finally{
			if(null != httpConn)httpConn.disconnect();
			// 关闭失败视为下载失败
			if(null != out)try {
				out.close();
			} catch (IOException e) {
				// A return inside finally replaces the pending return true, so a failed close
				// turns a finished copy into false.
				return false;
			}
		}
		return false;
	}
	
}
