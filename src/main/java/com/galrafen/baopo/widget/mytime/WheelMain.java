/*
 * Finds six NumberPickers by id in the given view and ties the day wheel's maximum to the chosen
 * year and month. getTime formats the wheel values as one zero-padded text. Ranges and values are
 * set only in initDateTimePicker; before it runs, the wheels hold their default values.
 */
package com.galrafen.baopo.widget.mytime;

import android.view.View;
import android.widget.NumberPicker;

import com.galrafen.baopo.guizhou.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Six wheels (year, month, day, hour, minute, second) on a timepicker view; getTime() reads them
 * back as "yyyy-MM-dd HH:mm:ss".
 */
public class WheelMain {
	/** Set by callers from ScreenInfo; the platform wheels size themselves. */
	public int screenheight;
	private NumberPicker year, month, day, hour, min, sec;

	public WheelMain(View view) {
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		hour = (NumberPicker) view.findViewById(R.id.hour);
		min = (NumberPicker) view.findViewById(R.id.min);
		sec = (NumberPicker) view.findViewById(R.id.sec);
	}

	/**
	 * month is zero-based, as Calendar.MONTH gives it.
	 */
	public void initDateTimePicker(int y, int m, int d, int h, int mi, int s) {
		setWheel(year, 1900, 2100, y);
		setWheel(month, 1, 12, m + 1);
		// Recomputes the last day of the selected month whenever year or month changes. Year 2024
		// with month 2 gives 29, and 2023 gives 28; a day above the new maximum is lowered to it.
		NumberPicker.OnValueChangeListener daysOfMonth = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(daysOfMonth);
		month.setOnValueChangedListener(daysOfMonth);
		// The day wheel first gets the widest range, then the listener is called once by hand to
		// narrow it to the starting month. Only after that is setValue(d) run, so 31 in April
		// becomes 30.
		setWheel(day, 1, 31, 1);
		daysOfMonth.onValueChange(month, 0, 0);
		day.setValue(d);
		setWheel(hour, 0, 23, h);
		setWheel(min, 0, 59, mi);
		setWheel(sec, 0, 59, s);
	}

	private void setWheel(NumberPicker wheel, int from, int to, int value) {
		wheel.setMinValue(from);
		wheel.setMaxValue(to);
		wheel.setValue(value);
	}

	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year.getValue(),
				month.getValue(), day.getValue(), hour.getValue(), min.getValue(), sec.getValue());
	}
}
