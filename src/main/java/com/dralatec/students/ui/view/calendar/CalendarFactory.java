/*
 * Builds the cells of a six-week, 42-cell month grid as CalendarBeans from CalendarUtil: days from
 * before the month to fill the first week, every day of the month, then following days up to 42.
 * Each list is kept in a static map by year and month, and later calls return that same list
 * object.
 */
package com.dralatec.students.ui.view.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarFactory {

	private static HashMap<String, List<CalendarBean>> cache = new HashMap<String, List<CalendarBean>>();
	
	
	public static List<CalendarBean> getMonthOfDayList(int year,int month){
		String key = year+""+month;
		if(cache.containsKey(key)){
			List<CalendarBean> value = cache.get(key);
			if(value != null){
				return value;
			}else{
				cache.remove(key);
			}
		}
		List<CalendarBean> result= new ArrayList<CalendarBean>();
		cache.put(key, result);
		int firstWeekDayOfMonth = CalendarUtil.getDayOfWeek(year, month, 1);
		int dayOfMaonth = CalendarUtil.getDayOfMaonth(year, month);
		// Leading cells number firstWeekDayOfMonth - 1; e.g. 4 gives days -2, -1 and 0, each
		// flagged -1.
		for(int i = firstWeekDayOfMonth - 1; i > 0; i--){
			CalendarBean cb = CalendarUtil.geCalendarBean(year, month, 1 - i);
			cb.mothFlag = -1;
			result.add(cb);
		}
		for(int i=0; i < dayOfMaonth; i++){
			result.add(CalendarUtil.geCalendarBean(year, month, i+1));
		}
		
		// With 3 leading cells and 30 days this adds 9 cells, days 31 to 39, each flagged 1.
		for(int i=0; i< 42 - (firstWeekDayOfMonth-1) - dayOfMaonth; i++){
			CalendarBean cb = CalendarUtil.geCalendarBean(year, month, i + dayOfMaonth + 1);
			cb.mothFlag = 1;
			result.add(cb);
		}
		return result;
	}
	
	public static void main(String[] a){
	}
}
