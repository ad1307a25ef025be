package com.daldanix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One alert at a time: a new message replaces the text of the alert already showing on the same
 * screen instead of stacking another dialog on top of it.
 */
public class BullAlertDialog {
	/**
	 * Holds the last dialog and its context for every screen.
	 */
	private static BullAlertDialog instance;

	private Context context;
	private AlertDialog dialog;

	private BullAlertDialog(Context context, String message) {
		this.context = context;
		// Not cancelable, so only the button closes the dialog.
		dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
		dialog.show();
	}

	public static synchronized BullAlertDialog getInstance(Context context, String message) {
		if (context == null) {
			return null;
		}
		// A screen hosted in a tab (LocalActivityManager) has no window token of its own; its
		// dialogs go on the host activity.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			// While the host is finishing, no dialog is made; the previous instance comes back,
			// which may be null or belong to another screen.
			if (activity.isFinishing()) {
				return instance;
			}
			context = activity;
		}
		// Contexts are compared by identity. A new dialog is made once the old one is closed or
		// the screen differs.
		if (instance != null && instance.context == context && instance.dialog.isShowing()) {
			instance.dialog.setMessage(message);
		} else {
			instance = new BullAlertDialog(context, message);
		}
		return instance;
	}
}
