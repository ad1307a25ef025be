package com.daldanix.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.daldanix.R;

import java.util.Calendar;

/**
 * Date picker over the views of the timepicker layout: three number wheels for year, month and
 * day. The month given to initDateTimePicker is 0-based (Calendar.MONTH); getTime returns the
 * chosen date as "yyyy-M-d" with a 1-based month, which INBUtils.DateFromStringToInt reads back.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;
	/**
	 * Screen height in pixels, set by the callers; the wheel text is sized from it.
	 */
	public int screenheight;

	public WheelMain(View view) {
		super();
		wvYear = (NumberPicker) view.findViewById(R.id.picker_year);
		wvMonth = (NumberPicker) view.findViewById(R.id.picker_month);
		wvDay = (NumberPicker) view.findViewById(R.id.picker_day);
	}

	public void initDateTimePicker(int year, int month, int day) {
		// The range widens to take in a year outside 1990-2100.
		wvYear.setMinValue(Math.min(START_YEAR, year));
		wvYear.setMaxValue(Math.max(END_YEAR, year));
		wvYear.setValue(year);
		wvYear.setWrapSelectorWheel(false);

		wvMonth.setMinValue(1);
		wvMonth.setMaxValue(12);
		// The Calendar month is 0-based. For example, 2 (March) shows as 3.
		wvMonth.setValue(month + 1);
		wvMonth.setWrapSelectorWheel(true);

		wvDay.setMinValue(1);
		wvDay.setMaxValue(daysOf(year, month + 1));
		// The maximum is set first, so the day is checked against that month's length.
		wvDay.setValue(day);
		wvDay.setWrapSelectorWheel(true);

		// The wheels only scroll; typing into them would need an extra commit step before getTime.
		wvYear.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wvMonth.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wvDay.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// The last day follows the chosen year and month, e.g. February 2024 has 29 days.
		NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Lowering the maximum also pulls a larger day down. For example, 31 March moved
				// to February 2024 becomes 29.
				wvDay.setMaxValue(daysOf(wvYear.getValue(), wvMonth.getValue()));
			}
		};
		wvYear.setOnValueChangedListener(dayLimit);
		wvMonth.setOnValueChangedListener(dayLimit);

		if (screenheight > 0 && Build.VERSION.SDK_INT >= 29) {
			// Integer division first: a height of 2340 gives 23 * 3 = 69. NumberPicker's
			// setTextSize (API 29 and later) takes pixels.
			float textSize = (screenheight / 100) * 3;
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
			wvDay.setTextSize(textSize);
		}
	}

	/**
	 * The chosen date without zero padding, e.g. "2024-3-5".
	 */
	public String getTime() {
		return wvYear.getValue() + "-" + wvMonth.getValue() + "-" + wvDay.getValue();
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time-of-day fields before the month is set.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// For example, daysOf(2023, 2) is 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
