/*
 * Extends an OEE input record with the calendar parts and grouping keys that the aggregation tasks
 * need. The constructor copies the base fields and takes the day from the shift start, or from
 * usingDate when that is null. It derives year-month and year-week from that day and the hour from
 * usingDate. It then fixes five MD5 keys, one each for hour, day, week, month and shift. Each key
 * joins a level prefix, the seven ids and that level's time value, so records of one device and
 * period share a key while the levels differ by prefix.
 */
package com.quaromex.reporting.model;

import com.quaromex.reporting.commons.utils.DateUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Optional;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 宽表实体
 */
public class OeeWideModel extends OeeModel {
    /**
     * hour主键
     */
    private Integer hour;
    /**
     * day主键
     */
    private LocalDate day;
    /**
     * yearmonth主键
     */
    private Integer yearMonth;

    private Integer yearWeek;
    /**
     * 日维度,主键合并
     */
    private String dailyKeyHash;
    /**
     * 周维度,主键合并
     */
    private String weeklyKeyHash;
    /**
     * 月维度,主键合并
     */
    private String monthlyKeyHash;
    /**
     * 小时维度,主键合并
     */
    private String hourKeyHash;
    /**
     * 班次维度,主键合并
     */
    private String dailyShiftKeyHash;

    /**
     * 由入口对象构造 OEE 宽表对象并计算各维度主键
     */
    public OeeWideModel(OeeModel model) {
        super(model);
        Long usingDate = model.getUsingDate();
        // Day, week and month follow the shift start when it is known, so a record from a shift
        // that crosses midnight is counted on the day the shift began. The hour still comes from
        // usingDate.
        LocalDate shiftDate =
                DateUtil.timeLong2LocalDate(Optional.ofNullable(model.getShiftStartTime()).orElse(usingDate));

        LocalDateTime localDateTime = DateUtil.timeLong2LocalDateTime(usingDate);
        this.day = shiftDate;
        this.yearMonth = DateUtil.getYearMonth(shiftDate);
        this.yearWeek = DateUtil.getYearWeek(shiftDate);
        this.hour = DateUtil.getYearMonthDayHour(localDateTime);
        // The keys are computed only after day, yearWeek, yearMonth and hour are set, because each
        // getter caches its first result. Computing them earlier would freeze keys built from
        // null.
        this.dailyKeyHash = getDailyKeyHash();
        this.weeklyKeyHash = getWeeklyKeyHash();
        this.monthlyKeyHash = getMonthlyKeyHash();
        this.hourKeyHash = getHourKeyHash();
        this.dailyShiftKeyHash = getDailyShiftKeyHash();
    }

    public String getHourKeyHash() {
        if (this.hourKeyHash == null) {
            // No comma separates the device id from the hour, or the prefix from the tenant id, so
            // those values run together in the string that is hashed.
            String key = "oee-hour" +
                    this.getTenantId() + "," +
                    this.getFactoryId() + "," +
                    this.getWorkshopId() + "," +
                    this.getProductionLineId() + "," +
                    this.getWorkCenterId() + "," +
                    this.getDeviceGroupId() + "," +
                    this.getDeviceId() +
                    this.hour;
            // The MD5 hex digest gives a fixed 32-character key whatever the id values. A null id
            // appears as the text null, so such records still group with each other.
            hourKeyHash = DigestUtils.md5Hex(key);
        }
        return this.hourKeyHash;
    }

    /**
     * 获取在Flink中计算使用的hash值
     */
    public String getDailyKeyHash() {
        // Lazy caching: once a key is set, later setter changes to ids or day do not refresh it.
        // Calling setDailyKeyHash(null) forces recomputation on the next call.
        if (this.dailyKeyHash == null) {
            String key = "oee-daily" +
                    this.getTenantId() + "," +
                    this.getFactoryId() + "," +
                    this.getWorkshopId() + "," +
                    this.getProductionLineId() + "," +
                    this.getWorkCenterId() + "," +
                    this.getDeviceGroupId() + "," +
                    this.getDeviceId() +
                    this.day;
            dailyKeyHash = DigestUtils.md5Hex(key);
        }
        return this.dailyKeyHash;
    }

