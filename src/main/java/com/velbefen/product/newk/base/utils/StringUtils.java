/*
 * Holds shared helpers for blank checks, date text, money and distance display, Chinese numbers,
 * joining lists and stripping HTML. All date text goes in through parseDate, which tries
 * DATE_PATTERNS longest first and requires the whole trimmed text to match. It comes back out
 * through format, which uses a fresh SimpleDateFormat per call. DATE_DAY and DATE_MIN are Calendar
 * field constants, so addDate hands them straight to Calendar.add, while dateDiff and
 * getFormartTime compare against them.
 */
package com.velbefen.product.newk.base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串、时间、金额的常用处理
 */
public class StringUtils {
    /**
     * 时间单位：天
     */
    public static final int DATE_DAY = Calendar.DAY_OF_MONTH;
    /**
     * 时间单位：分钟
     */
    public static final int DATE_MIN = Calendar.MINUTE;

    /**
     * 服务器及界面使用的时间格式，从长到短依次尝试
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static boolean isBlank(String s) {
        // Whitespace-only text counts as blank; isNotEmpty below accepts such text.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * 解析时间文本，按 DATE_PATTERNS 依次尝试，都不符合时返回null
     */
    static Date parseDate(String s) {
        return parseDate(s, null);
    }

    /**
     * usedPattern, when given, is a one-element array that receives the pattern that matched, so
     * addDate can write the result back in the same shape.
     */
    private static Date parseDate(String s, String[] usedPattern) {
        if (isBlank(s)) {
            return null;
        }
        s = s.trim();
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields such as month 13 or minute 61
            // instead of rolling them over.
            format.setLenient(false);
            // 必须整段文本都符合格式，避免短格式只解析了长文本的前半段
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // Text with a date, hours and minutes fails the first pattern, which expects seconds,
            // and matches the second.
            if (date != null && position.getIndex() == s.length()) {
                if (usedPattern != null) {
                    usedPattern[0] = pattern;
                }
                return date;
            }
        }
        return null;
    }

    static String format(Date date, String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared, since that class is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getNowDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeString() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间加减，结果保持原文本的格式；无法解析时原样返回
     *
     * @param date   时间文本
     * @param unit   时间单位，如 DATE_DAY、DATE_MIN
     * @param amount 增加的数量，可为负数
     */
    public static String addDate(String date, int unit, int amount) {
        String[] pattern = new String[1];
        Date d = parseDate(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar.add carries over into larger fields, so adding one DATE_DAY to the last day of
        // a month gives the first day of the next; date-only text comes back date-only.
        calendar.add(unit, amount);
        return format(calendar.getTime(), pattern[0]);
    }

    /**
     * 比较两个时间
     *
     * @param time1
     * @param time2
     * @param isEqual 相等时是否也算
     * @return time1 早于 time2（isEqual为true时含相等）返回true；任一无法解析返回false
     */
    public static boolean compare(String time1, String time2, boolean isEqual) {
        Date d1 = parseDate(time1);
        Date d2 = parseDate(time2);
        if (d1 == null || d2 == null) {
            // False here does not mean time1 is later; it is also the answer when either text
            // fails to parse.
            return false;
        }
        int result = d1.compareTo(d2);
        return result < 0 || (isEqual && result == 0);
    }

    /**
     * 两个时间之差（结束减开始），按单位取整；无法解析时为0
     */
    public static long dateDiff(String begin, String end, int unit) {
        Date d1 = parseDate(begin);
        Date d2 = parseDate(end);
        if (d1 == null || d2 == null) {
            return 0;
        }
        long millis = d2.getTime() - d1.getTime();
        if (unit == DATE_DAY) {
            // Division on a fixed 24-hour day truncates toward zero: a 36-hour gap gives 1 day,
            // and -36 hours gives -1.
            return millis / (24L * 60 * 60 * 1000);
        } else if (unit == DATE_MIN) {
            return millis / (60L * 1000);
        }
        // Any unit other than DATE_DAY or DATE_MIN yields whole seconds.
        return millis / 1000;
    }

    /**
     * 把时长转为“X天X小时X分钟”
     *
     * @param value 时长
     * @param unit  时长的单位，如 DATE_MIN、DATE_DAY
     */
    public static String getFormartTime(long value, int unit) {
        long minutes;
        if (unit == DATE_DAY) {
            minutes = value * 24 * 60;
        } else if (unit == DATE_MIN) {
            minutes = value;
        } else {
            // Any other unit is taken as seconds and truncated to whole minutes.
            minutes = value / 60;
        }
        // Negative durations are shown as "0分钟".
        if (minutes < 0) {
            minutes = 0;
        }
        long days = minutes / (24 * 60);
        long hours = (minutes % (24 * 60)) / 60;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Zero-valued parts are skipped, e.g. 1500 minutes gives 1 day, 1 hour and 0 minutes and
        // so "1天1小时"; when every part is zero the minutes are still written, giving "0分钟".
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 友好的时间显示：刚刚、N分钟前、N小时前、昨天、N天前，更早显示日期
     */
    public static String friendly_time(String time) {
        Date date = parseDate(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // A time in the future gives a negative difference and so also shows as "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        // Minutes are tested before calendar days, so a time 20 minutes ago just past midnight
        // still shows "20分钟前".
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        int days = daysBetween(date, new Date());
        if (days == 0) {
            // On the same calendar day and at least an hour ago, hours are truncated, so 5 hours
            // 50 minutes shows "5小时前".
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // A time two hours ago that falls before midnight already counts as yesterday.
        if (days == 1) {
            return "昨天";
        }
        // Days 2 through 10 show as a count; anything older shows the plain date.
        if (days <= 10) {
            return days + "天前";
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 两个时间相隔的自然天数
     */
    static int daysBetween(Date from, Date to) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(from);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(to);
        // Both sides are moved to midnight so only the calendar day counts.
        clearTime(c1);
        clearTime(c2);
        // Rounding absorbs a day of 23 or 25 hours around daylight saving changes, which would
        // otherwise truncate to the wrong count; a from later than to gives a negative result.
        return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 时间文本的日期部分 yyyy-MM-dd
     */
    public static String getDateStringForDateTime(String dateTime) {
        Date date = parseDate(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 时间文本的时分部分 HH:mm
     */
    public static String getTimeHHmm(String dateTime) {
        Date date = parseDate(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        return format(date, "HH:mm");
    }

    /**
     * 金额显示，保留两位小数
     */
    public static String getMoneyDisplay(double money) {
        // String.valueOf gives the shortest decimal text of the double, so BigDecimal sees 2.345
        // rather than its binary expansion. DecimalFormat then rounds half-even, giving "2.34",
        // while 2.355 gives "2.36".
        return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(money)));
    }

    /**
     * 浮点数相加（按十进制计算，避免 0.1+0.2 之类的误差）
     */
    public static float floatNumberAdd(float a, float b) {
        // Float.toString gives the short decimal form, e.g. 0.1f becomes "0.1", so the sum is
        // exact in decimal before floatValue picks the nearest float.
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    /**
     * 距离显示：不足1000米显示米，否则显示公里（一位小数）
     *
     * @param distance 距离（米）
     */
    public static String getDistanceShow(double distance) {
        if (distance < 1000) {
            // Rounds to whole meters after the test, so 999.6 shows as "1000m".
            return Math.round(distance) + "m";
        }
        // Shows one decimal place, e.g. 1560 becomes "1.6km".
        return new DecimalFormat("0.0").format(distance / 1000) + "km";
    }

    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 数字转中文，如 1 -> 一，12 -> 十二，25 -> 二十五；0到99以外的数原样返回
     */
    public static String getChineseNum(int num) {
        if (num < 0 || num > 99) {
            return String.valueOf(num);
        }
        if (num < 10) {
            return CHINESE_DIGITS[num];
        }
        int tens = num / 10;
        int ones = num % 10;
        // A tens digit of 1 is left out, so 10 gives "十" and 12 gives "十二", while 20 gives "二十".
        String s = (tens == 1 ? "" : CHINESE_DIGITS[tens]) + "十";
        // A zero ones digit adds nothing, so 20 ends at "十".
        if (ones > 0) {
            s += CHINESE_DIGITS[ones];
        }
        return s;
    }

    /**
     * 用分隔符连接列表
     */
    public static String arrayToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string; null elements are appended as the text "null".
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 把列表里的字符串直接连起来
     */
    public static String getString(List<String> list) {
        return arrayToString(list, "");
    }

    /**
     * 去掉HTML标签，得到纯文本
     */
    public static String getTextForHtml(String html) {
        if (html == null) {
            return "";
        }
        // The first pass removes script and style blocks with their contents, ignoring case and
        // across line breaks, and \1 makes the closing tag match the opening one. The second pass
        // removes every remaining tag but keeps the text between tags.
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("<[^>]*>", "");
        // &amp; is decoded last, so text such as "&amp;lt;" becomes "&lt;" and is not decoded a
        // second time into "<".
        text = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.trim();
    }
}
