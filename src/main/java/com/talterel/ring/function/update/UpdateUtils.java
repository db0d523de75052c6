/*
 * Downloads an install package on a background thread into a temporary file with the .td suffix,
 * and renames it to the final path only after the byte count matches the announced length. The
 * caller's UpdateInfo is both the input and the cancel switch: clearing isLife stops the read loop
 * and blocks any later callback. Progress reaches the listener from the download thread, while
 * completion and errors are posted to the UI thread.
 */
package com.talterel.ring.function.update;

import android.content.Context;

import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.mutual.entity.UpdaterEntity;
import com.talterel.ring.ui.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装包下载
 */
public class UpdateUtils {

	/**
	 * 下载中的文件后缀, 下载完成后去掉
	 */
	private static final String SUFFIX_FILE = ".td";

	/**
	 * 检查更新的结果: 有新版本时回调
	 */
	public interface UpadateCheckResult {
		void OnCheckUpdateResult(UpdaterEntity updaterEntity);
	}

	/**
	 * 下载过程: startUpdate 与 updateProress 在下载线程上回调, endUpdate 与 updateError 在主线程上回调
	 */
	public interface UpdateInterface {
		void updateProress(int proress);

		void updateError(UpdateInfo info);

		void endUpdate(UpdateInfo info);

		void startUpdate(UpdateInfo info);
	}

	private static UpdateUtils instance;

	public static synchronized UpdateUtils getInstance() {
		if (instance == null) {
			instance = new UpdateUtils();
		}
		return instance;
	}

	/**
	 * 在新线程上把 info.url 下载到 info.finalPath + info.fileName; 此后 info.finalPath 是安装包的完整路径.
	 * info.isLife 变为 false 时停止, 不再回调.
	 */
	public void startDownload(Context context, final UpdateInfo info, final UpdateInterface listener) {
		// This changes the caller's info in place, so call it once per UpdateInfo; a second call
		// would append fileName again.
		info.finalPath = info.finalPath + info.fileName;
		new Thread() {
			@Override
			public void run() {
				download(info, listener);
			}
		}.start();
	}

	private void download(final UpdateInfo info, final UpdateInterface listener) {
		File tmpFile = new File(info.finalPath + SUFFIX_FILE);
		HttpURLConnection conn = null;
		try {
			tmpFile.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			// Any status other than 200 is treated as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器无响应 code: " + conn.getResponseCode());
			}
			long contentLength = conn.getContentLength();
			listener.startUpdate(info);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmpFile);
			byte[] buf = new byte[1024 * 10];
			long downloadLength = 0;
			int lastProgress = 0;
			try {
				// isLife is checked before each 10 KB read, so a cancel takes effect after at most
				// one more buffer.
				for (int offset; info.isLife && (offset = in.read(buf)) != -1;) {
					out.write(buf, 0, offset);
					downloadLength += offset;
					// getContentLength is -1 when the server sends no length; then no progress is
					// reported and the size check below is skipped.
					if (contentLength > 0) {
						// Computed as a long so large files don't overflow. For example, 30720 of
						// 200000 bytes gives 3072000 / 200000 = 15 after truncation. Only changes
						// are reported, so there are at most 100 calls.
						int progress = (int) (downloadLength * 100 / contentLength);
						if (progress != lastProgress) {
							lastProgress = progress;
							listener.updateProress(progress);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!info.isLife) {
				return;
			}
			if (contentLength > 0 && downloadLength != contentLength) {
				throw new IOException("下载不完整: " + downloadLength + "/" + contentLength);
			}
			// Renaming happens last, so this code only creates a file at finalPath from a finished
			// download.
			if (!tmpFile.renameTo(new File(info.finalPath))) {
				throw new IOException("重命名失败: " + info.finalPath);
			}
			UiUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.endUpdate(info);
				}
			});
		} catch (IOException e) {
			LogShow.e(e.getMessage());
			if (info.isLife) {
				UiUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.updateError(info);
					}
				});
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
