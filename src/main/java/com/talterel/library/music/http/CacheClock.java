/*
 * Keeps a last-saved timestamp per cache ID in the CacheClock shared preferences, so callers can
 * decide whether cached data is recent enough; savaClock records a time, isReadCache tests it, and
 * clearClock resets all of them.
 */
package com.talterel.library.music.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存时钟提供类
 */
public class CacheClock {
    /**
     * 缓存时钟名称
     */
    private static final String CACHE_CLOCK_NAME = "CacheClock";

    /**
     * 查询cache最后读取的时间，判读当前时间+一定界限时间 如果在读取缓存的时间范围内，则返回true，否则false<br>
     * 被此方法控制的缓存读取时间为5分钟<br>
     * 代码流程：<br>
     * 1、获取上次缓存时间 2、如果时间相差 <= 界限时间 则返回true，否则false
     * 
     * @param context
     *            上下文环境
     * @param cache
     *            缓存唯一ID，例如：使用地址作为ID 可以唯一确认此缓存
     * @return
     */
    public static boolean isReadCache(Context context, String cache) {
        if (context == null || cache == null) {
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(CACHE_CLOCK_NAME, 0);
        // 300000 ms is five minutes and the bound is inclusive: saved at t, a check at t+300000 is
        // true and at t+300001 false. An ID never saved reads as 0, so its check returns false.
        long limit = 300000L;
        long now = System.currentTimeMillis();
        long old = settings.getLong(cache, 0);
        return ((now - old) <= limit);
    }

    /**
     * 提交缓存最后读取时间<br>
     * 读取缓存之后，请调用该方法进行提交最后读取时间
     * 
     * @param context
     *            上下文环境
     * @param cache
     *            缓存唯一ID，例如：使用地址作为ID 可以唯一确认此缓存
     */
    public static void savaClock(Context context, String cache) {
        if (context == null || cache == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(CACHE_CLOCK_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(cache, System.currentTimeMillis());
        // commit writes synchronously, so an isReadCache call made right after sees the new time.
        editor.commit();
    }

    /**
     * 清空所有缓存时钟
     */
    public static void clearClock(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(CACHE_CLOCK_NAME, 0);
        // Removes every ID, so all later checks return false until a time is saved again.
        SharedPreferences.Editor editor = settings.edit().clear();
        editor.commit();
    }

}
