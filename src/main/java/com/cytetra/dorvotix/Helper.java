/*
 * Static helpers shared by the UI, each standalone and backed by AppContext for system services,
 * display metrics and localized strings; none keeps state between calls.
 */
package com.cytetra.dorvotix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvotix.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class Helper {
	public static void hideKeyboard(EditText text) {
		InputMethodManager imm = (InputMethodManager) AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
	
	public static void popupMsg(Context cx, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cx);
    	builder.setTitle(title);
    	builder.setMessage(msg);
    	// The only button just dismisses the dialog and has no other effect.
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	builder.show();
	}
	
	public static String doubleToString(double v) {
		String text = String.valueOf(v);
		
		// Pads a one-digit fraction to two digits: "2.5" has '.' at index 1, and 1+2=3 is at least
		// its length 3, so it becomes "2.50"; "2.25" gives 3 against length 4 and is left as is.
		if (text.indexOf('.') + 2 >= text.length()) {
			text += "0";
		}
		
		return text;
	}
	
	public static int dip2pixels(float dp) {
		// Scales by the display density and rounds to the nearest pixel: 1.5dp at density 2.0
		// gives 3.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.get().getResources().getDisplayMetrics()));
	}
	
	public static String JSDateFormatToJava(String dateFormat) {
		if (dateFormat == null) {
			dateFormat = "MM";
		}
		
		// Every lowercase "m" becomes "M": "dd/mm/yyyy" gives "dd/MM/yyyy". A null format falls
		// back to "MM".
		return dateFormat.replace("m", "M");
	}
	
	public static String getTimeBetweenMessage(String firstDate, String secondDate) {
		try {
			DateTimeFormatter format = ISODateTimeFormat.dateTime();
			
			DateTime first = format.parseDateTime(firstDate);
			DateTime second = format.parseDateTime(secondDate);
			
			// Measures from first to second, so second must be the later date; otherwise every
			// count is negative and the minutes branch is reached.
			Duration duration = new Duration(first, second);
			
			long minutes = duration.getStandardMinutes();
			long hours = duration.getStandardHours();
			long days = duration.getStandardDays();
			// Months and years are approximated as 30 and 365 days: 400 days gives 1 year, 45 days
			// gives 1 month, and 20 days stays "20 days".
			long months = days / 30;
			long years = days / 365;
			
			String ago = AppContext.get().getString(R.string.ago);
			
			String year = AppContext.get().getString(R.string.year);
			String years_text = AppContext.get().getString(R.string.years);
			String month = AppContext.get().getString(R.string.month);
			String months_text = AppContext.get().getString(R.string.months);
			String day = AppContext.get().getString(R.string.day);
			String days_text = AppContext.get().getString(R.string.days);
			String hour = AppContext.get().getString(R.string.hour);
			String hours_text = AppContext.get().getString(R.string.hours);
			String minute = AppContext.get().getString(R.string.minute);
			String minutes_text = AppContext.get().getString(R.string.minutes);
			
			// The largest nonzero unit wins, with the singular word only for a count of exactly 1;
			// under one hour, minutes are used, so a count of 0 takes the plural minutes word.
			if (years > 0) {
				return years + " " + ((years == 1) ? year : years_text) + " " + ago;
			} else if (months > 0) {
				return months + " " + ((months == 1) ? month : months_text) + " " + ago;
			} else if (days > 0) {
				return days + " " + ((days == 1) ? day : days_text) + " " + ago;
			} else if (hours > 0) {
				return hours + " " + ((hours == 1) ? hour : hours_text) + " " + ago;
			} else {
				return minutes + " " + ((minutes == 1) ? minute : minutes_text) + " " + ago;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			
			return AppContext.get().getString(R.string.unknown_time_ago);
		}
	}
}
