/*
 * Date and time helpers. The relative formatter turns an epoch time into "just now", minutes ago,
 * today, yesterday or the day before with HH:mm, or a year_format date, and the string parsers
 * feed it. It and the parsers share lazily created static Calendar and SimpleDateFormat objects
 * that each call mutates, so callers on different threads share that state. Parse failures are
 * printed and give an empty string.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时间格式化类
 *
 */
public class TimeUtils {
	private static Calendar msgCalendar = null;
	private static SimpleDateFormat timeFormat = null;
	private static SimpleDateFormat yearFormat = null;
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat altDateFormat;
	private static SimpleDateFormat fullYearFormat = null;
	
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * 按 type 选择格式（0 为 yyyy.MM.dd，其余为 yyyy-MM-dd）返回当前时间的字符串
	 * 
	 * */
	public static String formatNow(int type){
		long time = System.currentTimeMillis();
		Date curDate = new Date(time);
		SimpleDateFormat formatter = null;
		// Both patterns include the time of day.
		if(type==0){
			formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		}else{
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		
		String dataStr = formatter.format(curDate);
		return dataStr;
		
	}

	public static String formatDuration(long time) {
		// Integer division already truncates, so setScale leaves whole numbers unchanged:
		// 5,400,000 ms gives hour 1 and m = 90 - 60 = 30, shown as 1, lefttime_hour, 30, minute.
		Long hour = time / 1000 / 60 / 60;
		BigDecimal h = new BigDecimal(hour).setScale(0, BigDecimal.ROUND_FLOOR);
		
		Long m = time / 1000 / 60 - Long.valueOf(h.toString()) * 60;
		BigDecimal minute = new BigDecimal(m).setScale(0, BigDecimal.ROUND_UP);
		
		// Under one hour only minutes are shown, e.g. 2,700,000 ms gives 45 followed by minute.
		if ("0".equals(h.toString())) {
			return minute.toString() + BaseApplication.getAppContext().getResources().getString(R.string.minute);
		} else {
			return h.toString() + BaseApplication.getAppContext().getResources().getString(R.string.lefttime_hour) + minute.toString() + BaseApplication.getAppContext().getResources().getString(R.string.minute);
		}
	}

	public static String formatRelativeTime(Context context, long time, boolean show_day_before) {
		Calendar now = Calendar.getInstance();
		long now_calmillis = System.currentTimeMillis();
		long then_calmillis; 
		if (msgCalendar == null) {
			msgCalendar = Calendar.getInstance();
		}
		
		// The shared msgCalendar now holds this time for the day comparisons below.
		msgCalendar.setTimeInMillis(time);
		then_calmillis = msgCalendar.getTimeInMillis(); 
		long millisBetween = now_calmillis - then_calmillis;
		long seconds_between = millisBetween / 1000;
		String datestring = "";
		// A future time gives a negative gap and also lands here.
		if (seconds_between < 60) { //只要小于一分钟，就认为是刚刚
			datestring = context.getString(R.string.justnow);
		} else if (seconds_between / 60 < 60) {
			datestring = seconds_between / 60 + context.getString(R.string.min);
		} else if (seconds_between / 60 / 60 < 24 && isSameDay(now, msgCalendar)) {
			if (timeFormat == null) {
				timeFormat = new SimpleDateFormat("HH:mm");
			}
			datestring = timeFormat.format(msgCalendar.getTime());
			datestring = context.getString(R.string.today) + " " + datestring;
		} else if (seconds_between / 60 / 60 / 24 < 31) {
			if (isYesterday(now, msgCalendar)) {
				if (timeFormat == null) {
					timeFormat = new SimpleDateFormat("HH:mm");
				}			
				datestring = timeFormat.format(msgCalendar.getTime());
				datestring = context.getString(R.string.yesterday) + " " + datestring;
			} else if (isDayBeforeYesterday(now, msgCalendar) && show_day_before) {
				if (timeFormat == null) {
					timeFormat = new SimpleDateFormat("HH:mm");
				}			
				datestring = timeFormat.format(msgCalendar.getTime());
				datestring = context.getString(R.string.the_day_before_yesterday) + " " + datestring;
			} else { 
				if (yearFormat == null) {
					yearFormat = new SimpleDateFormat(context.getString(R.string.year_format));
				}	
				datestring = yearFormat.format(msgCalendar.getTime()) + "";
			}
		} else {
			// The cutoff is 12 * 31 days; both branches format with the same year_format resource
			// through separate cached formatters.
			if (seconds_between / 60 / 60 / 24 / 31 < 12 && isSameYear(now, msgCalendar)) {
				if (yearFormat == null) {
					yearFormat = new SimpleDateFormat(context.getString(R.string.year_format));
				}	
				datestring = "" + yearFormat.format(msgCalendar.getTime());
			} else {
				if (fullYearFormat == null) {
					fullYearFormat = new SimpleDateFormat(context.getString(R.string.year_format));
				}	
				datestring = "" + fullYearFormat.format(msgCalendar.getTime());
			}
		}
		return datestring;
	}
	
	public static String formatTimeString(Context context, String time){
		String formatTime = "";
		// Null or blank input returns ""; the time_format pattern is cached on first use from the
		// first context's resources, and unparseable input also gives "".
		if (time != null && !"".equals(time.trim())) {
			Date date = null;
			try {
				if (dateFormat == null) {
					dateFormat = new SimpleDateFormat(context.getString(R.string.time_format));  
				}
				date = dateFormat.parse(time);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(date == null){
				return "";
			}else{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				formatTime = formatRelativeTime(context,calendar.getTimeInMillis(),true);
			}
		}
		return formatTime;
	}
	
	/**
	 * Same flow as formatTimeString, but with time_format2 and its own cached formatter.
	 */
	public static String formatAltTimeString(Context context, String time){
		String formatTime = "";
		if (time != null && !"".equals(time.trim())) {
			Date date = null;
			try {
				if (altDateFormat == null) {
					altDateFormat = new SimpleDateFormat(context.getString(R.string.time_format2));
				}
				date = altDateFormat.parse(time);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(date == null){
				return "";
			}else{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				formatTime = formatRelativeTime(context,calendar.getTimeInMillis(),true);
			}
		}
		return formatTime;
	}
	
	public static String formatIntervalTime(Context context, String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String timeInfo="";
		// Empty input gives the never string; input must match yyyy.MM.dd HH:mm:ss, otherwise the
		// error is logged and "" is returned.
		if(TextUtils.isEmpty(time)){
			timeInfo=context.getResources().getString(R.string.never);
		}else{
			try {
				Date date=format .parse(time);
				long timems = date.getTime();
				timeInfo = formatRelativeTime(context,timems,true);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.get().error("时间转换失败，getIntervalTime方法");
			}
		}
		return timeInfo;
	}
	
	/**
	 * up to format of yyyy-MM-dd HH:mm:ss
	 * 
	 * */
	public static boolean isWithinOneDay(String dateString){
		// True when the parsed time lies less than 86,400,000 ms before now; a future time gives a
		// negative gap and also counts; empty or unparseable input gives false.
		boolean isWithOneDay=false;
		if(!TextUtils.isEmpty(dateString)){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date=null;
			try {
				date=formatter.parse(dateString);
				
				long diff=new Date().getTime()-date.getTime();
				if(diff < 24 * 3600 * 1000L){
					isWithOneDay=true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isWithOneDay;
	}


	
	public static String reformatDate(String dateString){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date date=null;
		String result="";
		// Reorders yyyy.MM.dd HH:mm:ss into MM.dd.yyyy HH:mm:ss; empty or unparseable input gives
		// "".
		if(TextUtils.isEmpty(dateString)){
			result="";
		}else{
			try {
				date=formatter.parse(dateString);
				formatter = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss");
				result=formatter.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.get().error("时间转换失败，getIntervalTime方法");
			}
		}
		return result;
	}

	private static boolean isSameDay(Calendar cal1, Calendar cal2) {
		// Compares day of year only; the callers bound the gap first.
		return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}
	
	private static boolean isYesterday(Calendar cal1, Calendar cal2) {
		// cal1 is now and cal2 the earlier time; across a year boundary the difference is negative
		// and does not match.
		return cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR) == 1;
	}
	
	
	private static boolean isDayBeforeYesterday(Calendar cal1, Calendar cal2) {
		return cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR) == 2;
	}
	
	private static boolean isSameYear(Calendar cal1, Calendar cal2) {
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}
	
	public static int toDays(long time){
		// Division truncates before the rounding, so 129,600,000 ms (1.5 days) gives 1.
		Long day = Math.abs(time / 1000 / 60 / 60 / 24);
		BigDecimal days = new BigDecimal(day).setScale(0, BigDecimal.ROUND_UP);
		return Integer.valueOf(days.toString());
	}
	
}
