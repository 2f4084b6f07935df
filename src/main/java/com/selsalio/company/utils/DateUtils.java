/*
 * Wraps Calendar and SimpleDateFormat to get weekday indexes, shifted dates and timestamps.
 * Several methods start from a "today" string stored through SPUtils under TODAY_DATE_SP_KEY,
 * falling back to the device clock when none is stored, so their results follow the saved date
 * rather than the real one. Day offsets are applied with Calendar.add and formatted back to
 * strings. Parse failures are handled per method by returning -1, 0 or the initial result string,
 * while an invalid pattern throws from the methods that do not catch it.
 */
package com.selsalio.company.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.selsalio.company.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期类工具
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6, e.g.
	 * Saturday's 7 becomes 6.
	 */
	public static int getDayIndexInWeek() {
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		cal.setTime(date);
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return week_index;
	}

	/**
	 * 得到指定日期是星期几，0为星期日，解析失败返回-1
	 * 
	 * @param nowTime
	 * @param formatStr
	 */
	public static int getDayIndexInWeek(String nowTime, String formatStr) {
		// Catches every Exception, including an invalid pattern or null input, and reports all of
		// them as -1.
		try {

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
			Date date = sdf.parse(nowTime);
			cal.setTime(date);
			int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (week_index < 0) {
				week_index = 0;
			}
			return week_index;
		} catch (Exception e) {

		}
		return -1;
	}

	/**
	 * 获取今天的时间 format为yyyy-MM-dd
	 * 
	 * @param context
	 */
	public static String getTodayDate(Context context) {
		// When nothing is stored, getDate reads the same key again, finds no value and formats the
		// current date with offset 0.
		String today = (String) SPUtils.get(context, Constants.TODAY_DATE_SP_KEY, "");
		if (TextUtils.isEmpty(today)) {
			today = DateUtils.getDate(context, 0);
		}
		return today;
	}

	/**
	 * 获取昨天的时间
	 * 
	 * @param context
	 */
	public static String getYesterodayDate(Context context) {
		// Re-parses today as yyyy-MM-dd; a stored value in another form causes a ParseException
		// and the initial string is returned.
		String yesTeroday = "";
		try {
			String todayDate = DateUtils.getTodayDate(context);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			yesTeroday = getDate(sdf.parse(todayDate), -1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return yesTeroday;
	}

	/**
	 * 获取前天的时间
	 * 
	 * @param activity
	 */
	public static String getBeforeYesterdayDate(BaseActivity activity) {
		// Same as the yesterday method with an offset of -2; the activity is used only as a
		// Context.
		String beforeYesterday = "";
		try {
			String todayDate = DateUtils.getTodayDate(activity);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			beforeYesterday = getDate(sdf.parse(todayDate), -2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return beforeYesterday;
	}

	/** 根据延期的天数得到日期类型 format为yyyy-MM-dd 
	 * @param delayHowMuchDate 以保存的日期（没有则为当前日期）为基础，+和-，+为以后，-为之前
	 */
	public static String getDate(Context context, int delayHowMuchDate) {
		return getDate(context, "yyyy-MM-dd", delayHowMuchDate);
	}

	/**
	 * 根据延期的天数得到日期类型
	 * 
	 * @param dateFormat
	 *        指定格式化字符串
	 * @param delayHowMuchDate
	 *            以保存的日期（没有则为当前日期）为基础，+和-，+为以后，-为之前
	 */
	public static String getDate(Context context, String dateFormat, int delayHowMuchDate) {
		// A stored value that fails to parse as yyyy-MM-dd is caught, and the initial string is
		// returned.
		String date = "";
		try {
			// The saved date is always yyyy-MM-dd; dateFormat is for the result
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String today = (String) SPUtils.get(context, Constants.TODAY_DATE_SP_KEY, "");
			if (!TextUtils.isEmpty(today)) {
				Date date1 = simpleDateFormat.parse(today);
				date = getDate(dateFormat, date1, delayHowMuchDate);
			} else {
				date = getDate(dateFormat, new Date(), delayHowMuchDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getDate(Date date, int delayHowMuchDate) {
        return getDate("yyyy-MM-dd", date, delayHowMuchDate);
    }

    /**
     * 根据指定格式化格式，和指定延期的天数得到日期类型
     * 
     * @param format
     *            非法的String 会报错
     * @param delayHowMuchDate
     *            以指定日期为基础，+和-，+为以后，-为之前
     */
    public static String getDate(String format, Date date, int delayHowMuchDate) {
        // Calendar.add rolls across month and year boundaries, e.g. the first day of a month with
        // -1 gives the last day of the previous month.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, delayHowMuchDate);
        Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(time);
    }

	/**
	 * 获取时间戳，解析失败返回0
	 * 
	 * @param format
	 * @param date
	 */
	public static long getTimeMillis(String format, String date) {
        // Only ParseException is caught and gives 0; an invalid pattern throws
        // IllegalArgumentException to the caller.
        long millis = 0;
        try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Date date2 = formatter.parse(date);
			millis = date2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return millis;
	}

    /**
     * 获得当前时间
     * 
     * @param format
     *            非法的String 会报错
     */
    public static String getNowDate(String format) {
        // The round trip through the Calendar leaves the time unchanged, so the result is simply
        // the current time in the default time zone, formatted with the pattern.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

}
