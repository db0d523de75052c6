/*
 * Serves images to Volley's ImageLoader from a two-level cache: a memory LRU bounded by bitmap
 * bytes, and a directory of compressed files under the app's cache directory. ImageLoader first
 * asks getBitmap, which falls back from memory to disk; after a network fetch it hands the bitmap
 * to putBitmap, which stores it in memory and queues a disk write. getInstance lazily creates the
 * singleton; init must follow RequestManager.init and come before getImageLoader or getImage,
 * which use the loader it builds.
 */
package com.talterel.library.music.http.volley.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.talterel.library.music.http.volley.RequestManager;
import com.talterel.library.music.http.volley.images.namekey.Md5FileNameGenerator;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载缓存: 内存LRU缓存, 并按指定格式和质量写入磁盘缓存
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	public static synchronized ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	/**
	 * 在RequestManager.init之后调用
	 * 
	 * @param uniqueName 应用缓存目录下的磁盘缓存子目录
	 * @param cacheSize 内存缓存的字节数
	 */
	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality) {
		// The disk cache sits under getCacheDir, so the system may clear it at any time and the
		// code must tolerate missing files.
		File dir = new File(context.getCacheDir(), uniqueName);
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(),
				new BitmapCache(dir, cacheSize, compressFormat, quality));
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void getImage(String url, ImageLoader.ImageListener listener) {
		mImageLoader.get(url, listener);
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements
			ImageLoader.ImageCache {

		private final File mDir;
		private final Bitmap.CompressFormat mCompressFormat;
		private final int mQuality;
		private final Md5FileNameGenerator mNameGenerator = new Md5FileNameGenerator();
		/**
		 * A single thread runs the disk writes one at a time, in the order they were queued.
		 */
		private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

		BitmapCache(File dir, int cacheSize, Bitmap.CompressFormat compressFormat, int quality) {
			super(cacheSize);
			mDir = dir;
			mCompressFormat = compressFormat;
			mQuality = quality;
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are counted in bytes to match the byte budget passed to init; a 100x100
			// ARGB_8888 bitmap has 400-byte rows and counts as 40000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			Bitmap bitmap = get(url);
			if (bitmap == null) {
				// File names come from the name generator applied to the URL, so getBitmap and
				// putBitmap find the same file for the same URL.
				File file = new File(mDir, mNameGenerator.generate(url));
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap != null) {
						// A disk hit is put back into memory so the next lookup skips decoding; a
						// failed decode returns null and ImageLoader falls back to the network.
						put(url, bitmap);
					}
				}
			}
			return bitmap;
		}

		/**
		 * Volley hands the bitmap over on the main thread, so the file is written on the cache's own thread, under
		 * a temporary name until it is whole.
		 */
		@Override
		public void putBitmap(String url, final Bitmap bitmap) {
			// The memory entry is stored at once, so later lookups succeed before the file write
			// finishes.
			put(url, bitmap);
			final File file = new File(mDir, mNameGenerator.generate(url));
			mWriter.execute(new Runnable() {
				@Override
				public void run() {
					File tmp = new File(file.getPath() + ".tmp");
					try {
						OutputStream out = new FileOutputStream(FileUtils.detectPath(tmp.getPath()));
						try {
							bitmap.compress(mCompressFormat, mQuality, out);
						} finally {
							out.close();
						}
						tmp.renameTo(file);
					} catch (IOException e) {
						// Write failures are only logged; the bitmap stays in the memory cache.
						LogShow.e(e.getMessage());
					}
				}
			});
		}
	}
}
