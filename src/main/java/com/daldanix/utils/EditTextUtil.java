package com.daldanix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input helpers for EditText fields.
 */
public class EditTextUtil {

	/**
	 * Keeps a price field to at most two decimals: extra decimals are cut off as they are typed
	 * (or set), and a leading "." becomes "0.".
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int dot = text.indexOf('.');
				if (dot < 0) {
					return;
				}
				// Each edit here runs this watcher again, which then finds the text already fixed
				// and returns. For example, ".5" becomes "0.5" and nothing more happens.
				if (dot == 0) {
					s.insert(0, "0");
				} else if (text.length() - dot - 1 > 2) {
					// For "12.345" the dot is at 2, so everything from index 5 on is dropped,
					// leaving "12.34".
					s.delete(dot + 3, text.length());
				}
			}
		});
	}
}
