/*
 * Pages are months counted from today's month, and monthAt maps each page to its month.
 * MonthAdapter builds a CalendarView per page from CalendarFactory's cells and the
 * CalendarAdapter, and records it in views by position for as long as the pager keeps it. Cell
 * taps set the selected row of the page shown and a page change resets it; the row gives the pixel
 * band that getCurrentSelectPositon reports. Both events ask the CalendarTopViewChangeListener to
 * lay out again.
 */
package com.dralatec.students.ui.view.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

/**
 * Month calendar that pages sideways, one CalendarView per month; it opens on the month of today.
 * Page changes report the month shown (by its first day) to the OnPageChangerListener.
 */
public class CalendarDateView extends ViewPager implements CalendarTopView {

	public interface OnPageChangerListener {
		void onPageChange(CalendarTopView topView, CalendarBean bean);
	}

	/** Pages on either side of the first month shown. */
	private static final int MONTHS = 1200;

	/**
	 * Year and month of the day the view was built; page MONTHS shows this month.
	 */
	private final int[] start = CalendarUtil.getYMD(new Date());
	/**
	 * Pages alive in the pager, keyed by position; destroyItem removes them, so only these pages
	 * are rebound or measured.
	 */
	private final SparseArray<CalendarView> views = new SparseArray<CalendarView>();
	private CalendarAdapter adapter;
	private CalendarView.OnItemClickListener onItemClickListener;
	private OnPageChangerListener onPageChangerListener;
	private CalendarTopViewChangeListener topViewChangeListener;
	private int selectRow;

	public CalendarDateView(Context context) {
		this(context, null);
	}

	public CalendarDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new MonthAdapter());
		// Starts in the middle, so the user can page back as far as forward.
		setCurrentItem(MONTHS, false);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectRow = 0;
				if (onPageChangerListener != null) {
					int[] ym = monthAt(position);
					// The listener gets the first day of the new month; e.g. page MONTHS + 1, when
					// built in March 2024, gives 2024-04-01.
					onPageChangerListener.onPageChange(CalendarDateView.this, CalendarUtil.geCalendarBean(ym[0], ym[1], 1));
				}
				if (topViewChangeListener != null) {
					topViewChangeListener.onLayoutChange(CalendarDateView.this);
				}
			}
		});
	}

	/**
	 * Pages made after this call bind their cells with this adapter; while none is set,
	 * CalendarView.notifyDataChange makes no cells.
	 */
	public void setAdapter(CalendarAdapter adapter) {
		this.adapter = adapter;
		notifiDataChange();
	}

	public void setOnItemClickListener(CalendarView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnPageChangerListener(OnPageChangerListener onPageChangerListener) {
		this.onPageChangerListener = onPageChangerListener;
	}

	/**
	 * The 42 day cells of the month shown.
	 */
	public List<CalendarBean> getCurrentData() {
		int[] ym = monthAt(getCurrentItem());
		return CalendarFactory.getMonthOfDayList(ym[0], ym[1]);
	}

	/**
	 * Binds the cells of every month page again, e.g. after the data behind the adapter changed.
	 */
	public void notifiDataChange() {
		for (int i = 0; i < views.size(); i++) {
			views.valueAt(i).notifyDataChange();
		}
	}

	@Override
	public int[] getCurrentSelectPositon() {
		int height = getItemHeight();
		// E.g. with rows 120 px tall and row 2 selected this is {240, 360}; while the page shown
		// does not exist yet the height is 0, giving {0, 0}.
		return new int[]{selectRow * height, (selectRow + 1) * height};
	}

	@Override
	public int getItemHeight() {
		CalendarView view = views.get(getCurrentItem());
		return view == null ? 0 : view.getItemHeight();
	}

	@Override
	public void setCaledarTopViewChangeListener(CalendarTopViewChangeListener listener) {
		this.topViewChangeListener = listener;
	}

	/** {year, month} shown at a page. */
	private int[] monthAt(int position) {
		// Counts months from year 0; e.g. March 2024 at page MONTHS is 24290, which splits into
		// 2024 and month 3, and three pages back gives 24287, December 2023.
		int months = start[0] * 12 + start[1] - 1 + position - MONTHS;
		return new int[]{months / 12, months % 12 + 1};
	}

	/**
	 * As tall as the month page shown.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Only the page shown sets the height; with no page made yet the pager is 0 px tall.
		CalendarView current = views.get(getCurrentItem());
		if (current != null) {
			current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = current.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	private class MonthAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 2401 pages: today's month at MONTHS, with a hundred years of months on each side.
			return MONTHS * 2 + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CalendarView view = new CalendarView(container.getContext());
			int[] ym = monthAt(position);
			view.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int cell, CalendarBean bean) {
					// Cells fill rows of seven, so cell 16 is in row 2.
					selectRow = cell / 7;
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, cell, bean);
					}
					if (topViewChangeListener != null) {
						topViewChangeListener.onLayoutChange(CalendarDateView.this);
					}
				}
			});
			view.setData(CalendarFactory.getMonthOfDayList(ym[0], ym[1]), adapter);
			container.addView(view);
			views.put(position, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			views.remove(position);
		}
	}
}
