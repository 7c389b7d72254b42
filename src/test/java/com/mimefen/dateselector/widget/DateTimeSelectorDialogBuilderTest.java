/*
 * Shows the date-time selector dialog on a bare activity, sets its five number pickers and taps
 * save. It then checks that the save listener gets the picked moment as one "yyyy-MM-dd HH:mm"
 * string and that the dialog closes. The dialog is read through ShadowDialog.getLatestDialog, so
 * show must run first.
 */
package com.mimefen.dateselector.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.palmla.university.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSelectorDialogBuilderTest {

	@Test
	public void saveHandsThePickedDateToTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> saved = new ArrayList<String>();
		DateTimeSelectorDialogBuilder builder = DateTimeSelectorDialogBuilder.getInstance(activity);
		builder.setOnSaveListener(new DateTimeSelectorDialogBuilder.OnSaveListener() {
			@Override
			public void onSaveSelectedDate(String selectedDate) {
				saved.add(selectedDate);
			}
		});
		builder.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.date_selector_year)).setValue(2026);
		((NumberPicker) dialog.findViewById(R.id.date_selector_month)).setValue(5);
		((NumberPicker) dialog.findViewById(R.id.date_selector_day)).setValue(3);
		((NumberPicker) dialog.findViewById(R.id.date_selector_hour)).setValue(9);
		((NumberPicker) dialog.findViewById(R.id.date_selector_minute)).setValue(7);

		dialog.findViewById(R.id.date_selector_save).performClick();

		// Month, day, hour and minute are padded to two digits, so 5, 3, 9 and 7 become "05",
		// "03", "09" and "07".
		assertEquals("[2026-05-03 09:07]", saved.toString());
		assertFalse(dialog.isShowing());
	}
}
