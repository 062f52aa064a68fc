/*
 * Static helpers shared across the app. They cover typed reads from loosely typed Map rows that
 * fall back to parsing strings, date, size and number formatting, and emoji detection and
 * filtering. They also cover file copy, delete and create, image orientation and loader options,
 * network checks, one reusable status-bar notification, and input-format regex checks. The date
 * and number format fields are static and reused by every caller. SimpleDateFormat is not
 * thread-safe, so calls that use them should stay on one thread.
 */
package com.weldevia.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldevia.android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class Commons {
	/**
	 * STATE_REFRESHING and STATE_LOADING share the value 2 and compare equal.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_LOADING = 2;
	/**
	 * One fixed id, so showNotification always replaces or cancels the same single notification.
	 */
	public static final int NOTIFICATION_ID = 813813;
	public static final NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Returns nullValue when the row is null or lacks the key. A Long is unboxed, a String is
	 * parsed, and an empty string yields 0 rather than nullValue. Example: {"id":"42"} fails the
	 * Long cast and gives 42 through the catch branch. A key mapped to null throws an uncaught
	 * NullPointerException. An Integer fails both casts and the second ClassCastException escapes.
	 */
	public static long getMapLong(Map<String, Object> row, String column, long nullValue) {
		if (row == null || row.containsKey(column) == false)
			return nullValue;
		try {
			return ((Long) row.get(column)).longValue();
		} catch (ClassCastException e) {
			String value = (String) row.get(column);
			return TextUtils.isEmpty(value) ? 0 : Long.valueOf(value);
		}

	}

	/**
	 * Works like getMapLong but for int: only an Integer or a numeric String is accepted. A Long
	 * under the key fails both casts and throws.
	 */
	public static int getMapInteger(Map<String, Object> row, String column, int nullValue) {
		if (row == null || row.containsKey(column) == false)
			return nullValue;
		try {
			return ((Integer) row.get(column)).intValue();
		} catch (ClassCastException e) {
			String value = (String) row.get(column);
			return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
		}

	}

	/**
	 * Returns 0, not a caller-chosen default, for a null row or a missing key. A value stored as
	 * Integer or Long is not a Double, so it ends in the String cast.
	 */
	public static double getMapDouble(Map<String, Object> row, String column) {
		if (row == null)
			return 0;
		if (row.containsKey(column) == false)
			return 0;
		try {
			return ((Double) row.get(column)).doubleValue();
		} catch (ClassCastException e) {
			String cost = (String) row.get(column);
			return TextUtils.isEmpty(cost) ? 0 : Double.valueOf(cost);
		}
	}

	/**
	 * Returns "" for a null row or a missing key, and the stored String otherwise, which is null
	 * if the key maps to null. A non-String value fails the cast, the exception is swallowed, and
	 * "" comes back.
	 */
	public static String getMapString(Map<String, Object> row, String column) {
		if (row == null)
			return "";
		String value = "";
		if (row.containsKey(column)) {
			try {
				value = (String) row.get(column);
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * Returns the value itself, substituting "" only for null.
	 */
	public static String isEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Shared instances: dateFormat gives second precision, dayFormat the calendar day, both in the
	 * device's default time zone.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static String getTime() {
		return dateFormat.format(new Date());
	}

	/**
	 * Adds 1000000 so ids up to 999999 yield seven digits, then takes the last three digit pairs
	 * in reverse order. Example: id 12345 becomes "1012345", giving pairs "45", "23" and "01", so
	 * the result is "45/23/01".
	 */
	public static String getIdPath(int id) {
		String currId = Long.toString(1000000 + id);
		return currId.substring(currId.length() - 2, currId.length()) + "/"
				+ currId.substring(currId.length() - 4, currId.length() - 2) + "/"
				+ (String) currId.subSequence(currId.length() - 6, currId.length() - 4);
	}

	/**
	 * Returns 0 when either string is empty or fails to parse as yyyy-MM-dd; otherwise it counts
	 * days inclusively through the Date overload.
	 */
	public static int getDifferDays(String strBegin, String strEnd) {
		try {
			if (TextUtils.isEmpty(strBegin) || TextUtils.isEmpty(strEnd))
				return 0;
			Date beginDate = dayFormat.parse(strBegin);
			Date endDate = dayFormat.parse(strEnd);
			return getDifferDays(beginDate, endDate);
		} catch (ParseException e) {
		}
		return 0;
	}

	/**
	 * Divides the millisecond difference by 86400000, truncates toward zero, then adds one.
	 * Example: dates two days apart give 2 + 1 = 3, equal dates give 1, and an end one day before
	 * the begin gives 0.
	 */
	public static int getDifferDays(Date beginDate, Date endDate) {
		return (int) ((endDate.getTime() - beginDate.getTime()) / (1000 * 3600 * 24)) + 1;
	}

	/**
	 * Falls back to today's yyyy-MM-dd when the argument is null or empty.
	 */
	public static String getUpdateDate(String date) {
		return TextUtils.isEmpty(date) ? dayFormat.format(new Date()) : date;
	}

	/**
	 * Rebuilds the string only when containsEmoji reports a hit. It keeps the chars
	 * isEmojiCharacter accepts and drops the rest, returning the original when nothing was dropped
	 * and "" when nothing was kept. It works per UTF-16 char, so surrogate halves (0xD800–0xDFFF)
	 * are removed, while BMP symbols such as 0x2600 lie in 0x20–0xD7FF and are kept.
	 */
	public static String filterEmoji(String source) {
		if (containsEmoji(source)) {
			StringBuilder buf = null;

			int len = source.length();

			for (int i = 0; i < len; i++) {
				char codePoint = source.charAt(i);

				if (isEmojiCharacter(codePoint)) {
					if (buf == null) {
						buf = new StringBuilder(source.length());
					}
					buf.append(codePoint);
				}
			}
			if (buf == null) {
				return "";
			} else {
				if (buf.length() == len) {
					return source;
				} else {
					return buf.toString();
				}
			}
		} else {
			return source;
		}
	}

	/**
	 * Returns true for the characters filterEmoji keeps: NUL, tab, newline, carriage return and
	 * the non-surrogate BMP ranges.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Checks each UTF-16 char on its own. High surrogates are tested through a computed code, and
	 * several BMP ranges and single chars such as 0xA9 and 0x2B50 set the flag directly. The loop
	 * does not stop at the first hit, and a null string throws NullPointerException.
	 */
	public static boolean containsEmoji(String string) {
		// 是否包含emoji表情
		boolean returnValue = false;
		char[] codePointArray = string.toCharArray();
		int code = 0;
		for (char codePoint : codePointArray) {
			if ((0xD800 <= codePoint) && (codePoint <= 0xDBFF)) {
				if (codePoint == 0x20e3) {
					// 表情数字0~9
					returnValue = true;
				}
				code = 0x10000 + (codePoint - 0xD800) * 0x400 + (codePoint - 0xDC00);
				if ((0x1D000 <= code) && (code <= 0x1F77F)) {
					// 表情符号
					returnValue = true;
				}
			} else if ((0x2100 <= codePoint) && (codePoint <= 0x27ff)) {
				returnValue = true;
			} else if ((0x2B05 <= codePoint) && (codePoint <= 0x2b07)) {
				returnValue = true;
			} else if ((0x2934 <= codePoint) && (codePoint <= 0x2935)) {
				returnValue = true;
			} else if ((0x3297 <= codePoint) && (codePoint <= 0x3299)) {
				returnValue = true;
			} else if ((codePoint == 0xa9) || (codePoint == 0xae) || (codePoint == 0x303d) || (codePoint == 0x3030)
					|| (codePoint == 0x2b55) || (codePoint == 0x2b1c) || (codePoint == 0x2b1b)
					|| (codePoint == 0x2b50)) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Copies through a 1444-byte buffer only when the source exists, overwriting any file at
	 * newPath. A missing source does nothing, and exceptions are only printed, so callers get no
	 * failure signal.
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteFile(String file) {
		File f = new File(file);
		if (f.exists())
			f.delete();
	}

	/**
	 * mkdirs also creates missing parent directories; its result is not checked.
	 */
	public static void createDir(String newDir) {
		File dir = new File(newDir);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Returns a millisecond timestamp, so two calls in the same millisecond return the same id.
	 */
	public static long getUniqueId() {
		return System.currentTimeMillis();
	}

	/**
	 * Builds a ten-digit month, day, 12-hour hour, minute and second stamp. It appends an unpadded
	 * random number from 0 to 999998, so the result is 11 to 16 characters long.
	 */
	public static String getUUId() {
		SimpleDateFormat format = new SimpleDateFormat("MMddhhmmss");
		Date d = new Date();
		String s = format.format(d);
		Random rd = new Random();
		int num = rd.nextInt(999999);
		return s + num;
	}

	/**
	 * Maps the EXIF orientation tag to degrees of rotation, with transpose counted as 270 and
	 * transverse as 90. A mirror-only value falls through the switch and gives 0. So does a
	 * missing tag, because Integer.valueOf(null) throws and is caught, and so does an unreadable
	 * file.
	 */
	public static int getOrientationDescription(String imagePath) {
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int r = Integer.valueOf(orientation);

			switch (r) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				return 0;
			case ExifInterface.ORIENTATION_NORMAL:
				return 0;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				return 270;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				return 90;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getImageName(String token) {
		String imgpath = "";
		int temp = token.indexOf("com/");
		if (temp > 0) {
			if (token.endsWith(".jpg"))
				imgpath = token.substring(temp + 3, token.length()).replace("/", "");
			else
				imgpath = token.substring(temp + 3, token.length()).replace("/", "") + ".jpg";
		} else {
			temp = token.indexOf("cn/");
			if (token.endsWith(".jpg"))
				imgpath = token.substring(temp + 3, token.length()).replace("/", "");
			else if (temp > 0)
				imgpath = token.substring(temp + 3, token.length()).replace("/", "") + ".jpg";
			else
				imgpath = "";
		}
		return imgpath;
	}

	public static String modfiyShortUrl(String text) {
		return TextUtils.isEmpty(text) ? "" : text.replace("t.cn/", "http://t.cn/");
	}

	/**
	 * Keeps the first ten characters, which is the yyyy-MM-dd part of a dateFormat string. Null,
	 * empty or shorter input comes back unchanged.
	 */
	public static String getStringDate(String date) {
		return TextUtils.isEmpty(date) || date.length() <= 10 ? date : date.substring(0, 10);
	}

	/**
	 * Euclidean distance between (x1, y1) and (x2, y2).
	 */
	public static double from(double x1, double y1, double x2, double y2) {
		double avx = Math.abs(x1 - x2);
		double avy = Math.abs(y1 - y2);
		return Math.sqrt(Math.pow(avx, 2) + Math.pow(avy, 2));
	}

	/**
	 * Distance between two points, 0 if either is null.
	 */
	public static double from(Point a, Point b) {
		if (a == null || b == null)
			return 0;
		return from(a.x, a.y, b.x, b.y);
	}

	/**
	 * Truncates at the first dot without rounding, so "12.99" gives "12". A leading dot at index 0
	 * leaves the string as is, and empty input gives "0".
	 */
	public static String getFormatCost(String price) {
		if (TextUtils.isEmpty(price))
			return "0";
		int index = price.indexOf(".");
		if (index > 0)
			return price.substring(0, index);
		return price;
	}

	/**
	 * Parses and reformats through dayFormat. parse reads from the start and ignores trailing
	 * text, so a time part is dropped. Null or unparsable input gives "".
	 */
	public static String getDayFormatTime(String time) {
		Date date;
		try {
			if (time == null)
				return "";
			date = dayFormat.parse(time);
			return dayFormat.format(date);

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Converts bytes to units of 1048576. Above 10 it prints the floored double, so 15 units show
	 * "15.0 M". Above 0.19 it prints two decimals, so 524288 bytes give "0.50 M". Anything up to
	 * 0.19, including 0, gives "".
	 */
	public static String formatFileSize(long fileSize) {
		double size = 1.0 * fileSize / (1024 * 1024);
		if (size > 10) {
			return Math.floor(size) + " M";
		} else if (size > 0.19) {
			// 0.19为0.20的临界值
			DecimalFormat df = new DecimalFormat("0.00");
			return df.format(size) + " M";
		} else {
			return "";
		}
	}

	/**
	 * Values under 100, negatives included, get exactly two decimals; 100 and above round to a
	 * whole number. Example: 99.5 gives "99.50" and 123.5 gives "124".
	 */
	public static String formatDouble(double f) {
		DecimalFormat df = new DecimalFormat("#");
		if (f < 100)
			df = new DecimalFormat("0.00");
		return df.format(f);
	}

	/**
	 * Returns true as soon as any network the manager reports is CONNECTED.
	 */
	public static boolean hasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * With isWifi false this behaves like the one-argument overload; with true it needs a
	 * connected entry whose type name is exactly "WIFI".
	 */
	public static boolean hasNetWork(Context context, boolean isWifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (isWifi) {
						if (info[i].getTypeName().equals("WIFI") && (info[i].getState() == NetworkInfo.State.CONNECTED))
							return true;
					} else {
						if (info[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}
			}
		}
		return false;
	}

	public static void showNotification(Context content, int resid, final boolean touch) {
		showNotification(content, content.getResources().getString(resid), touch);
	}

	/**
	 * Cancels any earlier notification under the shared id, so only one is shown, then posts one
	 * whose PendingIntent wraps an empty Intent. Assigning FLAG_INSISTENT replaces other flags and
	 * repeats its sound until it is cancelled or the shade is opened. When touch is true, a
	 * handler on the main looper cancels it after 3000 ms.
	 */
	public static void showNotification(Context context, String text, final boolean touch) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
		// 设置提示图标
		int icon = R.drawable.logo_12;
		long when = System.currentTimeMillis();
		// 提示信息
		Notification notification = new Notification(icon, text, when);
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), 0);
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), text, pi);
		notification.flags = Notification.FLAG_INSISTENT;
		nm.notify(NOTIFICATION_ID, notification);
		if (touch) {
			final NotificationManager manager = nm;
			new Handler(context.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					manager.cancel(NOTIFICATION_ID);
				}
			}, 3000);
		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel. Example: 3 dp at density 1.5 is
	 * 4.5, plus 0.5 is 5.0, giving 5.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取图片参数
	 */
	public static DisplayImageOptions getDisplayImageOptions(int defaultResid) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResid) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(defaultResid) // 设置图片Uri为空或是错误的时候显示的图片

				.showImageOnFail(defaultResid) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中

				.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)//

				.build();// 构建完成
		return options;
	}

	/**
	 * Deletes any existing file, recreates it and writes the bitmap as JPEG at quality 100 through
	 * a 1024-byte buffer. An IOException is only printed and can leave an empty or partial file;
	 * the stream is closed in finally either way.
	 */
	public static void saveBitmapToFile(File file, Bitmap bitmap) {
		file.delete();
		BufferedOutputStream outStream = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			outStream = new BufferedOutputStream(new FileOutputStream(file), 1024);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}

			}
		}
	}

	/**
	 * The insize argument is not used. BitmapFactory returns null when the file is missing or
	 * cannot be decoded.
	 */
	public static Bitmap readBitmapFromFile(String filepath, int insize) {
		return BitmapFactory.decodeFile(filepath);
	}

	/**
	 * Requires 11 characters: a leading 1, one from the class [3,4,5,7,8], then nine digits. Null
	 * input throws.
	 */
	public static boolean isMobile(String mobile) {
		return Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$").matcher(mobile).matches();
	}
	
	/**
	 * Matches exactly six ASCII digits; null input throws NullPointerException.
	 */
	public static boolean isAuthCode(String authCode) {
		return Pattern.compile("^[0-9]{6}$").matcher(authCode).matches();
	}
	
	/**
	 * Takes 6 to 12 ASCII letters or digits, and the lookaheads reject all-digit or all-letter
	 * input, so at least one of each is needed. Example: "abc123" passes, while "abcdef" and
	 * "123456" fail.
	 */
	public static boolean isPassword(String password) {
		return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$").matcher(password).matches();
	}
}
