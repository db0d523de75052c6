/*
 * Downloads one DownloadInfo over HTTP into a temporary ".td" file, resuming from the stored
 * length when possible. Status and lengths are saved through DownloadSQLiteUtils at each stage.
 * When the byte count reaches the content length, the temporary file is renamed to finalPath.
 * DownloadFactory orders tasks by compareTo and gives each one its workspace queue, and run
 * removes the task from that queue after download returns.
 */
package com.talterel.library.music.http.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.talterel.library.music.http.HttpClientUtils;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * download task 下载任务
 */
@SuppressLint("HandlerLeak")
public class DownloadFactoryTask implements Runnable,Comparable<DownloadFactoryTask>{

	private static final String LOG_TAG = "DownloadFactoryTask";

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 下载的信息
	 */
	private DownloadInfo mInfo;
	/**
	 * 阻塞队列
	 */
	private BlockingQueue<DownloadFactoryTask> mQueue;
	/**
	 * 下载完成回调
	 */
	private DownLoadListener mListener;
	
	/**
	 * 构造函数
	 * @param mContext context
	 * @param mInfo 下载信息
	 */
	public DownloadFactoryTask(Context mContext,DownloadInfo mInfo) {
		this.mContext = mContext;
		this.mInfo = mInfo;
	}
	
	/**
	 * 构造函数
	 * @param mContext context
	 * @param mInfo 下载信息
	 * @param mListener 下载完成后在下载线程回调,传入文件路径
	 */
	public DownloadFactoryTask(Context mContext,DownloadInfo mInfo,DownLoadListener mListener) {
		this(mContext, mInfo);
		this.mListener = mListener;
	}
	
	public void setTaskPriority(int priority){
		// compareTo reads this value, and a smaller number ranks earlier.
		mInfo.priority = priority;
	}
	
