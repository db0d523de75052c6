package com.talterel.library.musicmake;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.talterel.library.music.tools.LogShow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音: MediaRecorder 录成 AAC 到根目录下的临时文件, 保存时改名为 根目录/名字.mp3
 */
public class SoundRecorder implements MediaRecorder.OnErrorListener {

	public enum RecorderError {
		/** 根目录不能创建或写入 */
		SDCARD_ACCESS_ERROR,
		/** 存储空间不足 */
		DISK_SPACE_LIMIT,
		/** MediaRecorder 出错 */
		INTERNAL_ERROR
	}

	public interface OnErrorListener {
		void onError(RecorderError error);
	}

	/** 保存的文件后缀 */
	public static final String SUFFIX = ".mp3";
	/** 录音中的临时文件 */
	private static final String TEMP_FILE = ".recording";

	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 64000;
	/** 每秒占用的字节数 */
	private static final int BYTES_PER_SECOND = BIT_RATE / 8;

	private final File mRootDir;
	private final File mTempFile;
	private final OnErrorListener mListener;

	private MediaRecorder mRecorder;
	/** 录音写入的临时文件 */
	private FileOutputStream mOut;
	private long mStartTime;
	/** 已停止的录音是否留在临时文件里, 可以保存 */
	private boolean mHasTake;

	public SoundRecorder(String rootDir, OnErrorListener listener) {
		mRootDir = new File(rootDir);
		mTempFile = new File(mRootDir, TEMP_FILE);
		mListener = listener;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}

	/**
	 * 开始新的录音; 上一段没保存的录音被丢弃
	 */
	public boolean start() {
		if (isRecording()) {
			return false;
		}
		mHasTake = false;
		if (!(mRootDir.isDirectory() || mRootDir.mkdirs()) || !mRootDir.canWrite()) {
			mListener.onError(RecorderError.SDCARD_ACCESS_ERROR);
			return false;
		}
		if (surplusTime() <= 0) {
			mListener.onError(RecorderError.DISK_SPACE_LIMIT);
			return false;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			mOut = new FileOutputStream(mTempFile);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(SAMPLE_RATE);
			recorder.setAudioEncodingBitRate(BIT_RATE);
			recorder.setOutputFile(mOut.getFD());
			recorder.setOnErrorListener(this);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			return fail(recorder, e);
		} catch (RuntimeException e) {
			return fail(recorder, e);
		}
		mRecorder = recorder;
		mStartTime = SystemClock.elapsedRealtime();
		return true;
	}

	private boolean fail(MediaRecorder recorder, Exception e) {
		LogShow.e("录音启动失败: " + e.getMessage());
		recorder.release();
		closeOut();
		mListener.onError(RecorderError.INTERNAL_ERROR);
		return false;
	}

	/**
	 * 停止录音; 录到了数据时返回 true, 这段录音可以保存
	 */
	public boolean stop() {
		if (!isRecording()) {
			return false;
		}
		MediaRecorder recorder = mRecorder;
		mRecorder = null;
		try {
			// 没有录到有效数据时 stop 抛出 RuntimeException
			recorder.stop();
			mHasTake = true;
		} catch (RuntimeException e) {
			LogShow.e("录音停止失败: " + e.getMessage());
			mTempFile.delete();
		} finally {
			recorder.release();
			closeOut();
		}
		return mHasTake;
	}

	private void closeOut() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				LogShow.e(e.getMessage());
			}
			mOut = null;
		}
	}

	/**
	 * 把停止后的录音保存为 根目录/name.mp3
	 */
	public synchronized boolean save(String name) {
		if (isRecording() || !mHasTake) {
			return false;
		}
		if (mTempFile.renameTo(new File(mRootDir, name + SUFFIX))) {
			mHasTake = false;
			return true;
		}
		return false;
	}

	/** 本次录音的时长, 毫秒 */
	public long recordTime() {
		return isRecording() ? SystemClock.elapsedRealtime() - mStartTime : 0;
	}

	/** 按剩余存储空间还能录的时长, 毫秒 */
	public long surplusTime() {
		return mRootDir.getUsableSpace() / BYTES_PER_SECOND * 1000;
	}

	/**
	 * 停止录音并丢弃没保存的录音
	 */
	public void release() {
		if (isRecording()) {
			stop();
		}
		mHasTake = false;
		mTempFile.delete();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		LogShow.e("MediaRecorder error " + what + "/" + extra);
		stop();
		mListener.onError(RecorderError.INTERNAL_ERROR);
	}
}
