/*
 * Stand-in for Ringdroid's CheapSoundFile (com.ringdroid.soundfile), which can't be had here (no artifact on
 * Maven Central). Written from the app's calls: it splits an MP3 (MPEG audio layer III) or a PCM WAV file into
 * frames and writes a run of frames as a new file of the same kind.
 */
package com.ringdroid.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class CheapSoundFile {

	/** Told how far the reading has got (0..1); answering false stops it. */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	/** Samples in one WAV frame (WAV has no frames of its own). */
	private static final int WAV_SAMPLES_PER_FRAME = 1024;

	// bit rates in kbit/s of layer III by bitrate index: MPEG-1, and MPEG-2 / 2.5
	private static final int[] MPEG1_L3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_L3_KBPS = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] MPEG1_RATES = { 44100, 48000, 32000 };

	private final File mFile;
	private final boolean mWav;
	private int mSampleRate;
	private int mSamplesPerFrame;
	private int mNumFrames;
	private int[] mFrameOffsets = new int[256];
	private int[] mFrameLens = new int[256];
	/** WAV only: the "fmt " chunk's body, copied into written files. */
	private byte[] mWavFormat;

	private CheapSoundFile(File file, boolean wav) {
		mFile = file;
		mWav = wav;
	}

	/** Reads the file at path; an IOException tells of a kind of file that is neither MP3 nor PCM WAV. */
	public static CheapSoundFile create(String path, ProgressListener listener)
			throws FileNotFoundException, IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		byte[] data = readAll(file);
		// The kind of file is chosen by its content here, and anything that is not WAV is parsed
		// as MP3. The library picks a reader by file extension and returns null for an extension
		// it doesn't know.
		boolean wav = data.length >= 12 && ascii(data, 0, 4).equals("RIFF") && ascii(data, 8, 4).equals("WAVE");
		CheapSoundFile sound = new CheapSoundFile(file, wav);
		if (wav) {
			sound.readWav(data, listener);
		} else {
			sound.readMp3(data, listener);
		}
		if (sound.mNumFrames == 0) {
			throw new IOException("no audio frames in " + path);
		}
		return sound;
	}

	/** The frame that holds the given time. */
	public static int secondsToFrames(CheapSoundFile file, double seconds) {
		return (int) (seconds * file.getSampleRate() / file.getSamplesPerFrame() + 0.5);
	}

	public int getNumFrames() {
		return mNumFrames;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	/**
	 * The byte offset in the file where the frame starts (frames past the end: the end of the audio), which a
	 * player can start from; -1 when the file can't be played from a byte offset (WAV: its header is needed).
	 */
	public int getSeekableFrameOffset(int frame) {
		// A negative frame gives -1 here. The library's MP3 reader gives 0 for any frame up to 0,
		// and the file size for frames past the end, where this gives the end of the last frame.
		if (mWav || frame < 0) {
			return -1;
		}
		if (frame >= mNumFrames) {
			return mFrameOffsets[mNumFrames - 1] + mFrameLens[mNumFrames - 1];
		}
		return mFrameOffsets[frame];
	}

	/** Writes frames startFrame .. startFrame + numFrames - 1 (as far as there are) to outFile. */
	public void WriteFile(File outFile, int startFrame, int numFrames) throws IOException {
		int first = Math.max(0, startFrame);
		int end = Math.min(mNumFrames, startFrame + numFrames);
		int from = first < mNumFrames ? mFrameOffsets[first] : 0;
		int length = end > first ? mFrameOffsets[end - 1] + mFrameLens[end - 1] - from : 0;

		RandomAccessFile in = new RandomAccessFile(mFile, "r");
		OutputStream out = new FileOutputStream(outFile);
		try {
			if (mWav) {
				writeWavHeader(out, length);
			}
			byte[] buffer = new byte[8192];
			in.seek(from);
			int left = length;
			while (left > 0) {
				int n = in.read(buffer, 0, Math.min(buffer.length, left));
				if (n < 0) {
					throw new IOException("file ended early: " + mFile);
				}
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			out.close();
			in.close();
		}
	}

	// ---- MP3 ----

	private void readMp3(byte[] data, ProgressListener listener) {
		int pos = 0;
		// an ID3v2 tag in front: "ID3", version (2), flags, size as four 7-bit bytes
		if (data.length >= 10 && ascii(data, 0, 3).equals("ID3")) {
			int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
			pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
		}
		int lastReport = 0;
		while (pos + 4 <= data.length) {
			int len = mp3FrameLength(data, pos);
			if (len <= 0 || pos + len > data.length
					|| mNumFrames == 0 && pos + len + 4 <= data.length && mp3FrameLength(data, pos + len) <= 0) {
				pos++; // not a frame header (the first one must be followed by another): look further
				continue;
			}
			if (mNumFrames == 0) {
				mSampleRate = mp3SampleRate(data, pos);
				// MPEG-2 and 2.5 frames give 576 here; the library's MP3 reader always reports
				// 1152.
				mSamplesPerFrame = ((data[pos + 1] >> 3) & 3) == 3 ? 1152 : 576;
			}
			addFrame(pos, len);
			pos += len;
			if (listener != null && pos - lastReport > 32768) {
				lastReport = pos;
				if (!listener.reportProgress((double) pos / data.length)) {
					break;
				}
			}
		}
	}

	/** The length of the layer III frame whose header is at pos, else 0. */
	private int mp3FrameLength(byte[] data, int pos) {
		int b1 = data[pos] & 0xff;
		int b2 = data[pos + 1] & 0xff;
		int b3 = data[pos + 2] & 0xff;
		if (b1 != 0xff || (b2 & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (b2 >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
		int layer = (b2 >> 1) & 3; // 1: layer III
		int bitrateIndex = b3 >> 4;
		int rateIndex = (b3 >> 2) & 3;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int rate = mp3SampleRate(data, pos);
		if (mNumFrames > 0 && rate != mSampleRate) {
			return 0; // a stray sync pattern: every frame of a file has one rate
		}
		boolean mpeg1 = version == 3;
		int bitrate = (mpeg1 ? MPEG1_L3_KBPS : MPEG2_L3_KBPS)[bitrateIndex] * 1000;
		int padding = (b3 >> 1) & 1;
		return (mpeg1 ? 144 : 72) * bitrate / rate + padding;
	}

	private static int mp3SampleRate(byte[] data, int pos) {
		int version = (data[pos + 1] >> 3) & 3;
		return MPEG1_RATES[(data[pos + 2] >> 2) & 3] / (version == 3 ? 1 : version == 2 ? 2 : 4);
	}

	// ---- WAV ----

	private void readWav(byte[] data, ProgressListener listener) throws IOException {
		int pos = 12;
		int dataStart = -1;
		int dataLen = 0;
		while (pos + 8 <= data.length) {
			String id = ascii(data, pos, 4);
			int size = le32(data, pos + 4);
			if (id.equals("fmt ")) {
				mWavFormat = Arrays.copyOfRange(data, pos + 8, pos + 8 + size);
			} else if (id.equals("data")) {
				dataStart = pos + 8;
				dataLen = Math.min(size, data.length - dataStart);
				break;
			}
			pos += 8 + size + (size & 1);
		}
		if (mWavFormat == null || mWavFormat.length < 16 || dataStart < 0 || le16(mWavFormat, 0) != 1) {
			throw new IOException("not a PCM WAV file: " + mFile);
		}
		int channels = le16(mWavFormat, 2);
		int blockAlign = le16(mWavFormat, 12);
		if (channels <= 0 || blockAlign <= 0) {
			throw new IOException("bad WAV format: " + mFile);
		}
		mSampleRate = le32(mWavFormat, 4);
		mSamplesPerFrame = WAV_SAMPLES_PER_FRAME;
		int frameLen = WAV_SAMPLES_PER_FRAME * blockAlign;
		for (int off = 0; off < dataLen; off += frameLen) {
			int len = Math.min(frameLen, dataLen - off);
			addFrame(dataStart + off, len);
			if (listener != null && !listener.reportProgress((double) (off + len) / dataLen)) {
				break;
			}
		}
	}

	private void writeWavHeader(OutputStream out, int dataLen) throws IOException {
		byte[] fmt = mWavFormat;
		byte[] header = new byte[12 + 8 + fmt.length + (fmt.length & 1) + 8];
		putAscii(header, 0, "RIFF");
		putLe32(header, 4, header.length - 8 + dataLen);
		putAscii(header, 8, "WAVE");
		putAscii(header, 12, "fmt ");
		putLe32(header, 16, fmt.length);
		System.arraycopy(fmt, 0, header, 20, fmt.length);
		int at = 20 + fmt.length + (fmt.length & 1);
		putAscii(header, at, "data");
		putLe32(header, at + 4, dataLen);
		out.write(header);
	}

	// ---- helpers ----

	private void addFrame(int offset, int len) {
		if (mNumFrames == mFrameOffsets.length) {
			mFrameOffsets = Arrays.copyOf(mFrameOffsets, mNumFrames * 2);
			mFrameLens = Arrays.copyOf(mFrameLens, mNumFrames * 2);
		}
		mFrameOffsets[mNumFrames] = offset;
		mFrameLens[mNumFrames] = len;
		mNumFrames++;
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					return Arrays.copyOf(data, read);
				}
				read += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	private static String ascii(byte[] data, int pos, int len) {
		if (pos + len > data.length) {
			return "";
		}
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			chars[i] = (char) (data[pos + i] & 0xff);
		}
		return new String(chars);
	}

	private static int le16(byte[] b, int pos) {
		return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
	}

	private static int le32(byte[] b, int pos) {
		return le16(b, pos) | (le16(b, pos + 2) << 16);
	}

	private static void putAscii(byte[] b, int pos, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[pos + i] = (byte) s.charAt(i);
		}
	}

	private static void putLe32(byte[] b, int pos, int v) {
		b[pos] = (byte) v;
		b[pos + 1] = (byte) (v >> 8);
		b[pos + 2] = (byte) (v >> 16);
		b[pos + 3] = (byte) (v >> 24);
	}
}