	/**
	 * 下载
	 */
	private void download() {
		// 校验
		if (mContext == null){
			LogShow.w("context 不能为 null");
			return;
		}
		if (mInfo == null) {
			LogShow.w("必要参数不能为 null");
			return;
		}
		// 检查当前run状态
		if (!mInfo.isLife) {
			// A task marked dead before it starts does nothing and leaves its status unchanged.
			return;
		}
		// 创建下载
		HttpClient client = null;
		// 保存状态
		mInfo.status = QueueDownloadUtils.DownloadStatus.LINK;
		// 事务更新
		DownloadSQLiteUtils.updateData(mInfo);
		// 判断是否断点续传
		boolean gocontinue = false;
		if(!TextUtils.isEmpty(mInfo.finalPath)){
			String realFile = mInfo.finalPath + DownloadInfo.SUFFIX_FILE;
			// A resume is attempted only when the temporary file's real size equals the saved
			// downloadLength. A mismatch means the stored progress cannot be trusted, so the
			// download starts from zero.
			if(FileUtils.isExistsFile(realFile)){
				// 实际java文件大小
				long realFileLength = new File(realFile).length();
				// 数据文件大小
				long dataFileLength = mInfo.downloadLength;
				// 如果等于此次为断点续传
				if(dataFileLength == realFileLength){
					gocontinue = true;
				}
			}
		}
		try {
			client = HttpClientUtils.buildHttpClient(mContext);
			HttpGet get = new HttpGet(mInfo.url);
			if(gocontinue){
				// For example, downloadLength 4096 and contentLength 10000 give
				// "bytes=4096-10000".
				get.addHeader("Range", new StringBuilder("bytes=").append(mInfo.downloadLength).append("-").append(mInfo.contentLength).toString());
			}
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206){
				// 调用方指定了保存文件
				if(null != mInfo.downFile){
					mInfo.finalPath = mInfo.downFile.getPath();
				}
				// 完成头重定向后得到的后缀,并且预先创建
				else if(!gocontinue || TextUtils.isEmpty(mInfo.suffix)){
					String fileName = HttpClientUtils.getHeaderFileName(response);
					// The suffix defaults to "mp3" when the header has no name, or when fileName
					// is empty or already contains a dot.
					if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(mInfo.fileName)
							|| -1 != mInfo.fileName.indexOf(".")){
						mInfo.suffix = "mp3";
					}else{
						// For a header name "song.flac" with quotes, the quotes are stripped, the
						// text after the first dot gives suffix "flac", and a suffix with a slash
						// or backslash falls back to "mp3". If there is no dot, the old suffix is
						// kept.
						fileName = fileName.replaceAll("\"", "");
						int end = fileName.indexOf(".");
						if(-1 != end){
							String suffix = fileName.substring(end + 1);
							if(-1 == suffix.indexOf('/') && -1 == suffix.indexOf('\\')){
								mInfo.suffix = suffix;
							}else{
								mInfo.suffix = "mp3";
							}
						}
					}
					mInfo.finalPath = QueueDownloadUtils.getInstance().buildDownloadPath(mContext) + mInfo.fileName + "." + mInfo.suffix;
				}
				// 得到文件流
				HttpEntity entry = response.getEntity();
				if(null != entry){
					// 保存状态
					mInfo.status = QueueDownloadUtils.DownloadStatus.DOWNLOAD;
					// 创建文件
					if(!gocontinue || 206 != response.getStatusLine().getStatusCode()){
						mInfo.downloadLength = 0;
					}
					if(0 == mInfo.downloadLength || 0 == mInfo.contentLength){
						// If the entity length is unknown (-1), this yields downloadLength - 1,
						// which is corrected after the loop once EOF is reached.
						mInfo.contentLength = mInfo.downloadLength + entry.getContentLength();
					}
					// 事务更新
					DownloadSQLiteUtils.updateData(mInfo);
					// 获取流
					InputStream inStream = entry.getContent();
					byte buf[] = new byte[1024 * 10];
					// Mode "rwd" writes each change to the file content on storage synchronously.
					// setLength drops any bytes past the resume point, and seek places writing
					// just after them.
					RandomAccessFile outFile = new RandomAccessFile(FileUtils.detectPath(mInfo.finalPath + DownloadInfo.SUFFIX_FILE),"rwd");
					outFile.setLength(mInfo.downloadLength);
					outFile.seek(mInfo.downloadLength);
					// 正常 && 未被干掉 && 未暂停
					int offset = 0;
					// The loop ends at end of stream, when removeTask marks the task dead, or when
					// status becomes PAUSE. Progress is saved after every chunk of up to 10240
					// bytes.
					for(; (offset = inStream.read(buf, 0, buf.length)) != -1 && mInfo.isLife && QueueDownloadUtils.DownloadStatus.PAUSE != mInfo.status;){
						outFile.write(buf,0,offset);
						mInfo.downloadLength += offset;
						// 事务更新
						DownloadSQLiteUtils.updateData(mInfo);
					}
					outFile.close();
					inStream.close();
					if(-1 == offset && entry.getContentLength() < 0){
						mInfo.contentLength = mInfo.downloadLength;
					}
					// 判断是否下载完成
					if(mInfo.downloadLength == mInfo.contentLength){
						FileUtils.fileRename(mInfo.finalPath + DownloadInfo.SUFFIX_FILE, mInfo.finalPath);
						// 保存状态
						mInfo.status = QueueDownloadUtils.DownloadStatus.END;
						// 事务更新
						DownloadSQLiteUtils.updateData(mInfo);
						if(null != mListener){
							// Called on the download thread with the final path after the rename.
							mListener.downLoadAfter(mInfo.finalPath);
						}
					}
				}else{
					// Both the empty-body case and the bad-status case are caught by the
					// RuntimeException handler below, which records EXCEPTION.
					throw new RuntimeException("服务器没有返回数据");
				}
			}else{
				throw new RuntimeException("服务器无响应 code: " + response.getStatusLine().getStatusCode());
			}
		} catch (MalformedURLException e) {
			mInfo.status = QueueDownloadUtils.DownloadStatus.EXCEPTION;
			DownloadSQLiteUtils.updateData(mInfo);
			LogShow.e(e.getMessage());
		} catch (RuntimeException e) {
			mInfo.status = QueueDownloadUtils.DownloadStatus.EXCEPTION;
			DownloadSQLiteUtils.updateData(mInfo);
			LogShow.e(e.getMessage());
		} catch (IOException e) {
			mInfo.status = QueueDownloadUtils.DownloadStatus.EXCEPTION;
			DownloadSQLiteUtils.updateData(mInfo);
			LogShow.e(e.getMessage());
		} finally{
			if(null != client && null != client.getConnectionManager()){
				// The connection manager is shut down on every path, including after exceptions.
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 设置管理器
	 * @param queue 管理器
	 */
	public void setBlockingQueue(BlockingQueue<DownloadFactoryTask> queue){
		mQueue = queue;
	}

	@Override
	public int compareTo(DownloadFactoryTask obj) {
		// Lower priority values compare as smaller, so PriorityBlockingQueue hands them out first.
		if(mInfo.priority > obj.mInfo.priority){
			return 1;
		}else if(mInfo.priority < obj.mInfo.priority){
			return -1;
		}
		return 0;
	}

	@Override
	public void run() {
		download();
		if(null != mQueue){
			// Leaving the workspace lets DownloadFactory's blocked put continue with the next
			// task.
			mQueue.remove(this);
		}
	}

	/**
	 * 获取自身标识
	 * @return 标识
	 */
	public String getId(){
		return null == mInfo ? null : mInfo.id;
	}
	
	/**
	 * 设置运行状态
	 * @param isLife true, false
	 */
	public void setLife(boolean isLife){
		// download reads isLife before connecting and again on every chunk.
		mInfo.isLife = isLife;
	}
	
}
