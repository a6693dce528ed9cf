/*
 * Builds the view of one calendar cell from its CalendarBean, reusing convertView when given.
 */
package com.dralatec.students.ui.view.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CalendarAdapter {
	View getView(View convertView, ViewGroup parent,CalendarBean bean);
}
