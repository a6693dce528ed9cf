package com.dralatec.students.ui.view.calendar;

import java.util.Calendar;

/**
 * One day cell of the calendar. moth is the month (1-12); week is the day of the week as
 * Calendar counts it (1 Sunday ... 7 Saturday); mothFlag tells a cell of the month before (-1)
 * or after (1) the month shown from one of that month (0).
 */
public class CalendarBean {

	public int year;
	public int moth;
	public int day;
	public int week;
	public int mothFlag;

	private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * A day outside the month rolls over, so (2024, 3, 0) is 2024-02-29 and (2024, 12, 32) is
	 * 2025-01-01.
	 */
	public CalendarBean(int year, int moth, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, moth - 1, day);
		this.year = calendar.get(Calendar.YEAR);
		this.moth = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.week = calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The day of the week in Chinese, e.g. "周一".
	 */
	public String getDisplayWeek() {
		return WEEK_NAMES[(week + 6) % 7];
	}

	/**
	 * The date as yyyy-MM-dd, e.g. 2024-03-05.
	 */
	@Override
	public String toString() {
		return year + "-" + (moth < 10 ? "0" + moth : "" + moth) + "-" + (day < 10 ? "0" + day : "" + day);
	}
}
