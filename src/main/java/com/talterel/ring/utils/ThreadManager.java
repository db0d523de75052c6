/*
 * Hands out one process-wide pool for long-running work: the first createLongPool call builds it,
 * later calls return that same proxy.
 */
package com.talterel.ring.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理: 耗时任务共用一个线程池
 */
public class ThreadManager {

	private static ThreadManager mInstance = new ThreadManager();

	private ThreadPoolProxy mLongPool;

	public static ThreadManager getInstance() {
		return mInstance;
	}

	/**
	 * 耗时任务(网络, 文件)的线程池
	 */
	public synchronized ThreadPoolProxy createLongPool() {
		if (mLongPool == null) {
			// The queue is unbounded, so the pool never grows past five threads and extra tasks
			// wait; the 5000 ms keep-alive does not end core threads.
			mLongPool = new ThreadPoolProxy(5, 5, 5000L);
		}
		return mLongPool;
	}

	public static class ThreadPoolProxy {
		private final ThreadPoolExecutor mPool;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}

		public void execute(Runnable run) {
			mPool.execute(run);
		}
	}
}
