package com.mimefen.dateselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.palmla.university.student.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog of wheels for year, month, day, hour and minute, opening on the present time; its save
 * button hands the time picked to the OnSaveListener as "yyyy-MM-dd HH:mm" and closes it.
 */
public class DateTimeSelectorDialogBuilder implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private final Dialog dialog;
	private final NumberPicker year, month, day, hour, minute;
	private OnSaveListener onSaveListener;

	/** A new selector on the screen; the screen keeps it for later picks. */
	public static DateTimeSelectorDialogBuilder getInstance(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	private DateTimeSelectorDialogBuilder(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_time_selector_dialog);
		Calendar now = Calendar.getInstance();
		year = wheel(R.id.date_selector_year, now.get(Calendar.YEAR) - 100, now.get(Calendar.YEAR) + 100, now.get(Calendar.YEAR));
		month = wheel(R.id.date_selector_month, 1, 12, now.get(Calendar.MONTH) + 1);
		day = wheel(R.id.date_selector_day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
		hour = wheel(R.id.date_selector_hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		minute = wheel(R.id.date_selector_minute, 0, 59, now.get(Calendar.MINUTE));
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		dialog.findViewById(R.id.date_selector_cancel).setOnClickListener(this);
		dialog.findViewById(R.id.date_selector_save).setOnClickListener(this);
	}

	private NumberPicker wheel(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	public void show() {
		dialog.show();
	}

	/** A new year or month keeps the day within that month's length (31 March becomes 30 April). */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar month1st = Calendar.getInstance();
		month1st.clear();
		month1st.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(month1st.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_selector_save && onSaveListener != null) {
			onSaveListener.onSaveSelectedDate(String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d",
					year.getValue(), month.getValue(), day.getValue(), hour.getValue(), minute.getValue()));
		}
		dialog.dismiss();
	}
}
