/*
 * Top calendar view that reports its selected position and item height, and tells a listener when
 * its layout changes.
 */
package com.dralatec.students.ui.view.calendar;

public interface CalendarTopView {
	/**
	 * 返回selectPositon
	 */
	int[] getCurrentSelectPositon();

	/**
	 * 整个item的高度
	 */
	int getItemHeight();

	void setCaledarTopViewChangeListener(CalendarTopViewChangeListener listener);
}
