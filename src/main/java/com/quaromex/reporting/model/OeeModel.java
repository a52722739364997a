/*
 * Holds one OEE input record as read from Kafka JSON. It carries tenant, factory, workshop, line,
 * work center, device group and device ids, usage and shift timestamps, run and plan durations,
 * the academic beat length and a shift id. Every field is a nullable wrapper, so absent JSON
 * fields stay null, and the reduce functions substitute zero for the fields they sum. The public
 * no-arg constructor and setters let Jackson fill it in. The copy constructor lets OeeWideModel
 * and the reduce functions start from an existing record.
 */
package com.quaromex.reporting.model;

import java.math.BigDecimal;

public class OeeModel {
    /**
     * 用户id
     */
    private Long tenantId;
    /**
     * 工厂id
     */
    private Long factoryId;
    /**
     * 车间id
     */
    private Long workshopId;
    /**
     * 产线id
     */
    private Long productionLineId;
    /**
     * 设备id
     */
    private Long workCenterId;
    /**
     * 设备组id
     */
    private Long deviceGroupId;
    /**
     * 资产id
     */
    private Long deviceId;

    /**
     * 使用时间
     */
    private Long usingDate;
    /**
     * 生产时间(除以1000变成秒)
     */
    private Long time;

    /**
     * 班次开始时间
     */
    private Long shiftStartTime;
    /**
     * 班次结束时间
     */
    private Long shiftEndTime;

    /**
     * 实际运行时间
     */
    private BigDecimal actualRunTimeLong;

    /**
     * 计划运行时间(分钟)
     */
    private Integer planRunTimeLong;

    /**
     * 班次计划运行时间
     */
    private Integer planShiftRunTimeLong;

    /**
     * 理论节拍时长
     */
    private Integer academicBeatLong;

    /**
     * 每小时计划运行时间(分钟)
     */
    private Integer planRunTimeLongOnHour;
    /**
     * 班次id
     */
    private Long shiftId;

    /**
     * Copies all seventeen fields one by one. BigDecimal and the wrapper types are immutable, so
     * the copy shares no mutable state with model. Any new field must be added here too, or every
     * copy made by OeeWideModel and the reduce functions leaves it null. A null model throws
     * NullPointerException.
     */
    public OeeModel(OeeModel model) {
        this.tenantId = model.tenantId;
        this.factoryId = model.factoryId;
        this.workshopId = model.workshopId;
        this.productionLineId = model.productionLineId;
        this.deviceGroupId = model.deviceGroupId;
        this.deviceId = model.deviceId;
        this.usingDate = model.usingDate;
        this.time = model.time;
        this.workCenterId = model.workCenterId;
        this.actualRunTimeLong = model.actualRunTimeLong;
        this.planRunTimeLong = model.planRunTimeLong;
        this.academicBeatLong = model.academicBeatLong;
        this.planRunTimeLongOnHour = model.planRunTimeLongOnHour;
        this.shiftStartTime = model.shiftStartTime;
        this.shiftEndTime = model.shiftEndTime;
        this.shiftId = model.shiftId;
        this.planShiftRunTimeLong = model.planShiftRunTimeLong;
    }

    public Long getTenantId() {
        return this.tenantId;
    }

    public Long getFactoryId() {
        return this.factoryId;
    }

    public Long getWorkshopId() {
        return this.workshopId;
    }

    public Long getProductionLineId() {
        return this.productionLineId;
    }

    public Long getWorkCenterId() {
        return this.workCenterId;
    }

    public Long getDeviceGroupId() {
        return this.deviceGroupId;
    }

    public Long getDeviceId() {
        return this.deviceId;
    }

    /**
     * usingDate feeds OeeWideModel's hour value. When shiftStartTime is null, it also decides the
     * day, week and month.
     */
    public Long getUsingDate() {
        return this.usingDate;
    }

    public Long getTime() {
        return this.time;
    }

