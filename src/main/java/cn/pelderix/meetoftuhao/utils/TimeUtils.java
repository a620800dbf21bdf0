/*
 * Display helpers for times: a relative age bucketed into seconds, minutes, hours or a RongIM date
 * past one day, and a pattern-based format of Unix seconds.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;

import cn.pelderix.meetoftuhao.StringDecrypter;

import io.rong.imkit.utils.RongDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String formatRelativeTime(long timestamp, Context context) {
        String relativeTime;
        // Integer division truncates, so 150 s shows 2 minutes and 7199 s shows 1 hour. A future
        // timestamp gives a negative value and falls into the first branch.
        long relativeSeconds = (System.currentTimeMillis() - timestamp) / 1000;
        if (relativeSeconds < 60) {
            relativeTime = StringDecrypter.decrypt("");
        } else if (relativeSeconds < 60 * 60) {
            relativeTime = (relativeSeconds / 60) + StringDecrypter.decrypt("");
        } else if (relativeSeconds < 60 * 60 * 24) {
            relativeTime = (relativeSeconds / 60 / 60) + StringDecrypter.decrypt("");
        } else {
            relativeTime = RongDateUtils.getConversationListFormatDate(timestamp, context);
        }
        return relativeTime;
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The timestamp here is in seconds, unlike formatRelativeTime's milliseconds, so it is
        // multiplied by 1000 for Date.
        return sdf.format(new Date(timestamp * 1000));
    }
}
