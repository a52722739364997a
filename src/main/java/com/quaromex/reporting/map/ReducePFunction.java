/*
 * Merges two records of the same key by summing both actual run time and academicBeatLong, after
 * replacing nulls and negative values with zero. All other fields come from a fresh OeeWideModel
 * built from the first record.
 */
package com.quaromex.reporting.map;

import com.quaromex.reporting.model.OeeWideModel;

import java.math.BigDecimal;
import java.util.Optional;

import org.apache.flink.api.common.functions.ReduceFunction;

public class ReducePFunction implements ReduceFunction<OeeWideModel> {


    @Override
    public OeeWideModel reduce(OeeWideModel value1, OeeWideModel value2) throws Exception {
        OeeWideModel oeeWideModel = new OeeWideModel(value1);
        BigDecimal actualRunTimeLong1 = Optional.ofNullable(value1.getActualRunTimeLong()).orElse(BigDecimal.ZERO);
        BigDecimal actualRunTimeLong2 = Optional.ofNullable(value2.getActualRunTimeLong()).orElse(BigDecimal.ZERO);
        // Negative values are clamped to zero rather than subtracted, so inputs 30 and -5 give 30,
        // where ReduceAFunction would give 25.
        if (actualRunTimeLong1.compareTo(BigDecimal.ZERO) == -1) {
            actualRunTimeLong1 = BigDecimal.ZERO;
        }
        if (actualRunTimeLong2.compareTo(BigDecimal.ZERO) == -1) {
            actualRunTimeLong2 = BigDecimal.ZERO;
        }
        BigDecimal actualTotalLong = actualRunTimeLong1.add(actualRunTimeLong2);

        Integer academicBeatLong1 = Optional.ofNullable(value1.getAcademicBeatLong()).orElse(0);
        Integer academicBeatLong2 = Optional.ofNullable(value2.getAcademicBeatLong()).orElse(0);
        if (academicBeatLong1 < 0) {
            academicBeatLong1 = 0;
        }
        if (academicBeatLong2 < 0) {
            academicBeatLong2 = 0;
        }
        // Unboxed int addition, e.g. 60 and null give 60 + 0 = 60. A total beyond
        // Integer.MAX_VALUE wraps around.
        Integer academicBeatLong = academicBeatLong1 + academicBeatLong2;
        oeeWideModel.setActualRunTimeLong(actualTotalLong);
        oeeWideModel.setAcademicBeatLong(academicBeatLong);
        return oeeWideModel;
    }
}
