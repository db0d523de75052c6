/*
 * Records microphone audio as 16-bit mono PCM at 22050 Hz. start opens an AudioRecord and a
 * temporary file that begins with a 44-byte placeholder, then a writer thread copies samples into
 * the file until mRecorder stops pointing at its recorder. stop clears that field and joins the
 * thread, which writes the real WAV header, and keeps the file only if it holds audio. save
 * renames the kept file and release discards it; the listener may be called from the writer
 * thread.
 */
package com.talterel.library.musicmake;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.talterel.library.music.tools.LogShow;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音: AudioRecord 录 16 位单声道 PCM, 写成 WAV 到根目录下的临时文件, 保存时改名为 根目录/名字.mp3
 * (名字沿用 .mp3, 内容是 WAV, 剪辑用的 CheapSoundFile 按内容识别)
 */
public class SoundRecorder {

	public enum RecorderError {
		/** 根目录不能创建或写入 */
		SDCARD_ACCESS_ERROR,
		/** 存储空间不足 */
		DISK_SPACE_LIMIT,
		/** AudioRecord 出错 */
		INTERNAL_ERROR
	}

	public interface OnErrorListener {
		void onError(RecorderError error);
	}

	/** 保存的文件后缀 */
	private static final String SUFFIX = ".mp3";
	/** 录音中的临时文件 */
	private static final String TEMP_FILE = ".recording";

	private static final int SAMPLE_RATE = 22050;
	/** 每秒占用的字节数 */
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private static final int WAV_HEADER = 44;

	private final File mRootDir;
	private final File mTempFile;
	private final OnErrorListener mListener;

