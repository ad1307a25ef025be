package com.daldanix.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen the activity is shown on, in pixels.
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		// Taken from the resources' display metrics, not from the activity's window size.
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
}
