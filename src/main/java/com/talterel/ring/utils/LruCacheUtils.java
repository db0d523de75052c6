package com.talterel.ring.utils;

import android.util.LruCache;

import com.talterel.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;

public class LruCacheUtils {

    private static LruCache<String, ArrayList<ToneInfo>> mMemoryCache;
    private static LruCache<String, ArrayList<ToneInfo>> CurrentToneMemoryCache;
    private static LruCacheUtils instance;

    private LruCacheUtils() {}

    /**
     * The cache size is worked out on every call but used only on the first, when both caches are
     * created.
     */
    public static LruCacheUtils getInstance() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // Not synchronized, so two threads arriving together could each build the caches.
        if (null == instance) {
            // With the default sizeOf each list counts as one entry, so this caps the number of
            // keys, not kilobytes.
            mMemoryCache = new LruCache<String, ArrayList<ToneInfo>>(cacheSize);
            CurrentToneMemoryCache = new LruCache<String, ArrayList<ToneInfo>>(cacheSize);
            instance = new LruCacheUtils();
        }
        return instance;
    }

    /**
     * 保存歌曲数据
     * 
     * @param key
     * @param content
     */
    public void addBitmapToMemoryCache(String key, ArrayList<ToneInfo> content) {
        // Put only if absent: an existing key keeps its old list and the new content is dropped.
        if (getFromMemCache(key) == null) {
            mMemoryCache.put(key, content);
        }
    }

    /**
     * 读取歌曲数据
     * 
     * @param key
     * @return
     */
    public ArrayList<ToneInfo> getFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 清除数据
     * 
     * @param key
     */
    public void removeFromMemCache(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * 获得Map的size
     * 
     * @return
     */
    public int getMemCacheCount() {
        return mMemoryCache.size();
    }

    /**
     * 保存当前铃声数据
     * 
     * @param key
     * @param content
     */
    public void addCurrentToneMemoryCache(String key, ArrayList<ToneInfo> content) {
        // Same put-if-absent rule as the song cache.
        if (getCurrentToneFromMemCache(key) == null) {
            CurrentToneMemoryCache.put(key, content);
        }
    }

    /**
     * 读取当前铃声数据
     * 
     * @param key
     * @return
     */
    public ArrayList<ToneInfo> getCurrentToneFromMemCache(String key) {
        return CurrentToneMemoryCache.get(key);
    }

    /**
     * 清除当前铃声数据
     * 
     * @param key
     */
    public void removeCurrentToneFromMemCache(String key) {
        CurrentToneMemoryCache.remove(key);
    }

    /**
     * 获得Map的size
     * 
     * @return
     */
    public int getCurrentToneMemCacheCount() {
        return CurrentToneMemoryCache.size();
    }

}
