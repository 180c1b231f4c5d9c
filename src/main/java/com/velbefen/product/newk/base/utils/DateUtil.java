/*
 * Turns date text from the server into display strings in Chinese: formatted dates, relative day
 * labels and ages. Every method parses through StringUtils.parseDate and formats through
 * StringUtils.format. Text that does not parse is returned unchanged, with null becoming "",
 * except in getAge, which returns 0.
 */
package com.velbefen.product.newk.base.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期显示
 */
public class DateUtil {

    /**
     * 中文日期
     *
     * @param dateTime 时间文本
     * @param showYear 是否显示年份
     */
    public static String getFormatDateZH(String dateTime, boolean showYear) {
        return getFormatDateZH(dateTime, showYear, false);
    }

    /**
     * 中文日期，如 2019年3月5日 14:30
     *
     * @param dateTime 时间文本
     * @param showYear 是否显示年份
     * @param showTime 是否显示时分
     */
    public static String getFormatDateZH(String dateTime, boolean showYear, boolean showTime) {
        Date date = StringUtils.parseDate(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        // Pattern pieces are added by flag, e.g. showYear false and showTime true give "M月d日
        // HH:mm"; M and d are written without a leading zero.
        String pattern = (showYear ? "yyyy年" : "") + "M月d日" + (showTime ? " HH:mm" : "");
        return StringUtils.format(date, pattern);
    }

    /**
     * 友好的时间显示，同 StringUtils.friendly_time
     */
    public static String friendlyTime(String dateTime) {
        return StringUtils.friendly_time(dateTime);
    }

    /**
     * 友好的日期显示：今天、昨天，今年内显示 MM-dd，更早显示 yyyy-MM-dd
     */
    public static String friendlyDate(String dateTime) {
        Date date = StringUtils.parseDate(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        Date now = new Date();
        // Counts calendar days, so a time late yesterday gives 1 even if it was under 24 hours
        // ago; a future date gives a negative count and falls through to the date formats.
        int days = StringUtils.daysBetween(date, now);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        if (c.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            return StringUtils.format(date, "MM-dd");
        }
        return StringUtils.format(date, "yyyy-MM-dd");
    }

    /**
     * 按生日计算周岁，无法解析时为0
     */
    public static int getAge(String birthDay) {
        Date birth = StringUtils.parseDate(birthDay);
        if (birth == null) {
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Subtracts one year when this year's birthday has not come yet, comparing the month first
        // and then the day of month.
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative age, which is clamped to 0.
        return Math.max(age, 0);
    }
}
