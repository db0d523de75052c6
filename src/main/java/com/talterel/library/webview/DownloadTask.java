/*
 * Looks up a file name for a URL on a background thread, then passes the URL to the system
 * DownloadManager. doInBackground calls stuffDownloadInfo, which checks connectivity and sends a
 * GET request. On HTTP 200 it takes the name from the Content-Disposition header or from the URL's
 * last path segment, and strips surrounding quotes. onPostExecute runs on the UI thread and either
 * shows an unknown-file toast or calls download. download removes any directory part of the name
 * and enqueues the request, saving into the public download folder when external storage is
 * mounted.
 */
package com.talterel.library.webview;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**下载任务：先通过网络连接获取资源文件名，再交给系统DownloadManager下载
 * 
 * @title DownloadTask.java
 */
public class DownloadTask extends AsyncTask<Void, String,String> {

	/**
	 * Relative path used in two places: as the public-directory subfolder for the request, and
	 * under the storage root in getDownloadFolder, so both point to the same folder.
	 */
	public static final String DOWNLOAD_PATH = "Talterel/download";
	String mUrl;
	Context mContext;

	public DownloadTask(Context context,String url) {
		this.mContext = context;
		this.mUrl = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		String filename = null;
		try {
			// A null result here means the lookup was skipped or failed, and the caught exceptions
			// also leave it null.
			filename = stuffDownloadInfo(mContext, mUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filename;
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null or empty names lead to the toast instead of a download.
		if (result != null && !TextUtils.isEmpty(result)) {
			download(mUrl,result);
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.unknown_file),Toast.LENGTH_LONG).show();
		}
	};
	
	@SuppressLint("NewApi")
	public void download(String url, String filename) {
		try {
			// Keeps only the text after the last slash or backslash, so "files/report.pdf" becomes
			// "report.pdf"; "." or ".." become empty.
			filename = getBaseFileName(filename);
			DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			Request request = new Request(uri);
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE|Request.NETWORK_WIFI);
			request.setTitle(filename);
			request.setVisibleInDownloadsUi(true);
			// An empty base name means nothing is enqueued and no message is shown.
			if (filename != null && !TextUtils.isEmpty(filename)) {
				if (checkSDCard()) {
					// Creates the folder first if it is missing, before pointing the request at
					// it.
					getDownloadFolder(mContext);
					request.setDestinationInExternalPublicDir(DOWNLOAD_PATH,filename);
				}
				// When storage is not mounted the request is still enqueued, with no destination
				// set.
				dm.enqueue(request);
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
		}
	}

