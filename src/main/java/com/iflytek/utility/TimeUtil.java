package com.iflytek.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * Created once when the class loads, so it holds the time at class load. The getCurrent* field
	 * getters below read a new instance on each call instead, so they return the time of the call.
	 */
	static Calendar mCalendar = Calendar.getInstance();

	/**
	 * Both constants are in minutes: an hour is 60, a minute is 1.
	 */
	public static final long ALPHA_HOUR = 60;// 小时(分钟)
	public static final long ALPHA_MINUTE = 1;// 分钟(分钟)
	
	/**
	 * @category 获取当前时间毫秒数
	 * @return
	 */
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}


	/**
	 * @category 获取当前年份
	 * @return
	 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}


	/**
	 * @category 获取当前月份
	 * @return
	 */
	public static int getCurrentMonth() {
		// Calendar months start at 0, so January returns 0, unlike getMonth below, which returns 1
		// to 12.
		return Calendar.getInstance().get(Calendar.MONTH);
	}


	/**
	 * @category 获取当前月份从一至三十一号
	 * @return
	 */
	public static int getCurrentDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}


	/**
	 * @category 获取当前小时
	 * @return
	 */
	public static int getCurrentHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}


	/**
	 * @category 获取当前分钟
	 * @return
	 */
	public static int getCurrentMinuteOfHour() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}


	/**
	 * @category 获取符合指定的时间格式的当前时间
	 * @param formatter
	 * @return
	 */
	public static String getCurrentFormatTime(String formatter) {
		return getSpecialFormatTime(formatter, getCurrentTimeMillis());
	}

	/**
	 * @category 获得当前时间的详细字符串
	 * @return
	 */
	public static String getCurrentYMDHms() {
		return getCurrentFormatTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @category 获得指定时间的详细字符串
	 * @param
	 * @return
	 */
	public static String getYMDHms(long time) {
		return getSpecialFormatTime("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * @category 获得当前时间的年月日时分字符串
	 * @return
	 */
	public static String getCurrentYMDHm() {
		return getCurrentFormatTime("yyyy-MM-dd HH:mm");
	}


	/**
	 * @category 获得当前时间的时分秒字符串
	 * @return
	 */
	public static String getCurrentHms() {
		return getCurrentFormatTime("HH:mm:ss");
	}


	/**
	 * @category 获得当前时间的年月日字符串
	 * @return
	 */
	public static String getCurrentYMD() {
		return getCurrentFormatTime("yyyy-MM-dd");
	}

	/**
	 * @category 获取符合指定的时间格式的指定时间
	 * @param formatter 指定的时间格式
	 * @param time
	 * @return
	 */
	public static String getSpecialFormatTime(String formatter, long time) {
		// A new formatter on every call, so concurrent callers never share one SimpleDateFormat.
		SimpleDateFormat format = new SimpleDateFormat(formatter);
		Date currentTime = new Date(time);
		String dateStr = format.format(currentTime);
		return dateStr;
	}


	/**
	 * @category 获取两个时间的大小
	 * @param timeType
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean compareTime(String timeType, String time1, String time2) {
		// Returns true only when time1 is strictly before time2. Equal times or a parse failure
		// give false.
		boolean flag = false;
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		Date d2;
		try {
			d1 = format.parse(time1);
			d2 = format.parse(time2);
			if (d1.before(d2)) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}


	/**
	 * @category 获取指定的时间是否在指定时间段之内
	 * @param timeType
	 * @param time
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean atSpecialTimeRange(String timeType, String time, String start,
			String end) {
		boolean startflag = compareTime(timeType, time, start);
		boolean endflag = compareTime(timeType, time, end);
		// The start is inclusive and the end exclusive. If either parse fails, endflag is false,
		// so the result is false.
		return (!startflag && endflag);
	}


	/**
	 * @category 获取时间所代表的分钟
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static long formatTimeToMinutes(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		long ret = 0;
		try {
			Date d1 = format.parse(time);
			// Minutes since the epoch, truncated; for example 150000 ms gives 2. Unparseable input
			// gives 0.
			ret = d1.getTime() / (60 * 1000);
		} catch (ParseException e) {

		}
		return ret;
	}
	
	/**
	 * @category 获取当前日期在指定日期之后
	 * @param time1 当前日期
	 * @param time2
	 * @param timeFormat 日期格式
	 * @return
	 * @throws ParseException
	 */
	public static boolean after(String time1, String time2, String timeFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		Date date1 = sdf.parse(time1);
		Date date2 = sdf.parse(time2);
		return date1.after(date2);
	}

	/**
	 * @category 获取当前日期在指定日期之前
	 * @param time1 当前日期
	 * @param time2
	 * @param timeFormat 日期格式
	 * @return
	 * @throws ParseException
	 */
	public static boolean before(String time1, String time2, String timeFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		Date date1 = sdf.parse(time1);
		Date date2 = sdf.parse(time2);
		return date1.before(date2);
	}

	/**
	 * @category 判断是否在两者之间
	 * @param time1 开始时间
	 * @param time2 结束时间
	 * @param time  当前时间
	 * @param timeFormat 日期格式
	 * @return
	 * @throws ParseException
	 */
	public static boolean between(String time1, String time2, String time, String timeFormat) throws ParseException {
		
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		Date date1 = sdf.parse(time1);
		Date date2 = sdf.parse(time2);
		
		Date date = sdf.parse(time);
		
		// Both ends are exclusive, so a time equal to either bound is outside the range.
		return date.after(date1) && date.before(date2);
		
	}

	/**
	 * @category 判断是否在两者之间
	 * @param time1 开始时间
	 * @param time2 结束时间
	 * @param timeFormat 日期格式 例如：yyyy-MM-dd HH:mm
	 * @return
	 * @throws ParseException
	 */
	public static boolean between(String time1, String time2, String timeFormat) throws ParseException {
		// Now is formatted in the same pattern before parsing, so it has the same precision. With
		// "HH:mm" only the time of day is compared.
		String now = getCurrentFormatTime(timeFormat);
		return between(time1, time2, now, timeFormat);
	}

	// 判断是否在此时间之后
	public static boolean isAfter(String nowTime, String time, String timeFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
	      // Strictly after: equal times return false. Parse errors are thrown, not swallowed.
	      Date date1 = sdf.parse(nowTime);
		  Date date2 = sdf.parse(time);
		  return date1.after(date2);
	}
	
	// 判断当前时间是否在此时间之后
		public static boolean isAfterNow(String time, String timeFormat) throws ParseException {
			String now = getCurrentFormatTime(timeFormat);			
			return isAfter(now,time,timeFormat);
		}
	/**
	 * @category 获取两个时间差所代表的的分钟
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static long minuteNow(String timeType, String time) {
		long now = System.currentTimeMillis() / (1000 * 60);
		// If the time cannot be parsed this is 0, and the result becomes the minutes since the
		// epoch.
		long whenic = formatTimeToMinutes(timeType, time);
		return now - whenic;
	}

	/**
	 * @category 获取时间中的年份
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static int getYear(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		int ret = 0;
		try {
			d1 = format.parse(time);
			// Date.getYear is years since 1900. A result of 0 means the parse failed.
			ret = d1.getYear() + 1900;
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * @category 获取时间中的月份
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static int getMonth(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		int ret = 0;
		try {
			d1 = format.parse(time);
			ret = d1.getMonth() + 1;
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * @category 获取时间中的星期
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static int getDay(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		int ret = 0;
		try {
			d1 = format.parse(time);
			// The day of the week, with Sunday as 0. That is the same value returned on a parse
			// failure, so the two cannot be told apart.
			ret = d1.getDay();
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * @category 获取时间中的一号到三十一号
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static int getDate(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		int ret = 0;
		try {
			d1 = format.parse(time);
			// Day of the month, 1 to 31. A result of 0 means the parse failed.
			ret = d1.getDate();
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * @category 获取指定时间与1970.0.0之间的时间毫秒数
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static long formatTimeToMillis(String timeType, String time) {
		SimpleDateFormat format = new SimpleDateFormat(timeType);
		Date d1;
		long ret = 0;
		try {
			d1 = format.parse(time);
			ret = d1.getTime();
		} catch (ParseException e) {
		}
		return ret;
	}

	/**
	 * @category 将时间转变成年月日
	 * @param timeType
	 * @param time
	 * @return
	 */
	public static String getChineseShowTime(String timeType, String time) {
		if (time == null || timeType == null) {
			return null;
		}

		int year = getYear(timeType, time);
		int month = getMonth(timeType, time);
		int date = getDate(timeType, time);
		
		// Any zero part means a parse failed, and the original string is then returned unchanged.
		if(year != 0 && month != 0 && date != 0) {
			time = year + "年" + month + "月" + date + "日";
		}
		
		return time;
	}
	
	/**
	 * @category 获取指定时间距当前时间是否在指定天数之内
	 * @param time				需要进行比较的指定时间
	 * @param appointedime		指定天数
	 * @return
	 */
	public static boolean isBeforeInAppointDays(String time, long appointedime) {
		boolean isMetQualify = false;
		String curTime = TimeUtil.getCurrentYMDHms();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long nd = 1000 * 24 * 60 * 60;
		try {
			// Now is formatted and reparsed, so it is truncated to whole seconds like the parsed
			// time.
			long diff = sd.parse(curTime).getTime() - sd.parse(time).getTime();
			// Whole days, truncated: 47 hours gives 1. A future time gives a negative diff, which
			// is below any positive limit.
			long day = diff / nd;
			if(day < appointedime) {
				isMetQualify = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isMetQualify;
		
	}
}
