/*
 * Each data item is bound through CalendarAdapter.getView into the child at the same index, so
 * child i is cell i. onMeasure gives every cell a seventh of the width and the height of the
 * tallest cell. onLayout then places the cells row by row at that height, which CalendarDateView
 * reads through getItemHeight.
 */
package com.dralatec.students.ui.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One month page of the calendar: the 42 day cells of CalendarFactory in 6 rows of 7, each cell
 * made by the CalendarAdapter. A tap on a cell tells the OnItemClickListener.
 */
public class CalendarView extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, CalendarBean bean);
	}

	private static final int COLUMNS = 7;

	private List<CalendarBean> data;
	private CalendarAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private int itemHeight;

	public CalendarView(Context context) {
		super(context);
	}

	void setData(List<CalendarBean> data, CalendarAdapter adapter) {
		this.data = data;
		this.adapter = adapter;
		notifyDataChange();
	}

	void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	int getItemHeight() {
		return itemHeight;
	}

	/**
	 * Binds every cell again through the adapter, reusing the cell views already made.
	 */
	void notifyDataChange() {
		if (data == null || adapter == null) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			final int position = i;
			final CalendarBean bean = data.get(i);
			// The child at this index is offered for reuse; if the adapter returns another view,
			// that view takes its place.
			View old = getChildAt(i);
			View view = adapter.getView(old, this, bean);
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i);
			}
			// Set again on every rebind, so a click reports the current position and bean.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position, bean);
					}
				}
			});
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int itemWidth = width / COLUMNS;
		itemHeight = 0;
		// The first pass finds the tallest cell, and the second makes every cell exactly that tall
		// so the rows line up.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		}
		// Rounds up: 42 cells give 6 rows, and 36 also give 6.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, itemHeight * rows);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// E.g. 1080 px wide gives cells of 154 px, leaving 2 px unused at the right.
		int itemWidth = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % COLUMNS) * itemWidth;
			int top = (i / COLUMNS) * itemHeight;
			getChildAt(i).layout(left, top, left + itemWidth, top + itemHeight);
		}
	}
}