    /**
     * 获取在Flink中周维度计算使用的hash值
     */
    public String getWeeklyKeyHash() {
        if (this.weeklyKeyHash == null) {
            String key = "oee-weekly" +
                    this.getTenantId() + "," +
                    this.getFactoryId() + "," +
                    this.getWorkshopId() + "," +
                    this.getProductionLineId() + "," +
                    this.getWorkCenterId() + "," +
                    this.getDeviceGroupId() + "," +
                    this.getDeviceId() +
                    this.yearWeek;
            weeklyKeyHash = DigestUtils.md5Hex(key);
        }
        return this.weeklyKeyHash;
    }

    /**
     * 获取在Flink中月维度计算使用的hash值
     */
    public String getMonthlyKeyHash() {
        if (this.monthlyKeyHash == null) {
            // Uses the same ids as the other keys, with yearMonth last. Only the prefix and this
            // time value separate monthly groups from weekly ones.
            String key = "oee-monthly" +
                    this.getTenantId() + "," +
                    this.getFactoryId() + "," +
                    this.getWorkshopId() + "," +
                    this.getProductionLineId() + "," +
                    this.getWorkCenterId() + "," +
                    this.getDeviceGroupId() + "," +
                    this.getDeviceId() +
                    this.yearMonth;
            monthlyKeyHash = DigestUtils.md5Hex(key);
        }
        return this.monthlyKeyHash;
    }

    /**
     * 获取在Flink中班次维度计算使用的hash值
     */
    public String getDailyShiftKeyHash() {
        if (this.dailyShiftKeyHash == null) {
            // The shift key is the daily key's fields plus shiftId, so one device on one day
            // splits into one group per shift.
            String key = "oee-daily-shift" +
                    this.getTenantId() + "," +
                    this.getFactoryId() + "," +
                    this.getWorkshopId() + "," +
                    this.getProductionLineId() + "," +
                    this.getWorkCenterId() + "," +
                    this.getDeviceGroupId() + "," +
                    this.getDeviceId() +
                    this.day +
                    this.getShiftId();
            dailyShiftKeyHash = DigestUtils.md5Hex(key);
        }
        return this.dailyShiftKeyHash;
    }

    public Integer getHour() {
        return this.hour;
    }

    public LocalDate getDay() {
        return this.day;
    }

    public Integer getYearMonth() {
        return this.yearMonth;
    }

    public Integer getYearWeek() {
        return this.yearWeek;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public void setDay(LocalDate day) {
        this.day = day;
    }

    public void setYearMonth(Integer yearMonth) {
        this.yearMonth = yearMonth;
    }

    public void setYearWeek(Integer yearWeek) {
        this.yearWeek = yearWeek;
    }

    public void setDailyKeyHash(String dailyKeyHash) {
        this.dailyKeyHash = dailyKeyHash;
    }

    public void setWeeklyKeyHash(String weeklyKeyHash) {
        this.weeklyKeyHash = weeklyKeyHash;
    }

    public void setMonthlyKeyHash(String monthlyKeyHash) {
        this.monthlyKeyHash = monthlyKeyHash;
    }

    public void setHourKeyHash(String hourKeyHash) {
        this.hourKeyHash = hourKeyHash;
    }

    public void setDailyShiftKeyHash(String dailyShiftKeyHash) {
        this.dailyShiftKeyHash = dailyShiftKeyHash;
    }

    /**
     * Leaves every derived field null. The key getters then hash those null values on their first
     * call.
     */
    public OeeWideModel() {
    }

    @Override
    public String toString() {
        // Goes through the key getters, so any key still null is computed and cached as a side
        // effect.
        return "OeeWideModel(hour=" + this.getHour() + ", day=" + this.getDay() + ", yearMonth=" + this.getYearMonth() + ", yearWeek=" + this.getYearWeek() + ", dailyKeyHash=" + this.getDailyKeyHash() + ", weeklyKeyHash=" + this.getWeeklyKeyHash() + ", monthlyKeyHash=" + this.getMonthlyKeyHash() + ", hourKeyHash=" + this.getHourKeyHash() + ", dailyShiftKeyHash=" + this.getDailyShiftKeyHash() + ")";
    }
}
