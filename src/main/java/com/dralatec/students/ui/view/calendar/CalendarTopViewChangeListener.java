/*
 * Callback that receives the CalendarTopView whose layout has changed.
 */
package com.dralatec.students.ui.view.calendar;

public interface CalendarTopViewChangeListener {
	void onLayoutChange(CalendarTopView view);
}
