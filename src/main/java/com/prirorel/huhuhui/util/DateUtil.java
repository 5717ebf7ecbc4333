/*
 * Formats dates and turns them into short relative labels (minutes or hours ago, time of day,
 * month-day) by measuring the gap to the current time with timeOffset, and also gives weekday
 * names and activity statuses. The String overloads parse "yyyy-MM-dd HH:mm:ss" and then call the
 * Date overloads, returning an empty string when parsing fails. All formatting goes through shared
 * static SimpleDateFormat instances in the default time zone.
 */
package com.prirorel.huhuhui.util;

import com.prirorel.huhuhui.config.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Unit selectors for the diffBase argument of timeOffset; the values must match its switch
	 * cases, where THIS_DAY means raw milliseconds.
	 */
	public static int DAY = 0;
	public static int HOUR = 1;
	public static int MINUTE = 2;
	public static int SECOND = 3;
	public static int THIS_DAY = 4;
	/**
	 * Lengths in milliseconds, used as divisors in timeOffset and to push an end date forward by
	 * one day.
	 */
	public static long oneDay = 24 * 60 * 60 * 1000;
	public static long oneHour = 60 * 60 * 1000;
	public static long oneMinute = 60 * 1000;
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat dateFormatNoYear = new SimpleDateFormat(
			"MM-dd HH:mm");
	private static DateFormat dateFormatHm = new SimpleDateFormat("HH:mm");
	private static DateFormat dateFormatMD = new SimpleDateFormat("MM-dd");
	private static DateFormat dateFormatFull = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static String dataToString(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * Never returns null for a string that fails to parse; it falls back to the current moment
	 * instead.
	 */
	public static Date stringToData(String dates) {
		Date date = null;
		try {
			date = dateFormat.parse(dates);
		} catch (ParseException e) {
			date=new Date();
		}
		return date;
	}

	public static String getDateWithHours(String date) {
		try {
			Date d = dateFormatFull.parse(date);
			return getDateWithHours(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Picks the first unit whose whole count is zero. Under one minute gives the within-a-minute
	 * label, under an hour gives minutes ago or later, under a day gives hours ago or later, and
	 * anything else gives month-day. For example, a date 2 h 30 min ago gives diffM 150, diffHour
	 * 2 and diffDay 0, so "2小时前"; a date three days ago prints as MM-dd.
	 */
	public static String getDateWithHours(Date date) {
		Date nowDate = new Date();
		String result = "";
		try {
			long diffM = DateUtil.timeOffset(date, nowDate, DateUtil.MINUTE);
			if (diffM == 0) {
				result = "1分钟内";
			} else {
				long diffHour = DateUtil
						.timeOffset(date, nowDate, DateUtil.HOUR);
				if (diffHour == 0) {
					if (diffM > 0) {
						result = String.valueOf(diffM) + "分钟前";
					} else {
						result = String.valueOf(0 - diffM) + "分钟后";
					}
				} else {
					long diffDay = DateUtil.timeOffset(date, nowDate,
							DateUtil.DAY);
					if (diffDay == 0) {
						if (diffHour > 0) {
							result = String.valueOf(diffHour) + "小时前";
						} else {
							result = String.valueOf(0 - diffHour) + "小时后";
						}
					} else {
						result = dateFormatMD.format(date);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getDate(String date) {
		try {
			Date d = dateFormatFull.parse(date);
			return getDate(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDate(Date date) {
		Date nowDate = new Date();
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, which gives today's
		// midnight.
		Date thisDate = stringToData(dataToString(nowDate));
		String result = "";
		try {
			long diffM = DateUtil.timeOffset(date, nowDate, DateUtil.MINUTE);
			if (diffM == 0) {
				result = "1分钟内";
			} else {
				long diffHour = DateUtil
						.timeOffset(date, nowDate, DateUtil.HOUR);
				// Future dates and dates at least an hour old skip the minutes label and fall
				// through to the day check.
				if (diffHour == 0 && diffM > 0) {
					result = String.valueOf(diffM) + "分钟前";
				} else {
					// This is the raw millisecond gap from date to today's midnight. A negative
					// value means date is later than midnight, so it prints as HH:mm; otherwise it
					// prints as MM-dd HH:mm. For example, at 15:00 a date of 10:20 today gives 280
					// minutes and 4 hours, then a negative offset, so "10:20". A date of yesterday
					// at 23:00 prints with its month and day.
					long diffDay = DateUtil.timeOffset(date, thisDate,
							DateUtil.THIS_DAY);
					if (diffDay < 0) {
						result = dateFormatHm.format(date);
					} else {
						result = dateFormatNoYear.format(date);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String dayForWeek(Date pTime) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(pTime);
		int dayForWeek = 0;
		// Calendar numbers the days from Sunday 1 to Saturday 7; this remaps them to Monday 1
		// through Sunday 7 so the switch reads in week order.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		String week = "";
		switch (dayForWeek) {
		case 1:
			week = "星期一";
			break;
		case 2:
			week = "星期二";
			break;
		case 3:
			week = "星期三";
			break;
		case 4:
			week = "星期四";
			break;
		case 5:
			week = "星期五";
			break;
		case 6:
			week = "星期六";
			break;
		case 7:
			week = "星期日";
			break;
		default:
			week = "时间错误";
		}
		return week;
	}

	/**
	 * 活动状态 进行中 报名中 报名结束 活动结束
	 * 
	 * @param startDate
	 *            活动开始时间
	 * @param endDate
	 *            活动结束时间
	 * @param size
	 * @param count
	 * @return
	 */
	public static String getProjectStatus(String startDate, String endDate,
			int size, int count) {

		// Dates that cannot be parsed become the current time through stringToData rather than
		// raising an error.
		Date start = DateUtil.stringToData(startDate);

		Date end = DateUtil.stringToData(endDate);
		Date curr = new Date();

		long lStart = start.getTime();
		long lEnd = end.getTime() + oneDay;
		long lCurr = curr.getTime();

		// The end date is parsed as midnight, so a day is added: the activity ends once its last
		// day is over.
		if (lEnd < lCurr) {
			return Constants.PROJECT_SATTUS_FINISHED;
		} else if (lStart < lCurr) {
			return Constants.PROJECT_SATTUS_PROCESSING;
		} else {
			// 开始时间不早于当前时间
			if (count < size) {
				return Constants.PROJECT_SATTUS_APPLYING;
			} else
				return Constants.PROJECT_SATTUS_FALL;
		}

	}

	/**
	 * 日期偏移量
	 * 
	 * @param dateEarly
	 *            较早的日期
	 * @param dateLater
	 *            较晚的日期
	 * @param diffBase
	 *            比较基准
	 * @return
	 * @throws ParseException
	 */
	public static long timeOffset(Date dateEarly, Date dateLater, int diffBase)
			throws ParseException {
		// Stays 0 when either date is null or diffBase is outside 0 to 4.
		long offset = 0;
		if (dateEarly != null && dateLater != null) {
			Calendar cal = Calendar.getInstance();

			cal.setTime(dateEarly);
			long timeEarly = cal.getTimeInMillis();

			cal.setTime(dateLater);
			long timeLater = cal.getTimeInMillis();

			switch (diffBase) {
			case 0:
				// Long division truncates toward zero, so partial units are dropped and the result
				// is negative when dateEarly is after dateLater. For example, 90 s gives 1 minute
				// and -30 s gives 0.
				offset = (timeLater - timeEarly) / oneDay;
				break;
			case 1:
				offset = (timeLater - timeEarly) / oneHour;
				break;
			case 2:
				offset = (timeLater - timeEarly) / oneMinute;
				break;
			case 3:
				offset = (timeLater - timeEarly) / 1000;
				break;
			case 4:
				offset = (timeLater - timeEarly);
				break;
			default:
				break;
			}
		}
		return offset;
	}
}
