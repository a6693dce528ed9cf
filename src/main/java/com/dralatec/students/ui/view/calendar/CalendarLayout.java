package com.dralatec.students.ui.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the month calendar (a CalendarTopView) above the content that belongs to it, one under
 * the other.
 */
public class CalendarLayout extends LinearLayout {

	public CalendarLayout(Context context) {
		this(context, null);
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