	/**
	 * Volatile because the writer thread polls it as its stop signal: once it is null or a
	 * different recorder, the loop ends.
	 */
	private volatile AudioRecord mRecorder;
	/** 把 AudioRecord 读到的数据写进临时文件的线程 */
	private Thread mWriter;
	private long mStartTime;
	/** 已停止的录音是否留在临时文件里, 可以保存 */
	private boolean mHasTake;
	/** 写入线程出错时为 true */
	private volatile boolean mFailed;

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
		// Clearing this first drops any unsaved take; the temp file is truncated below.
		mHasTake = false;
		if (!(mRootDir.isDirectory() || mRootDir.mkdirs()) || !mRootDir.canWrite()) {
			mListener.onError(RecorderError.SDCARD_ACCESS_ERROR);
			return false;
		}
		// Refuses to start with less than one second of space, because surplusTime rounds down to
		// whole seconds: under 44100 free bytes it gives 0.
		if (surplusTime() <= 0) {
			mListener.onError(RecorderError.DISK_SPACE_LIMIT);
			return false;
		}
		// The buffer holds at least a tenth of a second of audio, 44100/10 = 4410 bytes, even when
		// the device minimum is smaller.
		int bufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
		final AudioRecord recorder;
		final RandomAccessFile out;
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize);
		} catch (RuntimeException e) {
			return fail(null, e);
		}
		try {
			out = new RandomAccessFile(mTempFile, "rw");
			out.setLength(0);
			// Zero-fills the header space; writeHeader fills it in after recording, once the data
			// length is known.
			out.write(new byte[WAV_HEADER]);
			recorder.startRecording();
			// startRecording can return without the recorder actually recording; checking the
			// state turns that into a start failure.
			if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				throw new IOException("AudioRecord not recording");
			}
		} catch (IOException e) {
			return fail(recorder, e);
		} catch (RuntimeException e) {
			return fail(recorder, e);
		}
		mFailed = false;
		// Set only after the file and recorder are both running, so isRecording reports true only
		// for a working take.
		mRecorder = recorder;
		mStartTime = SystemClock.elapsedRealtime();
		final byte[] buf = new byte[bufSize];
		mWriter = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loop is tied to the recorder it was started with, and it ends as soon as
					// stop clears mRecorder.
					while (mRecorder == recorder) {
						int n = recorder.read(buf, 0, buf.length);
						// A negative read after stop has cleared mRecorder is expected and
						// ignored; only one during recording counts as a failure.
						if (n < 0 && mRecorder == recorder) {
							throw new IOException("AudioRecord read " + n);
						}
						if (n > 0) {
							out.write(buf, 0, n);
						}
					}
					// Reached only after a normal stop, when the file length is final.
					writeHeader(out);
				} catch (IOException e) {
					LogShow.e("录音写入失败: " + e.getMessage());
					mFailed = true;
					if (mRecorder == recorder) {
						// Because stop runs on this thread, it skips the join, which would
						// otherwise wait on itself forever.
						stop();
						mListener.onError(RecorderError.INTERNAL_ERROR);
					}
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						LogShow.e(e.getMessage());
					}
				}
			}
		}, "SoundRecorder");
		mWriter.start();
		return true;
	}

	private boolean fail(AudioRecord recorder, Exception e) {
		LogShow.e("录音启动失败: " + e.getMessage());
		if (recorder != null) {
			recorder.release();
		}
		mListener.onError(RecorderError.INTERNAL_ERROR);
		return false;
	}

	/** 写 44 字节的 PCM WAV 文件头 */
	private static void writeHeader(RandomAccessFile out) throws IOException {
		// Data length is the file size minus the header: 5 seconds is 220500 bytes, giving a RIFF
		// size of 36 + 220500 = 220536.
		int dataLen = (int) out.length() - WAV_HEADER;
		byte[] h = new byte[WAV_HEADER];
		putAscii(h, 0, "RIFF");
		putLe(h, 4, 36 + dataLen, 4);
		putAscii(h, 8, "WAVEfmt ");
		putLe(h, 16, 16, 4);
		// Format 1 is plain PCM with 1 channel; block align 2 and 16 bits per sample below match
		// one 16-bit mono sample.
		putLe(h, 20, 1, 2);
		putLe(h, 22, 1, 2);
		putLe(h, 24, SAMPLE_RATE, 4);
		putLe(h, 28, BYTES_PER_SECOND, 4);
		putLe(h, 32, 2, 2);
		putLe(h, 34, 16, 2);
		putAscii(h, 36, "data");
		putLe(h, 40, dataLen, 4);
		out.seek(0);
		out.write(h);
	}

	private static void putAscii(byte[] b, int pos, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[pos + i] = (byte) s.charAt(i);
		}
	}

	private static void putLe(byte[] b, int pos, int v, int len) {
		for (int i = 0; i < len; i++) {
			// Writes the least significant byte first, as WAV requires: 22050 (0x5622) becomes
			// 0x22 0x56 0x00 0x00.
			b[pos + i] = (byte) (v >> (8 * i));
		}
	}

	/**
	 * 停止录音; 录到了数据时返回 true, 这段录音可以保存
	 */
	public boolean stop() {
		if (!isRecording()) {
			return false;
		}
		AudioRecord recorder = mRecorder;
		// Cleared before stopping, so the writer loop sees the signal and exits after its current
		// read.
		mRecorder = null;
		try {
			recorder.stop();
		} catch (IllegalStateException e) {
			LogShow.e("录音停止失败: " + e.getMessage());
			mFailed = true;
		}
		// When stop is called from the writer thread, joining would never return, so the join is
		// skipped.
		if (Thread.currentThread() != mWriter) {
			try {
				mWriter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				mFailed = true;
			}
		}
		recorder.release();
		// A take counts only if nothing failed and the file holds more than the 44 header bytes.
		mHasTake = !mFailed && mTempFile.length() > WAV_HEADER;
		if (!mHasTake) {
			mTempFile.delete();
		}
		return mHasTake;
	}

	/**
	 * 把停止后的录音保存为 根目录/name.mp3
	 */
	public synchronized boolean save(String name) {
		if (isRecording() || !mHasTake) {
			return false;
		}
		// If the rename fails, the take stays kept, so save can be tried again.
		if (mTempFile.renameTo(new File(mRootDir, name + SUFFIX))) {
			mHasTake = false;
			return true;
		}
		return false;
	}

	/** 本次录音的时长, 毫秒 */
	public long recordTime() {
		// Returns 0 once stopped, so the length of a finished take is not available here.
		return isRecording() ? SystemClock.elapsedRealtime() - mStartTime : 0;
	}

	/** 按剩余存储空间还能录的时长, 毫秒 */
	public long surplusTime() {
		// Whole seconds of space times 1000: 441000 free bytes is 10 seconds, which gives 10000
		// ms.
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
}
