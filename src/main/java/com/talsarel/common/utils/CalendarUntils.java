package com.talsarel.common.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of a day, for the calendar grid: toString gives the lunar day ("初一" ..
 * "三十"), and on the first day of a lunar month the month's name instead ("正月", "闰四月", "腊月").
 */
public class CalendarUntils {

	private static final String[] LUNAR_MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_PREFIX = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int lunarMonth; // 0-based
	private final int lunarDay; // 1-based
	private final boolean leapMonth;

	public CalendarUntils(Calendar calendar) {
		ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
		lunarMonth = chinese.get(ChineseCalendar.MONTH);
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	private static String dayName(int day) {
		switch (day) {
			case 10:
				return "初十";
			case 20:
				return "二十";
			case 30:
				return "三十";
			default:
				return DAY_PREFIX[day / 10] + DIGITS[day % 10 - 1];
		}
	}

	@Override
	public String toString() {
		if (lunarDay == 1) {
			return (leapMonth ? "闰" : "") + LUNAR_MONTHS[lunarMonth];
		}
		return dayName(lunarDay);
	}
}
