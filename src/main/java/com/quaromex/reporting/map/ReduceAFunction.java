/*
 * Merges two records of the same key by summing their actual run time, with null counted as zero.
 * All other fields come from the first record, e.g. 12.5 and null give 12.5.
 */
package com.quaromex.reporting.map;

import com.quaromex.reporting.model.OeeWideModel;

import java.math.BigDecimal;
import java.util.Optional;

import org.apache.flink.api.common.functions.ReduceFunction;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReduceAFunction implements ReduceFunction<OeeWideModel> {

    private static final Logger LOGGER = LogManager.getLogger();

    @Override
    public OeeWideModel reduce(OeeWideModel value1, OeeWideModel value2) throws Exception {
        // The copy constructor recomputes day, week, month, hour and every key hash from value1's
        // base fields instead of copying them, and value1 itself is left unchanged.
        OeeWideModel oeeWideModel = new OeeWideModel(value1);
        BigDecimal actualRunTimeLong1 = Optional.ofNullable(value1.getActualRunTimeLong()).orElse(BigDecimal.ZERO);
        BigDecimal actualRunTimeLong2 = Optional.ofNullable(value2.getActualRunTimeLong()).orElse(BigDecimal.ZERO);
        BigDecimal actualTotalLong = actualRunTimeLong1.add(actualRunTimeLong2);
        oeeWideModel.setActualRunTimeLong(actualTotalLong);
        return oeeWideModel;
    }


}
