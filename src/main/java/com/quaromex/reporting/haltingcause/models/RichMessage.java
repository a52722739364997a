/*
 * Holds one halting-cause event: nine ids, a start time in epoch milliseconds, a count, a duration
 * in seconds and a decrease flag. The calendar getters derive the local day, ISO week and month
 * from startTime through DateUtil. Each key-hash getter joins the ids with one of those periods
 * into an MD5 hex string that names one report row.
 */
package com.quaromex.reporting.haltingcause.models;

import com.quaromex.reporting.commons.utils.DateUtil;

import java.time.LocalDate;
import java.util.Arrays;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * One halting-cause event as the tasks read it. A decrease takes count and seconds back.
 */
public class RichMessage {

  /**
   * These nine ids, together with a period, form every report key; a null id still takes part,
   * written as null.
   */
  private Long tenantId;
  private Long factoryId;
  private Long workshopId;
  private Long productionLineId;
  private Long deviceGroupId;
  private Long deviceId;
  private Long causeGroupId;
  private Long causeId;
  private Long shiftId;
  /**
   * Start of the halt, epoch milliseconds.
   */
  private Long startTime;
  /**
   * After reduction, count and seconds are magnitudes and decrease carries their direction.
   */
  private int count;
  private long seconds;
  private boolean decrease;

  /**
   * Needs startTime, because a null one fails on unboxing. The day follows the system default
   * zone, so the same instant can map to another day on a host in another zone.
   */
  public LocalDate getDate() {
    return DateUtil.timeLong2LocalDate(startTime);
  }

  public Integer getYearWeek() {
    return DateUtil.getYearWeek(getDate());
  }

  public Integer getYearMonth() {
    return DateUtil.getYearMonth(getDate());
  }

  public String getDailyKeyHash() {
    return keyHash("halting-cause-daily", getDate());
  }

  public String getWeeklyKeyHash() {
    return keyHash("halting-cause-weekly", getYearWeek());
  }

  public String getMonthlyKeyHash() {
    return keyHash("halting-cause-monthly", getYearMonth());
  }

  /**
   * List.toString separates the ids with commas in a fixed order, so adjacent ids cannot run
   * together: device group 2 with device 11 and group 21 with device 1 give different strings. A
   * weekly yyyyww and a monthly yyyyMM can be the same number, so the prefix keeps those keys
   * apart.
   */
  private String keyHash(String prefix, Object period) {
    return DigestUtils.md5Hex(prefix + Arrays.asList(tenantId, factoryId, workshopId, productionLineId,
        deviceGroupId, deviceId, causeGroupId, causeId, shiftId, period));
  }

  public Long getTenantId() {
    return tenantId;
  }

  public void setTenantId(Long tenantId) {
    this.tenantId = tenantId;
  }

  public Long getFactoryId() {
    return factoryId;
  }

  public void setFactoryId(Long factoryId) {
    this.factoryId = factoryId;
  }

  public Long getWorkshopId() {
    return workshopId;
  }

  public void setWorkshopId(Long workshopId) {
    this.workshopId = workshopId;
  }

  public Long getProductionLineId() {
    return productionLineId;
  }

  public void setProductionLineId(Long productionLineId) {
    this.productionLineId = productionLineId;
  }

  public Long getDeviceGroupId() {
    return deviceGroupId;
  }

  public void setDeviceGroupId(Long deviceGroupId) {
    this.deviceGroupId = deviceGroupId;
  }

  public Long getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(Long deviceId) {
    this.deviceId = deviceId;
  }

  public Long getCauseGroupId() {
    return causeGroupId;
  }

  public void setCauseGroupId(Long causeGroupId) {
    this.causeGroupId = causeGroupId;
  }

  public Long getCauseId() {
    return causeId;
  }

  public void setCauseId(Long causeId) {
    this.causeId = causeId;
  }

  public Long getShiftId() {
    return shiftId;
  }

  public void setShiftId(Long shiftId) {
    this.shiftId = shiftId;
  }

  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public long getSeconds() {
    return seconds;
  }

  public void setSeconds(long seconds) {
    this.seconds = seconds;
  }

  public boolean getDecrease() {
    return decrease;
  }

  public void setDecrease(boolean decrease) {
    this.decrease = decrease;
  }

  @Override
  public String toString() {
    // Shows only device, cause, shift, date and the amounts; it calls getDate, so it too needs
    // startTime.
    return "RichMessage(deviceId=" + deviceId + ", causeId=" + causeId + ", shiftId=" + shiftId
        + ", date=" + getDate() + ", count=" + count + ", seconds=" + seconds
        + ", decrease=" + decrease + ")";
  }
}
