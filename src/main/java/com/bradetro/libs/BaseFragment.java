package com.bradetro.libs;

import android.support.v4.app.Fragment;

/**
 * Fragment base of the app framework: a support Fragment that runs numbered background tasks the
 * same way as BaseActivity.
 */
public class BaseFragment extends Fragment {

	/**
	 * Calls onTaskStart now, then runs onTaskLoading on a new thread and hands its result to
	 * onTaskFinish on the UI thread.
	 */
	public TaskThread runAsyncTask(BAsyncTask task, int taskId) {
		// Same order as BaseActivity: onTaskStart returns on the caller's thread before the worker
		// starts.
		TaskThread thread = new TaskThread(task, taskId);
		task.onTaskStart(taskId);
		thread.start();
		return thread;
	}

	/**
	 * Worker thread of one task (the same as BaseActivity's).
	 */
	public static class TaskThread extends BaseActivity.TaskThread {

		/**
		 * Behaves exactly like BaseActivity.TaskThread; runAsyncTask returns this type.
		 */
		public TaskThread(BAsyncTask task, int taskId) {
			super(task, taskId);
		}
	}
}
