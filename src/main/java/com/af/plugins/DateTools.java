/*
 * Helpers for dates held as text. nextMonth and compareDate parse only the day through day, while
 * getDelayDate requires a full yyyy-MM-dd HH:mm:ss value and returns the same format; getNow2
 * delegates to CcbPay.
 */
package com.af.plugins;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import pay.CcbPay;

/**
 * 日期工具，按天比较的方法只取日期的 yyyy-MM-dd 部分
 */
public class DateTools {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static String getNow2() {
        return CcbPay.getNow2();
    }

    /**
     * n 个月之后的日期，yyyy-MM-dd
     */
    public static String nextMonth(String date, String n) {
        // plusMonths clamps to the month's last day, so 2024-01-31 plus 1 gives 2024-02-29.
        return day(date).plusMonths(Long.parseLong(n)).toString();
    }

    /**
     * 按天比较，第一个日期不早于第二个日期时为 true
     */
    public static boolean compareDate(String a, String b) {
        // Equal days give true, for example 2024-03-01 23:00 against 2024-03-01 08:00.
        return !day(a).isBefore(day(b));
    }

    /**
     * 获得特定日期之后的日期，yyyy-MM-dd HH:mm:ss
     */
    public static String getDelayDate(String date, String type, String n) {
        LocalDateTime time = LocalDateTime.parse(date, DATE_TIME);
        long amount = Long.parseLong(n);
        // Matching ignores case, so "month" works like MONTH.
        switch (type.toUpperCase()) {
            case "YEAR":
                return DATE_TIME.format(time.plusYears(amount));
            case "MONTH":
                return DATE_TIME.format(time.plusMonths(amount));
            case "DAY":
                return DATE_TIME.format(time.plusDays(amount));
            default:
                throw new RuntimeException("不支持的日期类型！可选值(YEAR,MONTH,DAY)");
        }
    }

    private static LocalDate day(String date) {
        // Text shorter than ten characters throws StringIndexOutOfBoundsException; any time part
        // after the date is dropped.
        return LocalDate.parse(date.substring(0, 10));
    }
}
