/*
 * Converts epoch-millisecond timestamps to local date-times in the system default zone. It also
 * packs dates into decimal integers used as report periods: yyyyMM, ISO yyyyww and yyyyMMddHH.
 */
package com.quaromex.reporting.commons.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.IsoFields;

/**
 * 日期工具, 时间均为毫秒时间戳, 使用本机时区
 */
public class DateUtil {

    /**
     * A null time fails with a NullPointerException when it is unboxed.
     */
    public static LocalDateTime timeLong2LocalDateTime(Long time) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
    }

    public static LocalDate timeLong2LocalDate(Long time) {
        return timeLong2LocalDateTime(time).toLocalDate();
    }

    /**
     * yyyyMM
     */
    public static Integer getYearMonth(LocalDate date) {
        return date.getYear() * 100 + date.getMonthValue();
    }

    /**
     * yyyyww, ISO 周及其所属年
     */
    public static Integer getYearWeek(LocalDate date) {
        // Uses the ISO week-based year, so a day early in January can carry the previous year
        // together with week 52 or 53.
        return date.get(IsoFields.WEEK_BASED_YEAR) * 100 + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /**
     * yyyyMMddHH
     */
    public static Integer getYearMonthDayHour(LocalDateTime dateTime) {
        return (getYearMonth(dateTime.toLocalDate()) * 100 + dateTime.getDayOfMonth()) * 100 + dateTime.getHour();
    }
}
