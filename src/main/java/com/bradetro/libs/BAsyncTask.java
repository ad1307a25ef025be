package com.bradetro.libs;

/**
 * Callbacks of a numbered background task started by BaseActivity/BaseFragment.runAsyncTask:
 * onTaskStart on the calling (UI) thread, onTaskLoading on a worker thread, onTaskFinish back on
 * the UI thread with what onTaskLoading returned.
 */
public interface BAsyncTask {

	/**
	 * All three calls get the same taskId, so one object can tell several tasks apart.
	 */
	void onTaskStart(int taskId);

	Object onTaskLoading(int taskId);

	void onTaskFinish(int taskId, Object result);
}
