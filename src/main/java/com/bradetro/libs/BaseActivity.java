package com.bradetro.libs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Activity base of the app framework: a support FragmentActivity that runs numbered background
 * tasks through a BAsyncTask.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Calls onTaskStart now, then runs onTaskLoading on a new thread and hands its result to
	 * onTaskFinish on the UI thread.
	 */
	public TaskThread runAsyncTask(BAsyncTask task, int taskId) {
		// The thread is created before onTaskStart and started after it, so onTaskStart always
		// returns before onTaskLoading begins.
		TaskThread thread = new TaskThread(task, taskId);
		task.onTaskStart(taskId);
		thread.start();
		return thread;
	}

	/**
	 * Worker thread of one task.
	 */
	public static class TaskThread extends Thread {
		/**
		 * The handler is bound to the main looper, so onTaskFinish runs on the UI thread whichever
		 * thread creates the TaskThread.
		 */
		private final Handler uiHandler = new Handler(Looper.getMainLooper());
		private final BAsyncTask task;
		private final int taskId;

		public TaskThread(BAsyncTask task, int taskId) {
			this.task = task;
			this.taskId = taskId;
		}

		@Override
		public void run() {
			// If this throws, the worker thread ends and onTaskFinish is never called.
			final Object result = task.onTaskLoading(taskId);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					task.onTaskFinish(taskId, result);
				}
			});
		}
	}
}
