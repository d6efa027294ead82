/*
 * Date helpers that compute Date objects and "yyyy-MM-dd" strings relative to the current moment,
 * or to a given date, by shifting the default Calendar with add or set. getBeginDate and
 * getDefDate read the shared static settings PubVarDefine.psDate and PubVarDefine.psDateDef to
 * pick a default range, so their results follow whatever those fields hold at call time. The
 * static helpers shift a date by any Calendar field, format it in a chosen time zone, or parse a
 * string in GMT. Each method creates its own Calendar or SimpleDateFormat, and the class has no
 * fields, so nothing carries over between calls.
 */
package com.bravafen.yatapp.utils;

import com.bravafen.yatapp.PubVarDefine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUntils {
    /**
     * Current date and time, with the time of day kept rather than cut back to midnight.
     */
    public Date getEndDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public Date getBeginDate() {
        Calendar calendar = Calendar.getInstance();
        // Only a psDate of 1 moves the result back one calendar month; any other value returns the
        // current moment unchanged.
        switch (PubVarDefine.psDate) {
            case 1:
                calendar.add(Calendar.MONTH, -1);
                break;
            default:
                break;
        }
        return calendar.getTime();
    }

    /**
     * Gives one day after the given date with its time of day kept; add rolls into larger fields,
     * so the last day of a month becomes the 1st of the next.
     */
    public Date getEndDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
    // 手动设置日期

    public void seDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(year, month, day);
    }

    public void seDate2(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
    }

    /**
     * 返回前几天或后几天
     *
     * @param Day 当前天-1返回昨天，当前天+1返回明天
     * @return yyyy-MM-dd 格式的日期
     */
    public static String getData(int Day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, Day);// 当前天-1返回昨天，当前天+1返回明天
        return sdf.format(c.getTime());
    }

    /**
     * 返回指定日期按字段加减后的时间
     *
     * @param type  Calendar 字段，如 Calendar.MONTH
     * @param month -6，前6个，+6，后6个
     */
    public static Date getTime(int type, int month, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(type, month);
        return c.getTime();
    }

    /**
     * 按指定格式和时区格式化时间
     *
     * @param format   日期格式
     * @param timeZone 时区
     * @param date     需要格式化的时间
     * @return 格式化后的字符串
     */
    public static String getTime(String format, TimeZone timeZone, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }

    /**
     * 返回几年、月、日前
     *
     * @param type  Calendar 字段
     * @param value 加减的数量
     * @return yyyy-MM-dd 格式的日期
     */
    public static String getData(int type, int value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Calendar c = Calendar.getInstance();
        c.add(type, value);
        return sdf.format(c.getTime());
    }

    /**
     * Returns {start, end} as "yyyy-MM-dd" strings for the preset label in psDateDef; a label
     * matching no case leaves both entries as empty strings, and a null label makes the String
     * switch throw NullPointerException.
     */
    public String[] getDefDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Calendar c = Calendar.getInstance();
        String[] Date = {"", ""};
        switch (PubVarDefine.psDateDef) {
            case "今天":
                Date[0] = sdf.format(c.getTime());
                Date[1] = sdf.format(c.getTime());
                break;
            case "昨天":
                c.add(Calendar.DATE, -1);
                Date[0] = sdf.format(c.getTime());
                Date[1] = sdf.format(c.getTime());
                break;
            case "本周":
                // 退回到本周一（周日算作一周的最后一天，不随区域设置）
                c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                Date[0] = sdf.format(c.getTime());
                // Monday plus six days gives that week's Sunday as the end.
                c.add(Calendar.DATE, 6);
                Date[1] = sdf.format(c.getTime());
                break;
            case "上一周":
                // Stepping back seven days first lands inside last week, and the same Monday
                // arithmetic then finds that week's Monday.
                c.add(Calendar.DATE, -7);
                c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                Date[0] = sdf.format(c.getTime());
                c.add(Calendar.DATE, 6);
                Date[1] = sdf.format(c.getTime());
                break;
            case "本月":
                // Day 1, then one month on and one day back gives the month's last day, e.g. in a
                // 30-day month day 1 becomes day 1 of the next month and then day 30.
                c.set(Calendar.DATE, 1);
                Date[0] = sdf.format(c.getTime());
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                Date[1] = sdf.format(c.getTime());
                break;
            case "上一月":
                // Day 1 minus one day is the previous month's last day, so the end is formatted
                // first and setting day 1 again gives that month's start; swapping the order would
                // yield this month's dates.
                c.set(Calendar.DATE, 1);
                c.add(Calendar.DATE, -1);
                Date[1] = sdf.format(c.getTime());
                c.set(Calendar.DATE, 1);
                Date[0] = sdf.format(c.getTime());
                break;
            case "本年":
                // Same pattern as the month case with DAY_OF_YEAR: the year's first day, then one
                // year on and one day back is the year's last day.
                c.set(Calendar.DAY_OF_YEAR, 1);
                Date[0] = sdf.format(c.getTime());
                c.add(Calendar.YEAR, 1);
                c.add(Calendar.DATE, -1);
                Date[1] = sdf.format(c.getTime());
                break;
            case "去年":
                // Day one of this year minus one day is last year's final day, and setting
                // DAY_OF_YEAR to 1 again moves to that year's first day.
                c.set(Calendar.DAY_OF_YEAR, 1);
                c.add(Calendar.DATE, -1);
                Date[1] = sdf.format(c.getTime());
                c.set(Calendar.DAY_OF_YEAR, 1);
                Date[0] = sdf.format(c.getTime());
                break;
            case "最近7天":
                // The end is formatted before the shift, so the pair spans eight dates counting
                // today and the day seven days back.
                Date[1] = sdf.format(c.getTime());
                c.add(Calendar.DATE, -7);
                Date[0] = sdf.format(c.getTime());
                break;
            case "最近1个月":
                Date[1] = sdf.format(c.getTime());
                // Subtracting months clamps the day, e.g. from the 31st one month back into a
                // 30-day month gives the 30th.
                c.add(Calendar.MONTH, -1);
                Date[0] = sdf.format(c.getTime());
                break;
            case "最近2个月":
                Date[1] = sdf.format(c.getTime());
                c.add(Calendar.MONTH, -2);
                Date[0] = sdf.format(c.getTime());
                break;
            case "最近3个月":
                Date[1] = sdf.format(c.getTime());
                c.add(Calendar.MONTH, -3);
                Date[0] = sdf.format(c.getTime());
                break;
            case "自定义日期":
                Date[0] = sdf.format(c.getTime());
                Date[1] = sdf.format(c.getTime());
                break;
        }
        return Date;
    }

    /**
     * string 转 date
     *
     * @param format   日期格式
     * @param strTimes 需要转换的时间字符串
     * @return 解析失败时返回 null
     */
    public static Date setDateField(String format, String strTimes) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The result is an instant, so "08:00" read with "HH:mm" means 08:00 GMT and shows shifted
        // by the device's offset when formatted in the local zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));    // 按GMT时区解析
        Date date = null;
        try {
            date = sdf.parse(strTimes);
        } catch (ParseException e) {
        }
        return date;
    }
}
