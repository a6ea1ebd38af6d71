/*
 * Formats and parses text times in two patterns, yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, with the
 * China locale. Every call builds its own SimpleDateFormat, so no formatter is shared between
 * threads. difference reads both ends through parse, which tries the full pattern before the
 * date-only one.
 */
package com.galtenex.touxiangba.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public class TimeUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 当前日期 yyyy-MM-dd */
    public static String getCurrDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * from 到 to 相差的秒数（两者为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）。
     * from 为空或无法解析时当作很久以前（返回 Integer.MAX_VALUE）。
     */
    public static int difference(String from, String to) {
        Date start = parse(from);
        Date end = parse(to);
        if (start == null) {
            // Checked before end, so an unreadable from decides the result even when to is also
            // bad.
            return Integer.MAX_VALUE;
        }
        if (end == null) {
            // An empty or unreadable to means now, so difference(x, null) counts up to the
            // present.
            end = new Date();
        }
        // Converts milliseconds to seconds, truncating toward zero; the result is negative when to
        // is earlier than from.
        long seconds = (end.getTime() - start.getTime()) / 1000;
        // Clamps instead of wrapping: a span over about 68 years, beyond int seconds, yields
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, seconds));
    }

    /** nowTime 是否在 [startTime, endTime] 内（含两端） */
    public static boolean isEffectiveDate(Date nowTime, Date startTime, Date endTime) {
        long now = nowTime.getTime();
        // Both ends are inclusive, and null arguments throw NullPointerException.
        return now >= startTime.getTime() && now <= endTime.getTime();
    }

    /**
     * 时间戳转日期文本，format 为空时用 yyyy-MM-dd HH:mm:ss。时间戳为秒（10 位及以下）或毫秒；
     * 不是数字时原样返回（空值返回空串）。
     */
    public static String timeStamp2Date2(String timeStamp, String format) {
        // The text "null" is treated like an empty value.
        if (TextUtils.isEmpty(timeStamp) || "null".equals(timeStamp)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(timeStamp.trim());
        } catch (NumberFormatException e) {
            return timeStamp;
        }
        // Values under 100000000000 count as seconds: "1600000000" becomes 1600000000000 ms, while
        // 13-digit millisecond values pass through unchanged.
        if (time < 100000000000L) {
            time *= 1000;
        }
        if (TextUtils.isEmpty(format)) {
            format = TIME_FORMAT;
        }
        // A malformed format pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    private static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Order matters. parse reads only a leading match, so the date-only pattern would accept a
        // full timestamp and drop its time. The full pattern fails on date-only text and falls
        // through to the next one.
        String[] formats = {TIME_FORMAT, DATE_FORMAT};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(text.trim());
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        // Neither pattern matched.
        return null;
    }
}
