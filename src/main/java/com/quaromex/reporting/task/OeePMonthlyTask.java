/*
 * Builds a Flink pipeline that adds academic beat into monthly report rows. process groups the
 * stream by monthly key hash and merges each group over 180 seconds with ReducePFunction. It then
 * gathers the merged records of each 180-second all-window into one list for SinkToMySql. The sink
 * reads matching rows in one query, inserts new monthly hashes, and adds beat into existing rows
 * before batch-updating them.
 */
package com.quaromex.reporting.task;

import com.quaromex.reporting.commons.utils.JooqDsl;
import com.quaromex.reporting.map.ReducePFunction;
import com.quaromex.reporting.model.OeeWideModel;
import com.quaromex.reporting.model.po.Tables;
import com.quaromex.reporting.model.po.tables.records.TInfOeePMonthlyReportRecord;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.flink.shaded.guava18.com.google.common.collect.Lists;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.apache.flink.streaming.api.functions.windowing.AllWindowFunction;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.util.Collector;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 该类功能废弃
 */
@Deprecated
public class OeePMonthlyTask {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Copies the window's contents into a list so one sink call sees the whole window.
     */
    private static class MyAllWindowFunction implements AllWindowFunction<OeeWideModel, List<OeeWideModel>, TimeWindow> {
        @Override
        public void apply(TimeWindow window, Iterable<OeeWideModel> values, Collector<List<OeeWideModel>> out) throws Exception {
            List<OeeWideModel> oeeWideModels = Lists.newArrayList(values);
            out.collect(oeeWideModels);
        }
    }

    private static class SinkToMySql implements SinkFunction<List<OeeWideModel>> {

        private static final Logger LOGGER = LogManager.getLogger();

        private static final long serialVersionUID = -2338103583432775032L;
        /**
         * Static and outside the sink's serialized state. It creates the row for a monthly hash
         * not yet stored, tagged with its year-month.
         */
        private static final Function<OeeWideModel, TInfOeePMonthlyReportRecord> MSG_TO_RECORD
                = (message) -> {
            TInfOeePMonthlyReportRecord record = new TInfOeePMonthlyReportRecord();
            record.setKeyHash(message.getMonthlyKeyHash());
            record.setFactoryId(message.getFactoryId());
            record.setWorkshopId(message.getWorkshopId());
            record.setProductionLineId(message.getProductionLineId());
            record.setDeviceGroupId(message.getDeviceGroupId());
            record.setDeviceId(message.getDeviceId());
            record.setTenantId(message.getTenantId());
            record.setTYearMonth(message.getYearMonth());
            record.setWorkCenterId(message.getWorkCenterId());
            record.setAcademicBeatLong(message.getAcademicBeatLong());
            return record;
        };

        @Override
        public void invoke(List<OeeWideModel> value, Context context) throws Exception {
            LOGGER.info("Sinking started.");
            // One IN query over all monthly hashes of the batch loads the rows already stored.
            List<String> keyHashes = value.stream().map(OeeWideModel::getMonthlyKeyHash).collect(Collectors.toList());
            // intoMap indexes the rows by KEY_HASH; jOOQ throws if two fetched rows share a hash.
            Map<String, TInfOeePMonthlyReportRecord> existingResultMap =
                    JooqDsl.DSL.selectFrom(Tables.T_INF_OEE_P_MONTHLY_REPORT).where(Tables.T_INF_OEE_P_MONTHLY_REPORT.KEY_HASH.in(keyHashes))
                            .fetch().intoMap(Tables.T_INF_OEE_P_MONTHLY_REPORT.KEY_HASH);
            // partitioningBy always returns both keys, so an all-new or all-known batch gives an
            // empty list on the other side rather than null.
            Map<Boolean, List<OeeWideModel>> partitionedResults = value.stream().collect(Collectors.partitioningBy(message -> existingResultMap.containsKey(message.getMonthlyKeyHash())));
            List<OeeWideModel> resultsToInsert = partitionedResults.get(Boolean.FALSE);
            List<OeeWideModel> resultsToUpdate = partitionedResults.get(Boolean.TRUE);

            if (!resultsToInsert.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    String log = "Inserting" + System.lineSeparator() + resultsToInsert;
                    LOGGER.info(log);
                }
                List<TInfOeePMonthlyReportRecord> recordsToInsert = resultsToInsert.stream().map(MSG_TO_RECORD).collect(Collectors.toList());
                JooqDsl.DSL.batchInsert(recordsToInsert).execute();
            }

            if (!resultsToUpdate.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    String log = "Updating" + System.lineSeparator() + resultsToUpdate;
                    LOGGER.info(log);
                }
                // Each known hash adds its beat to the stored value, with null read as 0: stored
                // 300 and incoming 45 give 345. An int sum above Integer.MAX_VALUE wraps.
                resultsToUpdate.forEach(message -> {
                    TInfOeePMonthlyReportRecord record = existingResultMap.get(message.getMonthlyKeyHash());
                    Integer academicBeatLong = Optional.ofNullable(message.getAcademicBeatLong()).orElse(0);
                    record.setAcademicBeatLong(Optional.ofNullable(record.getAcademicBeatLong()).orElse(0) + academicBeatLong);
                });
                // All fetched records are written; each belongs to a hash in this batch and was
                // changed above.
                JooqDsl.DSL.batchUpdate(existingResultMap.values()).execute();
            }
            LOGGER.info("Sinking finished.");
        }
    }

    public static void process(DataStream<OeeWideModel> oeeWideModelStream) {
        try {
            Time t = Time.seconds(180L);

            // Declaring the chain runs nothing until the environment is executed. The keyed reduce
            // leaves a few merged records per window, and the non-parallel all-window joins them
            // into one list.
            oeeWideModelStream
                    .keyBy(OeeWideModel::getMonthlyKeyHash)
                    .timeWindow(t)
                    .reduce(new ReducePFunction())
                    .timeWindowAll(t)
                    .apply(new MyAllWindowFunction())
                    .addSink(new SinkToMySql());
        } catch (Exception e) {
            // The try block can throw only unchecked exceptions, so this rethrow needs no throws
            // clause; the message is logged at info level first.
            LOGGER.info(e.getMessage());
            throw e;
        }
    }
}
