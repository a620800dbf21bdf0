/*
 * Date helpers that parse strings in one fixed source pattern and then either reformat them or
 * test their age against a limit in milliseconds. Parse failures are printed, not thrown:
 * formatting then returns null, and the expiry check reports expired.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    static String[] firstStrings = {
            StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
    };

    static String[] secondStrings = {
            StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
            ,StringDecrypter.decrypt("")
    };

    public static String formatDate(String source, String format) {
        String destination = null;
        SimpleDateFormat dstFormat = null;
        SimpleDateFormat srcFormat = null;
        try {
            // A new formatter is made on every call, so nothing mutable is shared. Parsing uses
            // the device's default locale and time zone.
            srcFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
            Date date = srcFormat.parse(source);
            // An invalid target pattern throws IllegalArgumentException, which this method does
            // not catch.
            dstFormat = new SimpleDateFormat(format);
            destination = dstFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return destination;
    }

    /**
     * 检查是否已经过期
     * @param totalMesc 毫秒
     */
    public static boolean isExpired(String dateSource, long totalMesc) {
        // Starts as true so that an unparseable date counts as expired.
        boolean expired = true;
        try {
            SimpleDateFormat srcFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
            Date date = srcFormat.parse(dateSource);
            expired = isTimedOut(date.getTime(), totalMesc);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    public static boolean isTimedOut(long startTimeInMillis, long totalMesc) {
        // True only when strictly more than totalMesc has elapsed. For example, with a start of
        // 10:00:00 and a limit of 60000, a check at 10:01:00 gives false and one ms later gives
        // true. A future start is never timed out.
        return totalMesc < (System.currentTimeMillis() - startTimeInMillis);
    }
}
