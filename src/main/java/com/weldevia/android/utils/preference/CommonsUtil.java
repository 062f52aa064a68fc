/*
 * Static helpers used across the app: reading loosely typed map values, formatting dates, amounts
 * and file sizes, stripping emoji from text, and checking phone, password and code input. It also
 * covers network checks, file and bitmap IO, view height animation, local broadcasts,
 * notifications and analytics events. The class has no instance state. The shared static date
 * formatters tie the date helpers together, and NOTIFICATION_ID ties each notification post to its
 * replacement and delayed cancel. filterEmoji first runs containsEmoji as a gate, and builds a
 * filtered copy with isEmojiCharacter only when that gate passes.
 */
package com.weldevia.android.utils.preference;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.view.XListView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;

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
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonsUtil {
    /**
     * One fixed id for every notification this class posts, so a new one replaces the previous one
     * and the delayed cancel removes whichever is showing.
     */
    public static final int NOTIFICATION_ID = 813813;
    public static final NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Shared by getTime, getDifferDays and getDayFormatTime; SimpleDateFormat keeps parse state
     * internally, so calls from several threads at once need outside synchronization.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * 闲置/释放状态(即初始状态)
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 准备好去刷新状态(即一般是下拉的过程)、
     */
    public final static int STATE_READY = 1;
    /**
     * 正在刷新状态
     */
    public final static int STATE_REFRESHING = 2;
    /**
     * 上拉加载
     */
    public final static int STATE_LOADING = 2;

    /**
     * Converts the application icon to a Bitmap by casting its drawable to BitmapDrawable; an icon
     * of any other drawable type makes the cast throw ClassCastException.
     */
    public static Bitmap getAppIcon() {
        Bitmap m = ((BitmapDrawable) RongContext.getInstance()
                .getApplicationInfo()
                .loadIcon(RongContext.getInstance().getPackageManager()))
                .getBitmap();
        return m;
    }

    /**
     * Returns 0 when either point is null instead of throwing, then delegates to the coordinate
     * overload.
     */
    public static double from(Point fromPoint, Point toPoint) {
        if (fromPoint == null || toPoint == null) {
            return 0;
        }
        return from(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y);
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.0; abs is not needed for the
     * squares but does not change the result.
     */
    public static double from(double x1, double y1, double x2, double y2) {
        double x = Math.abs(x1 - x2);
        double y = Math.abs(y1 - y2);
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Builds an id from month, day and 12-hour time ("hh"), then appends a random number.
     */
    public static String getUUId() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss");// 月日 时分秒
        Date now = new Date();
        String date = sdf.format(now);
        // The random part is 0..999998 and is not zero-padded, so the total length varies from 11
        // to 16 characters.
        int id = new Random().nextInt(999999);
        return date + id;
    }

    /**
     * Keeps only the first 10 characters, which for a "yyyy.MM.dd HH:mm:ss" string is the date
     * part; null, empty or short input is returned as is.
     */
    public static String getStringDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    public static String getTime() {
        return dateFormat.format(new Date());
    }

    /**
     * Falls back to defaultVal only when the map is null or the key is absent; a String value is
     * parsed, an empty string gives 0, and a non-numeric string lets NumberFormatException escape.
     */
    public static int getMapInteger(Map<String, Object> data, String key, int defaultVal) {
        int max = defaultVal;
        try {
            if (data != null && data.containsKey(key)) {
                max = (Integer) data.get(key);
            }
        } catch (ClassCastException cex) {
            // Reached when the stored value is not an Integer, typically a number that arrived as
            // text; data is non-null here because the cast runs only inside the null check.
            String maxs = (String) data.get(key);
            if (TextUtils.isEmpty(maxs)) {
                max = 0;
            } else {
                max = Integer.valueOf(maxs);
            }
        }
        return max;
    }

    public static long getMapLong(Map<String, Object> data, String key, long defaultVal) {
        long max = defaultVal;
        try {
            if (data != null && data.containsKey(key)) {
                max = (Long) data.get(key);
            }
        } catch (ClassCastException cex) {
            String maxs = (String) data.get(key);
            if (TextUtils.isEmpty(maxs)) {
                max = 0;
            } else {
                max = Long.valueOf(maxs);
            }
        }
        return max;
    }

    /**
     * Unlike the int and long variants there is no default parameter: a null map, a missing key or
     * an empty string all give 0.
     */
    public static double getMapDouble(Map<String, Object> data, String key) {
        double ret = 0;
        if (data == null) {
            return ret;
        }
        try {
            if (data.containsKey(key)) {
                ret = (Double) data.get(key);
            }
        } catch (ClassCastException cex) {
            String maxs = (String) data.get(key);
            if (TextUtils.isEmpty(maxs)) {
                ret = 0;
            } else {
                ret = Double.valueOf(maxs);
            }
        }
        return ret;
    }

    /**
     * Returns "" for a null map, a missing key or a non-String value, because the failed cast is
     * swallowed; a key mapped to null returns null.
     */
    public static String getMapString(Map<String, Object> data, String key) {
        String ret = "";
        if (data == null) {
            return ret;
        }
        try {
            if (data.containsKey(key)) {
                ret = (String) data.get(key);
            }
        } catch (Exception cex) {

        }
        return ret;
    }

    /**
     * Keeps only the chars accepted by isEmojiCharacter; if nothing is kept the result is "", and
     * if every char is kept the original instance is returned.
     */
    public static String filterEmoji(String source) {
        if (containsEmoji(source)) {
            int len = source.length();
            StringBuilder buf = null;
            // Walks UTF-16 chars, not code points, so each half of a surrogate pair is tested on
            // its own.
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
                // Equal lengths mean nothing was removed, so the untouched source is returned
                // instead of a copy.
                if (buf.length() == len) {
                    return source;
                }
                return buf.toString();
            }
        } else {
            return source;
        }
    }

    /**
     * Despite the name, true means "keep": tab, newline, carriage return, NUL and the ranges
     * 0x20–0xD7FF and 0xE000–0xFFFD. A char never exceeds 0xFFFF, so surrogate halves and
     * 0xFFFE–0xFFFF are the values dropped.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD || codePoint >= 0x20
                && codePoint <= 0xD7FF
                || codePoint >= 0xE000 && codePoint <= 0xFFFD || codePoint >= 0x10000 && codePoint <= 0x10FFFF;
    }


    /**
     * Parses both strings with the "yyyy.MM.dd" pattern; an empty input or a parse failure yields
     * 0 rather than an exception.
     */
    public static int getDifferDays(String startDate, String endDate) {
        int days = 0;
        try {
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                days = getDifferDays(dayFormat.parse(startDate), dayFormat.parse(endDate));
            }
        } catch (ParseException pex) {

        }
        return days;
    }

    /**
     * Counts from nowDate to oldDate inclusive of the start day: same instant gives 0 + 1 = 1,
     * exactly one day later gives 2, and oldDate earlier than nowDate gives 0 or negatives.
     */
    public static int getDifferDays(Date nowDate, Date oldDate) {
        long diff = oldDate.getTime() - nowDate.getTime();
        // Integer division truncates toward zero, so a 23-hour gap counts as 0 whole days, and the
        // result is then 1.
        long days = diff / (1000 * 60 * 60 * 24);
        return (int) days + 1;
    }

    /**
     * Normalizes a date string by parsing and re-formatting it with "yyyy.MM.dd"; null or
     * unparsable input returns "".
     */
    public static String getDayFormatTime(String time) {
        String date = "";
        try {
            if (time == null) {
                date = "";
            } else {
                // DateFormat.parse(String) ignores trailing text, so "yyyy.MM.dd HH:mm:ss" input
                // is accepted and only its date part is returned.
                Date d = dayFormat.parse(time);
                date = dayFormat.format(d);
            }
        } catch (Exception e) {
            date = "";
        }

        return date;
    }

    public static String getUpdateDate(String date) {
        return TextUtils.isEmpty(date) ? dayFormat.format(new Date()) : date;
    }

    public static boolean containsEmoji(String source) {
        boolean isEmoji = false;
        for (int i = 0, len = source.length(); i < len; i++) {
            char codePoint = source.charAt(i);
            if ((codePoint >= 0xD800) && (codePoint <= 0xDBFF)) {
                if (codePoint == 0x20E3) {
                    isEmoji = true;
                }
                // 仅由当前字符估算代码点
                int emojiCount = (codePoint - 0xD800) * 1024 + (codePoint - 0xDC00) + 0x10000;
                if ((emojiCount >= 0x1D000) && (emojiCount <= 0x1F77F)) {
                    isEmoji = true;
                }
            } else if ((codePoint >= 0x2100) && (codePoint <= 0x27FF)) {
                isEmoji = true;
            } else if (codePoint >= 0x2b05 && codePoint <= 0x2b07) {
                isEmoji = true;
            } else if (codePoint >= 0x2934 && codePoint <= 0x2935) {
                isEmoji = true;
            } else if (codePoint >= 0x3297 && codePoint <= 0x3299) {
                isEmoji = true;
            } else if (codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030
                    || codePoint == 0x2B55 || codePoint == 0x2B1C || codePoint == 0x2B1B || codePoint == 0x2B50) {
                isEmoji = true;
            }
        }

        return isEmoji;
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for the same
     * action string; the other senders below differ only in their fixed action.
     */
    public static void sendBrodcastToFinish(Activity activity, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void sendBrodcastToFinishUserIDCardActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("Intent.USERIDCARDACTIVITY_FINISH");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void sendBrodcastToRefreshHome(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("Intent.USERHOME_DATE");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void sendBrodcastToRefreshUserBankList(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("Intent.USERBANKLIST_REFRESH");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Accepts exactly 11 digits starting with 1, with the second character taken from the listed
     * set; a null argument throws from matcher.
     */
    public static boolean isMobile(String mobile) {
        String regExp = "^[1][3,4,5,7,8][0-9]{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * The two lookaheads reject strings made only of digits or only of letters, so "abc123" passes
     * while "123456" and "abcdef" fail; length must be 6 to 12 alphanumerics.
     */
    public static boolean isPassword(String password) {
        String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * Accepts exactly four digits, e.g. "0481"; a fifth char or a letter fails.
     */
    public static boolean isAuthCode(String password) {
        String regExp = "^[0-9]{4}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * Uses the same resource for the loading, empty-URI and failure states; images are cached on
     * disk only, and decoding is subsampled by powers of two to limit memory.
     */
    public static DisplayImageOptions getDisplayImageOptions(int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图像的缩放类型
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码配置
                .build();
        return options;
    }

    /**
     * Drops everything from the first "." on, so "12.9" gives "12" without rounding; an empty
     * value gives "0", and ".5" is returned unchanged because the dot sits at index 0.
     */
    public static String getFormatCost(String value) {
        String result = "0";
        if (TextUtils.isEmpty(value)) {
            result = 0 + "";
            return result;
        }
        int foot = value.indexOf(".");
        if (foot > 0) {
            value = value.substring(0, foot);
        }
        result = value;
        return result;
    }

    /**
     * Below 100 keeps two decimals (99.5 gives "99.50"); from 100 up rounds to a whole number with
     * DecimalFormat's default half-even rule (150.5 gives "150").
     */
    public static String formatDouble(double originValue) {
        String ret = "";
        DecimalFormat df = null;
        if (originValue < 100) {
            df = new DecimalFormat("0.00");
        } else {
            df = new DecimalFormat("#");
        }
        ret = df.format(originValue);
        return ret;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean hasNetWork(Context context) {
        // Returns true as soon as any network reports CONNECTED; a missing service or a null list
        // counts as offline.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With isWifi set, only a connected network whose type name is exactly "WIFI" counts;
     * otherwise it behaves like the single-argument overload.
     */
    public static boolean hasNetWork(Context context, boolean isWifi) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (isWifi) {
                    if (networkInfos[i].getTypeName().equals("WIFI") && networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                } else {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * mkdirs also creates missing parent directories; its result is ignored, so a failure is
     * silent.
     */
    public static void createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteFile(String sPath) {
        File file = new File(sPath);
        // 文件存在则进行删除
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Uses exact Locale equality, so only zh, zh_CN and zh_TW match; for example zh_HK or a locale
     * carrying a script tag returns false.
     */
    public static boolean isChinese() {
        Locale locale = BaseApplication.getAppContext().getResources().getConfiguration().locale;
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)
                || locale.equals(Locale.CHINESE)
                || locale.equals(Locale.CHINA)
                || locale.equals(Locale.TAIWAN)
                || locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return true;
        }
        return false;
    }

    /**
     * Each animation frame writes the animated int into the view's layout height and reapplies the
     * params to trigger a relayout; the view must already have LayoutParams.
     */
    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Shrinks from the current measured height to 0 over 500 ms; a view not yet laid out reports
     * height 0 and so does not animate visibly.
     */
    public static void animateCollapsing(View view, AnimatorListenerAdapter listener) {
        int origHeight = view.getHeight();
        ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
        animator.setDuration(500);
        // The caller's listener is attached before start so it receives the start and end
        // callbacks.
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, returning null
     * when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }

    /**
     * Decodes the whole file at full size; the maxSize argument does not affect the result, and
     * BitmapFactory returns null for an unreadable file.
     */
    public static Bitmap readBitmapFromFile(String imagePath, int maxSize) {
        Bitmap bmp;
        bmp = BitmapFactory.decodeFile(imagePath);
        return bmp;
    }

    /**
     * Takes everything after the first "com/" (or else "cn/") and removes all slashes to form a
     * flat file name, appending ".jpg" when the URL does not already end with it.
     */
    public static String getImageName(String url) {
        String name = "";
        int index = url.indexOf("com/");
        if (index > 0) {
            if (url.endsWith(".jpg")) {
                // index + 3 points at the slash of "com/", which the replace then removes along
                // with every later slash.
                name = url.substring(index + 3, url.length()).replace("/", "");
            } else {
                name = url.substring(index + 3, url.length()).replace("/", "") + ".jpg";
            }
        } else {
            // When neither marker is found and the URL ends in ".jpg", index2 is -1 and the
            // substring starts at 2; otherwise the name stays "".
            int index2 = url.indexOf("cn/");
            if (url.endsWith(".jpg")) {
                name = url.substring(index2 + 3, url.length()).replace("/", "");
            } else {
                if (index2 > 0) {
                    name = url.substring(index2 + 3, url.length()).replace("/", "") + ".jpg";
                }
            }
        }
        return name;
    }

    public static String modfiyShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String modifyURL = url.replace("t.cn/", "http://t.cn/");
        return modifyURL;
    }

    /**
     * Formats as language-country, e.g. "zh-CN"; a locale with no country gives a trailing dash
     * such as "en-".
     */
    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * Replaces any existing file with a JPEG at quality 100 written through a 1 KB buffer; IO
     * errors are printed and not rethrown.
     */
    public static void saveBitmapToFile(File file, Bitmap bitmap) {
        // Deleting first ensures createNewFile starts from an empty file.
        file.delete();
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file), 1024);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Adding 1000000 pads the id to at least seven digits, then the last six are split into
     * two-digit segments in reverse order: 42 becomes "1000042" and then "42/00/00", and 123456
     * becomes "56/34/12".
     */
    public static String getIdPath(int id) {
        String result;
        String s = Long.toString(id + 1000000);
        result = s.substring(s.length() - 2, s.length()) + "/"
                + s.substring(s.length() - 4, s.length() - 2) + "/"
                + s.subSequence(s.length() - 6, s.length() - 4);
        return result;
    }

    /**
     * Current time in milliseconds, so two calls within the same millisecond return the same
     * value.
     */
    public static long getUniqueId() {
        long id = System.currentTimeMillis();
        return id;
    }

    /**
     * Copies byte for byte in 1444-byte chunks; a missing source does nothing, and any exception
     * is printed and swallowed, which can leave a partial target.
     */
    public static void copyFile(String opath,String npath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(opath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(opath);
                try {
                    FileOutputStream fs = new FileOutputStream(npath);
                    try {
                        // The nested finally blocks close the output first and then the input,
                        // even when a read or write throws.
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The top of the window's visible frame, which equals the status bar height once the decor
     * view is laid out; before that it is typically 0.
     */
    public static int getStatusbarTop(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Converts the EXIF orientation tag to a clockwise rotation in degrees; a missing tag makes
     * Integer.valueOf throw, which is caught and leaves 0.
     */
    public static int getOrientationDescription(String imageFile) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imageFile);
            String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            switch (Integer.valueOf(orientation)) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // The mirrored orientations map to the rotation they contain, and the flip itself
                // is ignored.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degree = 90;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return degree;
    }


    /**
     * Resolves a string resource id and delegates to the text overload.
     */
    public static void showNotification(Context context, int content, boolean autocancel) {
        String message = context.getResources().getString(content);
        showNotification(context, message, autocancel);
    }

    /**
     * Posts a single notification titled with the app name; the content intent carries only this
     * package's name.
     */
    public static void showNotification(Context context, String content, boolean autocancel) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any earlier notification with the shared id before posting the new one.
        nm.cancel(NOTIFICATION_ID);
        String message = content;
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.logo_12, message,
                when);
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Context appContext = context;
        CharSequence contentTitle = appContext.getString(R.string.app_name);
        CharSequence contentText = message;
        notification.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        notification.setLatestEventInfo(appContext, contentTitle, contentText,
                contentIntent);
        // FLAG_INSISTENT repeats the alert sound until the notification is cancelled or opened,
        // which is why autocancel matters.
        notification.flags = Notification.FLAG_INSISTENT;
        nm.notify(NOTIFICATION_ID, notification);
        if (autocancel) {
            // The Runnable captures the same manager and removes the notification 3000 ms later on
            // the main thread.
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    nm.cancel(NOTIFICATION_ID);
                }
            }, 3000);
        }
    }

    /**
     * Colors the pull-to-refresh header of the XListView and its three TextViews.
     */
    public static void setListViewHeaderColor(XListView mListView, Activity activity, boolean isReverse, int headBackground, int headTextColor) {
        // With isReverse the caller's background and text colors are used; otherwise the header
        // becomes transparent with grey text.
        if (isReverse) {
            mListView.getmHeaderView().setBackgroundColor(headBackground);
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_hint_textview)).setTextColor(headTextColor);
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_last_time)).setTextColor(headTextColor);
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_time)).setTextColor(headTextColor);
        } else {
            mListView.getmHeaderView().setBackgroundResource(R.color.transparent);
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_hint_textview)).setTextColor(activity.getResources().getColor(R.color.grey));
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_last_time)).setTextColor(activity.getResources().getColor(R.color.grey));
            ((TextView) mListView.getmHeaderView().findViewById(R.id.xlistview_header_time)).setTextColor(activity.getResources().getColor(R.color.grey));
        }
    }

    /**
     * Returns the input unchanged, or "" for null.
     */
    public static String isEmpty(String in) {
        return in == null ? "" : in;
    }

    /**
     * Sends the event only for a non-empty code; both paths log at error level, which keeps the
     * entry visible in filtered logs.
     */
    public static void umengClickEvent(Activity activity, String eventCode, String eventRemark) {
        if (!TextUtils.isEmpty(eventCode)) {
            MobclickAgent.onEvent(activity, eventCode);
            Logger.get().error("点击代码:【"+eventCode+"】    友盟点击事件：" + eventRemark);
        } else {
           Logger.get().error("点击事件为空：" + eventRemark);
        }
    }

    /**
     * Converts bytes to megabytes: above 10 the value is floored but printed as a double, so 15.7
     * gives "15.0 M"; above 0.19 it shows two decimals, so 2621440 bytes gives "2.50 M"; anything
     * smaller returns "".
     */
    public static String formatFileSize(long sizeBit) {
        double sizeByte = sizeBit / (1024.0 * 1024);
        if (sizeByte > 10) {
            return Math.floor(sizeByte) + " M";
        } else if (sizeByte > 0.19) {
            return new DecimalFormat("0.00").format(sizeByte) + " M";
        }
        return "";
    }
}
