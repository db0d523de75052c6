/*
 * Runs download tasks one at a time in priority order. addTask puts tasks into a priority queue,
 * and a background thread started by the constructor takes each task. That thread puts the task
 * into a one-slot workspace queue, blocking while the slot is taken, and then runs the task on a
 * cached thread pool. A finished task removes itself from the workspace, which frees the slot for
 * the next one.
 */
package com.talterel.library.music.http.download;

import android.text.TextUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

public class DownloadFactory {
	
	// 预备池总数量
	private final int FEEDPORT_COUNT = 10;
	// 工作区总数量
	private final int WORKSPACE_COUNT = 1;
	// 预备池
	private PriorityBlockingQueue<DownloadFactoryTask> feedPort = new PriorityBlockingQueue<DownloadFactoryTask>(FEEDPORT_COUNT);
	// 工作区
	private ArrayBlockingQueue<DownloadFactoryTask> workspace = new ArrayBlockingQueue<DownloadFactoryTask>(WORKSPACE_COUNT);
	// 线程工厂
	private ExecutorService service = Executors.newCachedThreadPool();
	// 实例
	private static DownloadFactory downloadFactory;
	
	/**
	 * 获取对象
	 * @return 对象
	 */
	public static DownloadFactory getInst(){
		// Built on the first call; the constructor also starts the feeder thread.
		if(null == downloadFactory){
			downloadFactory = new DownloadFactory();
		}
		return downloadFactory;
	}
	
	/**
	 * 构造函数
	 */
	public DownloadFactory(){
		// 线程启动
		new Thread(new Runnable() {
			@Override
			public void run() {
				startWorkspace();
			}
		}).start();
	}
	
	/**
	 * 启动工作区线程
	 */
	private DownloadFactoryTask classTask;
	private void startWorkspace(){
		while(true){
			try {
				// take returns the task that compareTo ranks lowest, so a task with priority 1
				// starts before one with priority 5.
				classTask = feedPort.take();
				// The task keeps a reference to the workspace so that run can remove it when it
				// finishes, which unblocks the put for the next task.
				classTask.setBlockingQueue(workspace);
				workspace.put(classTask);
				service.execute(classTask);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes back to take.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 添加任务
	 * @param target
	 */
	public void addTask(DownloadFactoryTask target){
		feedPort.offer(target);
	}
	
	/**
	 * 移除任务
	 * @param id 放入DownloadInfo中的id标识
	 */
	public void removeTask(String id){
		// The search order is: the running task, then the task held in classTask between the two
		// queues, then the waiting tasks. The first match by id, ignoring case, is marked dead.
		if(TextUtils.isEmpty(id))return;
		// 首先检查是否为工作中
		DownloadFactoryTask[] tasks = workspace.toArray(new DownloadFactoryTask[]{});
		if(null != tasks && tasks.length > 0){
			// 判断是否为工作项
			for(DownloadFactoryTask tk : tasks){
				if(null == tk)continue;
				if(id.equalsIgnoreCase(tk.getId())){
					tk.setLife(false);
					// Removing the task frees the workspace slot at once, while the running
					// download stops only when its loop next reads isLife.
					workspace.remove(tk);
					return;
				}
			}
		}
		// 判断是否为中转
		if(null != classTask && id.equalsIgnoreCase(classTask.getId())){
			classTask.setLife(false);
			return;
		}
		// 判断是否为准备项
		tasks = feedPort.toArray(new DownloadFactoryTask[]{});
		if(null != tasks && tasks.length > 0){
			for(DownloadFactoryTask tk : tasks){
				if(null == tk)continue;
				if(id.equalsIgnoreCase(tk.getId())){
					tk.setLife(false);
					feedPort.remove(tk);
					return;
				}
			}
		}
	}
	
}
