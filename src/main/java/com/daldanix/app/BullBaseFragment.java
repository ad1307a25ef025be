/*
 * Gives fragments a way to start a background task through BaseFragment.runAsyncTask, with the
 * fragment acting as its own callback. The start, loading and finish callbacks do nothing by
 * default, so subclasses override them to do work and use the result.
 */
package com.daldanix.app;

import com.bradetro.libs.BAsyncTask;
import com.bradetro.libs.BaseFragment;
import com.bradetro.libs.utility.BlueLog;

public class BullBaseFragment extends BaseFragment implements BAsyncTask {
	private TaskThread taskThread ;

	public void runtTask(int taskId ) {
		 // Each call replaces the stored TaskThread, so only the latest task remains referenced.
		 taskThread  = this.runAsyncTask(this, taskId) ;
		BlueLog.e("onTaskFinish======" + this.getId(),"BullBaseFragment.Java") ;
	}

	@Override
	public void onTaskStart(int taskId) {

	}

	@Override
	public Object onTaskLoading(int taskId) {
		// Returning null by default means onTaskFinish receives null unless a subclass overrides
		// this method.
		return null;
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {

	}
}
