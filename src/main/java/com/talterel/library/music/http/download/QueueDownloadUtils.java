/*
 * Front end of the download queue. addTask checks the database through detectDataLife and marks
 * the task WAIT. It then starts a thread that stores the row and hands a DownloadFactoryTask to
 * DownloadFactory. Removing and pausing also run on new threads. Each takes the task out of
 * DownloadFactory first, then deletes or updates the row, so these methods return before any of
 * that work is done. DownloadStatus supplies the ints stored in the status column.
 */
package com.talterel.library.music.http.download;

import android.content.Context;
import android.os.Environment;

import com.talterel.library.music.exception.RepeatToAddException;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;

import java.io.File;
import java.util.ArrayList;

public class QueueDownloadUtils {
	
	private static final String LOG_TAG = QueueDownloadUtils.class.getSimpleName();
	private static QueueDownloadUtils instance;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static QueueDownloadUtils getInstance() {
		if (instance == null) {
			instance = new QueueDownloadUtils();
		}
		return instance;
	}

	
	/**
	 * 添加下载任务
	 */
	public void addTask(Context context, final DownloadInfo info) throws RepeatToAddException {
		if (context == null) {
			LogShow.w("context 不能为 null");
			return;
		}
		
		if (info == null) {
			LogShow.w("必要参数不能为 null");
			return;
		}
		
		// Throws for a row already in LINK, DOWNLOAD, WAIT or END. A PAUSE or EXCEPTION row, or no
		// row at all, lets the task through.
		boolean result = DownloadSQLiteUtils.detectDataLife(info.id);
		if (result) {
			throw new RepeatToAddException();
		}
		// Set before the thread starts, so the stored row and the queued task both start at WAIT.
		info.status = DownloadStatus.WAIT;
		
		// The row is written before DownloadFactory receives the task. Only the application
		// context is passed on.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DownloadSQLiteUtils.insertAndUpdateData(info);
				DownloadFactory.getInst().addTask(
								new DownloadFactoryTask(context.getApplicationContext(), info));
			}
		}).start();
	}
	
	/**
	 * 删除下载任务
	 */
	public void removeTask(final String id, final boolean isClearTask) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 删除缓存队列
				DownloadFactory.getInst().removeTask(id);
				// This read runs before the delete or update below, so info.status still holds the
				// status the task had before removal.
				DownloadInfo info = DownloadSQLiteUtils.readDownInfo(id);
				if (info != null) {
					// 删除真实数据（或任务队列）
					if (isClearTask) {
						DownloadSQLiteUtils.deleteData(id);
					} else {
						// When the row is kept, its status is set to PAUSE so the task can be added again.
						DownloadSQLiteUtils.updateStatus(id, DownloadStatus.PAUSE);
					}
					// 删除本地文件
					String path = info.finalPath;
					// Rows below END (5) are unfinished, so their data sits at finalPath plus
					// SUFFIX_FILE. For example, PAUSE (3) deletes that suffixed file, while an END
					// row deletes finalPath itself. With no row, no file is deleted.
					if (info.status.getIntValue() < DownloadStatus.END.getIntValue()) {
						path += DownloadInfo.SUFFIX_FILE;
					}
					FileUtils.deleteFile(path);
				}
			}
		}).start();
	}
	
	
	public void pauseTask(final String id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// PAUSE is written 200 ms after the factory removal. An interrupt cuts the wait
				// short, but the status is still written.
				DownloadFactory.getInst().removeTask(id);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DownloadSQLiteUtils.updateStatus(id, DownloadStatus.PAUSE);
			}
		}).start();
	}
	
	
	public void regainTask(Context context, String id) {
		// A missing row yields null, which addTask logs and ignores. A live row makes addTask
		// throw, and that exception is printed and swallowed here.
		DownloadInfo info = DownloadSQLiteUtils.readDownInfo(id);
		try {
			addTask(context, info);
		} catch (RepeatToAddException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批量添加任务
	 */
	public void addTasks(Context context, ArrayList<DownloadInfo> array) {
		if (context == null) {
			LogShow.w("context 不能为 null");
			return;
		}
		if (array == null) {
			LogShow.w("必要参数不能为 null");
			return;
		}
		int size = array.size();
		if (size > 0) {
			// Null entries are skipped, and a repeat only prints its exception, so the rest of the
			// list is still added.
			for (DownloadInfo info : array) {
				if (info != null) {
					try {
						addTask(context, info);
					} catch (RepeatToAddException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 获取下载中的任务数据
	 */
	public ArrayList<DownloadInfo> getDownloadIngInfo() {
		// Every task not at END, sorted by status.
		return DownloadSQLiteUtils.readDownInfos(true);
	}
	
	/**
	 * 获取下载完成的任务数据
	 */
	public ArrayList<DownloadInfo> getDownloadEndInfo() {
		return DownloadSQLiteUtils.readDownInfos(false);
	}
	
	public String buildDownloadPath(Context context) {
		String downloadPath = Environment
						.getExternalStorageDirectory().getPath()
						+ File.separator
						+ MetaDataUtils.getInstance().readDownloadCachePath()
						+ File.separator;
		return downloadPath;
	}
	
	
	/**
	 * The ints are stored in _download_status. Their order matters: removeTask compares against
	 * END, and readDownInfos sorts by them.
	 */
	public enum DownloadStatus {
		LINK(0),
		DOWNLOAD(1),
		WAIT(2),
		PAUSE(3),
		EXCEPTION(4),
		END(5);

		private int mIntValue;

		private DownloadStatus(int typeInt) {
			mIntValue = typeInt;
		}

		public int getIntValue() {
			return mIntValue;
		}

		/**
		 * Any int outside 0..5 maps to EXCEPTION.
		 */
		public static DownloadStatus build(int intValue) {
			DownloadStatus type = EXCEPTION;
			switch (intValue) {
				case 0:
					type = LINK;
					break;
				case 1:
					type = DOWNLOAD;
					break;
				case 2:
					type = WAIT;
					break;
				case 3:
					type = PAUSE;
					break;
				case 4:
					type = EXCEPTION;
					break;
				case 5:
					type = END;
					break;
			}
			return type;
		}
	}
}