    /**
     * When shiftStartTime is present, it decides which day, week and month OeeWideModel assigns a
     * record to, whatever date usingDate falls on.
     */
    public Long getShiftStartTime() {
        return this.shiftStartTime;
    }

    public Long getShiftEndTime() {
        return this.shiftEndTime;
    }

    /**
     * actualRunTimeLong is the only BigDecimal measure. Both reduce functions sum it, treating
     * null as zero.
     */
    public BigDecimal getActualRunTimeLong() {
        return this.actualRunTimeLong;
    }

    public Integer getPlanRunTimeLong() {
        return this.planRunTimeLong;
    }

    public Integer getPlanShiftRunTimeLong() {
        return this.planShiftRunTimeLong;
    }

    /**
     * Only ReducePFunction sums academicBeatLong, treating null and negative values as zero.
     */
    public Integer getAcademicBeatLong() {
        return this.academicBeatLong;
    }

    public Integer getPlanRunTimeLongOnHour() {
        return this.planRunTimeLongOnHour;
    }

    /**
     * shiftId is part of OeeWideModel's shift-level key, so records that differ only in shift id
     * fall into different shift groups.
     */
    public Long getShiftId() {
        return this.shiftId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setFactoryId(Long factoryId) {
        this.factoryId = factoryId;
    }

    public void setWorkshopId(Long workshopId) {
        this.workshopId = workshopId;
    }

    public void setProductionLineId(Long productionLineId) {
        this.productionLineId = productionLineId;
    }

    public void setWorkCenterId(Long workCenterId) {
        this.workCenterId = workCenterId;
    }

    public void setDeviceGroupId(Long deviceGroupId) {
        this.deviceGroupId = deviceGroupId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setUsingDate(Long usingDate) {
        this.usingDate = usingDate;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setShiftStartTime(Long shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public void setShiftEndTime(Long shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public void setActualRunTimeLong(BigDecimal actualRunTimeLong) {
        this.actualRunTimeLong = actualRunTimeLong;
    }

    public void setPlanRunTimeLong(Integer planRunTimeLong) {
        this.planRunTimeLong = planRunTimeLong;
    }

    public void setPlanShiftRunTimeLong(Integer planShiftRunTimeLong) {
        this.planShiftRunTimeLong = planShiftRunTimeLong;
    }

    public void setAcademicBeatLong(Integer academicBeatLong) {
        this.academicBeatLong = academicBeatLong;
    }

    public void setPlanRunTimeLongOnHour(Integer planRunTimeLongOnHour) {
        this.planRunTimeLongOnHour = planRunTimeLongOnHour;
    }

    public void setShiftId(Long shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * Jackson uses this to create the object before calling the setters. It leaves every field
     * null.
     */
    public OeeModel() {
    }

    @Override
    public String toString() {
        // Lists all seventeen fields through the getters. The print sink in OeeApplication shows
        // this text for each record.
        return "OeeModel(tenantId=" + this.getTenantId() + ", factoryId=" + this.getFactoryId() + ", workshopId=" + this.getWorkshopId() + ", productionLineId=" + this.getProductionLineId() + ", workCenterId=" + this.getWorkCenterId() + ", deviceGroupId=" + this.getDeviceGroupId() + ", deviceId=" + this.getDeviceId() + ", usingDate=" + this.getUsingDate() + ", time=" + this.getTime() + ", shiftStartTime=" + this.getShiftStartTime() + ", shiftEndTime=" + this.getShiftEndTime() + ", actualRunTimeLong=" + this.getActualRunTimeLong() + ", planRunTimeLong=" + this.getPlanRunTimeLong() + ", planShiftRunTimeLong=" + this.getPlanShiftRunTimeLong() + ", academicBeatLong=" + this.getAcademicBeatLong() + ", planRunTimeLongOnHour=" + this.getPlanRunTimeLongOnHour() + ", shiftId=" + this.getShiftId() + ")";
    }
}
