package com.dralatec.students.ui.view.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic for the month calendar. Months run 1-12 and days of the week as Calendar counts
 * them (1 Sunday ... 7 Saturday).
 */
public class CalendarUtil {

	/**
	 * The day cell for a date; a day outside the month rolls into the month before or after.
	 */
	public static CalendarBean geCalendarBean(int year, int month, int day) {
		return new CalendarBean(year, month, day);
	}

	public static int getDayOfWeek(int year, int month, int day) {
		return geCalendarBean(year, month, day).week;
	}

	public static int getDayOfMaonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * {year, month, day} of the date.
	 */
	public static int[] getYMD(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
	}
}
