/*
 * Lazily creates one shared instance whose single-thread executor runs preload tasks one at a
 * time, in the order they were added.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音轨信息预加载工厂: 在一个后台线程上依次执行预加载任务
 */
public class PlayerInfoPreloadFactory {

	private static PlayerInfoPreloadFactory mInst;

	/**
	 * With one worker thread, two tasks never fill in tracks at the same time.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized PlayerInfoPreloadFactory getInst() {
		if (mInst == null) {
			mInst = new PlayerInfoPreloadFactory();
		}
		return mInst;
	}

	public void addTask(PlayerInfoPreloadTask task) {
		mExecutor.execute(task);
	}
}
