/*
 * Test helpers. millis turns a local date-time string into epoch milliseconds in the system zone,
 * the zone DateUtil reads back with. run executes tasks on a bounded collection in event time, and
 * column and clear read and delete one tenant's rows through the shared jOOQ context.
 */
package com.quaromex.reporting;

import com.quaromex.reporting.commons.utils.JooqDsl;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.function.Consumer;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.streaming.api.TimeCharacteristic;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.jooq.Field;
import org.jooq.Table;

/**
 * Runs tasks on a bounded stream in event time, so that their windows fire at the end of input,
 * and reads and clears the rows of one tenant.
 */
public class TestStreams {

    public static long millis(String localDateTime) {
        return LocalDateTime.parse(localDateTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Every element gets timestamp 0, so all elements fall in the same event-time windows. The end
     * of bounded input advances the watermark to its maximum, which fires those windows before
     * execute returns.
     */
    public static <T> void run(List<T> events, Class<T> type, Consumer<DataStream<T>> tasks) throws Exception {
        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
        env.setParallelism(2);
        env.setStreamTimeCharacteristic(TimeCharacteristic.EventTime);
        tasks.accept(env.fromCollection(events, TypeInformation.of(type))
                .assignTimestampsAndWatermarks(WatermarkStrategy.<T>forMonotonousTimestamps().withTimestampAssigner((e, t) -> 0L)));
        env.execute();
    }

    public static <V> List<V> column(Table<?> table, String column, Class<V> type, long tenantId) {
        Field<V> field = table.field(column, type);
        // Ordered by the column itself, so comparisons do not depend on the order in which the
        // database returns rows.
        return JooqDsl.DSL.select(field).from(table).where(table.field("tenant_id", Long.class).eq(tenantId))
                .orderBy(field).fetch(field);
    }

    public static void clear(long tenantId, Table<?>... tables) {
        for (Table<?> table : tables) {
            JooqDsl.DSL.deleteFrom(table).where(table.field("tenant_id", Long.class).eq(tenantId)).execute();
        }
    }
}
