/*
 * Turns epoch-millisecond times, date strings and calendar fields into display text. Each call
 * builds its own SimpleDateFormat or Calendar, in the default locale and time zone, so no
 * formatter is shared between calls. formatMSTime and partOfDay build on simpleDate and getDate,
 * and getMSTime pads through formatDate. The chat helpers choose a message's timestamp text
 * relative to today and compare two message times.
 */
package com.dralatec.students.utils;

import android.text.TextUtils;

import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.calendar.CalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间工具类
 * Times from the server are epoch milliseconds, formatted in the device's default time zone.
 */
public class DateUtil {

	/** 聊天消息相隔多久以内不再显示时间 */
	private static final long CLOSE_ENOUGH_INTERVAL = 30 * 1000;

	/**
	 * 按格式显示时间
	 * @param time 毫秒
	 * @param format 为空时按 yyyy-MM-dd
	 * @return 没有时间（0）时为空串：考试时间等没有时整行不显示
	 */
	public static String simpleDate(long time, String format) {
		// Zero or negative times give an empty string before any formatting, so formatMSTime(0) is
		// empty too.
		if (time <= 0) {
			return "";
		}
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date(time));
	}

	/**
	 * 当前时间按格式显示
	 * @param format 为空时按 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateStr(String format) {
		if (TextUtils.isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date());
	}

	/**
	 * 两位数显示，不足两位前面补0，如 5 -> "05"，12 -> "12"，999 -> "999"
	 */
	public static String formatDate(int value) {
		// Negative values are not padded: -5 gives "-5".
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 取时间中的某个字段
	 * @param time 毫秒
	 * @param field Calendar.YEAR、Calendar.MONTH、Calendar.DAY_OF_MONTH等
	 * @return Calendar.MONTH 返回 1~12
	 */
	public static int getDate(long time, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Calendar.MONTH counts from 0, so March comes back as 2 and the +1 makes it 3. Every
		// other field is returned as Calendar gives it.
		if (field == Calendar.MONTH) {
			return calendar.get(Calendar.MONTH) + 1;
		}
		return calendar.get(field);
	}

	/**
	 * 从某天起（含当天）往后 count 天的日期，依次加入 datas
	 * @param month 1~12
	 */
	public static void afterDay(int year, int month, int day, int count, List<CalendarBean> datas) {
		// With day 30 and count 3 it adds days 30, 31 and 32 of the given month, in that order. A
		// count of 0 or less adds nothing.
		for (int i = 0; i < count; i++) {
			// The day may run past the month's end; geCalendarBean rolls it into the next month.
			datas.add(CalendarUtil.geCalendarBean(year, month, day + i));
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为毫秒，月日可以是一位，如 "2017-3-5 00:00:00"
	 * @return 解析失败返回0
	 */
	public static long getMilliseconds(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			// Text that cannot be parsed throws ParseException and gives 0, the same value
			// simpleDate treats as no time.
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 时刻，如 08:30
	 * @param time 毫秒
	 */
	public static String formatMSTime(long time) {
		return simpleDate(time, "HH:mm");
	}

	/**
	 * 时长（毫秒）显示为 分:秒，如 2700000 -> "45:00"
	 */
	public static String getMSTime(long time) {
		long seconds = time / 1000;
		// 2700000 ms is 2700 s, that is 45 min and 0 s, giving "45:00". Minutes are not capped, so
		// 6000000 ms gives "100:00".
		return formatDate((int) (seconds / 60)) + ":" + formatDate((int) (seconds % 60));
	}

	/**
	 * 时长（毫秒）显示为 X分X秒，如 754000 -> "12分34秒"
	 */
	public static String getMSTime2(long time) {
		long seconds = time / 1000;
		// Neither part is padded: 65000 ms gives "1分5秒".
		return (seconds / 60) + "分" + (seconds % 60) + "秒";
	}

	/**
	 * 时段：凌晨、上午、中午、下午、晚上
	 * @param time 毫秒
	 */
	public static String partOfDay(long time) {
		int hour = getDate(time, Calendar.HOUR_OF_DAY);
		// Each bound is exclusive. 05:59 is 凌晨, 12:30 is 中午, 13:00 is 下午, and 18:00 onward is 晚上.
		if (hour < 6) {
			return "凌晨";
		} else if (hour < 12) {
			return "上午";
		} else if (hour < 13) {
			return "中午";
		} else if (hour < 18) {
			return "下午";
		}
		return "晚上";
	}

	/**
	 * 某年某月的天数
	 * @param month 1~12
	 */
	public static int getDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() removes today's day of month. Otherwise a day such as 31, set in February, would
		// roll the calendar into March and return March's length. After clearing, February of a
		// leap year gives 29.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 聊天消息时间：今天只显示时分，昨天显示"昨天 HH:mm"，今年显示月日，更早显示年月日
	 */
	public static String getTimestampString(Date date, Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Only the language code "zh" selects the Chinese patterns; every other locale gets the
		// English ones.
		boolean chinese = "zh".equals(locale.getLanguage());
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String format;
		if (isSameDay(now, then)) {
			format = "HH:mm";
		} else {
			Calendar yesterday = Calendar.getInstance();
			// Yesterday is today's date minus one calendar day, not minus 24 hours. A message from
			// 23:50 the previous evening still reads "昨天 23:50".
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(yesterday, then)) {
				return (chinese ? "昨天 " : "Yesterday ") + new SimpleDateFormat("HH:mm", locale).format(date);
			}
			// Older dates in the current year show month, day and time; dates from other years add
			// the year.
			if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
				format = chinese ? "M月d日 HH:mm" : "MMM d HH:mm";
			} else {
				format = chinese ? "yyyy年M月d日 HH:mm" : "MMM d yyyy HH:mm";
			}
		}
		return new SimpleDateFormat(format, locale).format(date);
	}

	/**
	 * 两条消息的时间是否足够接近（30秒以内）
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		// The absolute difference makes the order of the two times irrelevant: 29999 ms apart
		// counts as close, 30000 ms does not.
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_INTERVAL;
	}

	private static boolean isSameDay(Calendar c1, Calendar c2) {
		// DAY_OF_YEAR repeats every year, so the years must match as well.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