	/**
	 * 通过网络连接获取资源文件名称
	 * @param context
	 * @param url
	 * @return
	 * @throws RuntimeException
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public String stuffDownloadInfo(Context context, String url)
			throws RuntimeException, IOException, MalformedURLException {
		
		String verName = null;
		try {
			// Returns null before opening any connection when the URL is empty or no network is
			// active.
			if (url == null || TextUtils.isEmpty(url) || !isNetworkConnected(context)) {
				return null;
			}
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(30 * 1000);// 获取连接超时时间30s，可根据需求进行调整
			conn.setReadTimeout(60 * 1000);// 数据超时时间60s，可根据需求生效调整
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// Any non-200 status leaves verName null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				verName = getFileName(url, conn);
				if (TextUtils.isEmpty(verName)){
					return verName;
				}else{
					// 去掉文件名两端的引号
					int temp = verName.indexOf("\"");
					// Example: a header value of "\"a.pdf\"; size=10" loses everything up to the
					// first quote, then everything from the last quote, leaving a.pdf.
					if (temp >= 0) {
						verName = verName.substring(temp+1);
						int temp2 = verName.lastIndexOf("\"");
						if (temp2 >= 0) {
							verName = verName.substring(0, temp2);
						}
					}
				}
			}
			conn.disconnect();
		} catch (Exception e) {
		} 
		// Any exception inside the try is swallowed, so this returns whatever name was set before
		// the failure.
		return verName;
	}
	
	/**
	 * 获取文件名
	 * @param url
	 * @param conn
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private String getFileName(String url, HttpURLConnection conn)
			throws MalformedURLException, IOException {
		
		String mLocalFileName = null;//获取本地文件名
		String mContentDisposition = conn.getHeaderField("content-disposition");
		String decodeUrl = null;// 接受转换后的文件名（可能为中文）
		if (!TextUtils.isEmpty(mContentDisposition) && mContentDisposition.contains("filename=")) {
			// Reads the header's bytes as ISO-8859-1 and decodes them again as GB2312 so Chinese
			// names display correctly.
			decodeUrl = new String(mContentDisposition.getBytes("ISO-8859-1"),"GB2312");// 需要进行一次转换，使中文能正常显示
			// The greedy leading .* makes the last "filename=" win, and the group captures the
			// rest of the header, including any trailing parameters.
			Pattern pattern = Pattern.compile(".*filename=(.*)");// 匹配filename=之后的内容
			Matcher matcher = pattern.matcher(decodeUrl);
			if (matcher.find()) {
			    mLocalFileName = matcher.group(1);// 获取contentDisposition中文名称
			} else {
				// 拿不到文件名的时候，从url中获取
				mLocalFileName = getFileNameFromUrl(url);
				if (-1 != mLocalFileName.indexOf("?")) {
					mLocalFileName = mLocalFileName.substring(0, mLocalFileName.indexOf("?"));
				}
			}
		} else {
			mLocalFileName = getFileNameFromUrl(url);
			// Drops a query string, so "a.apk?v=2" becomes "a.apk".
			if (-1 != mLocalFileName.indexOf("?")) {
				mLocalFileName = mLocalFileName.substring(0, mLocalFileName.indexOf("?"));
			}
		}
		return mLocalFileName;
	}
	
	/**
	 * 只保留文件名本身，去掉其中的目录部分
	 * @param name
	 * @return
	 */
	private static String getBaseFileName(String name) {
		if (name == null) {
			return null;
		}
		// When neither separator is present idx is -1, so the whole trimmed name is kept.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(idx + 1).trim();
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}

	public static boolean checkSDCard() {
		String flag = android.os.Environment.getExternalStorageState();
		if (flag.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != manager) {
			NetworkInfo workingNetwork = manager.getActiveNetworkInfo();
			// Both isConnected and a CONNECTED state are required; without a connectivity service
			// the method returns false.
			if (null != workingNetwork && workingNetwork.isConnected()
					&& workingNetwork.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 从url的http地址中获取文件名，以提供本地保存
	 * 
	 * @param url
	 * @return
	 */
	public String getFileNameFromUrl(String url) {
		String fileName = null;
		try {
			if (!TextUtils.isEmpty(getDecodeUrl(url))) {
				fileName = getDecodeUrl(url).substring(getDecodeUrl(url).lastIndexOf("/") + 1);
				fileName = fileName.substring(0, fileName.indexOf("?"));	
			}
		} catch (Exception e) {
			try {
				// With no '?' the previous substring(0, -1) throws, and this fallback keeps the
				// whole last segment.
				fileName = getDecodeUrl(url).substring(getDecodeUrl(url).lastIndexOf("/") + 1);
			} catch (Exception e2) {
			}
		}
		return fileName;
	}
	
	/**
	 * 解码url
	 * @param url
	 * @return
	 */
	public static String getDecodeUrl(String url) {
		// Percent-decodes the URL; a null or empty input returns null.
		return !TextUtils.isEmpty(url) ? Uri.decode(url) : null;
	}
	
    public File getDownloadFolder(Context mContext){
    	File folder_talterel = null;
    	// Returns null when storage is not mounted.
    	if (checkSDCard()) {  
    		File sdCardPath = Environment.getExternalStorageDirectory();  
    		folder_talterel = new File(sdCardPath, DOWNLOAD_PATH);  
    		if (!folder_talterel.exists()) {  
    			folder_talterel.mkdirs();  
    		}  
    	}
    	return folder_talterel;
    }
	
}
