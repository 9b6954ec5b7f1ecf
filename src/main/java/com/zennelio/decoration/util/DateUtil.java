/*
 * Formats and parses with a new SimpleDateFormat in Locale.CHINA on every call, so no formatter is
 * shared between threads and output does not follow the device locale.
 */
package com.zennelio.decoration.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateUtil {

	/**
	 * 当前时间，按指定格式
	 */
	public static String getDateFormat(String pattern) {
		return getDateFormat(new Date(), pattern);
	}

	/**
	 * 文本转日期，无法解析时为 null
	 */
	public static Date getDateFormat(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * 日期转文本，日期为空时为空串
	 */
	public static String getDateFormat(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 留言时间的显示格式：yyyy-MM-dd HH:mm
	 */
	public static String getCommonFormatDate(String text) {
		Date date = getDateFormat(text, "yyyy-MM-dd HH:mm:ss");
		// Drops the seconds of a yyyy-MM-dd HH:mm:ss text; text that does not parse, null
		// included, comes back unchanged.
		return date == null ? text : getDateFormat(date, "yyyy-MM-dd HH:mm");
	}
}
