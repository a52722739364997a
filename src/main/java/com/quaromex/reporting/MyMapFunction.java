/*
 * Turns each incoming OeeModel into an OeeWideModel, whose constructor copies the fields and
 * derives the date parts and grouping keys.
 */
package com.quaromex.reporting;

import com.quaromex.reporting.model.OeeModel;
import com.quaromex.reporting.model.OeeWideModel;

import org.apache.flink.api.common.functions.MapFunction;

/**
 * OEE入口参数装配成宽表
 *
 */
public class MyMapFunction implements MapFunction<OeeModel, OeeWideModel> {
    @Override
    public OeeWideModel map(OeeModel value) throws Exception {
        return new OeeWideModel(value);
    }
}
