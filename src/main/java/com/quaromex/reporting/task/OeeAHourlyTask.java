/*
 * Sums OEE wide-model events per hour key and upserts them into the hourly report table. The
 * stream is keyed by the hour key hash and reduced with ReduceAFunction in 180-second tumbling
 * windows. A non-parallel all-window of the same size gathers the reduced results into one list.
 * SinkToMySql fetches the stored rows for those keys with one query. It batch-inserts rows for new
 * keys and, for stored keys, adds the incoming actual run time to the stored value.
 */
package com.quaromex.reporting.task;

import com.quaromex.reporting.commons.utils.JooqDsl;
import com.quaromex.reporting.map.ReduceAFunction;
import com.quaromex.reporting.model.OeeWideModel;
import com.quaromex.reporting.model.po.tables.TInfOeeAHourlyReport;
import com.quaromex.reporting.model.po.tables.records.TInfOeeAHourlyReportRecord;

import java.math.BigDecimal;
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
 * OEE A 时报表处理任务
 *
 */
public class OeeAHourlyTask {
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
         * Maps a message to a new hourly row; the plan value is taken from
         * getPlanRunTimeLongOnHour rather than getPlanRunTimeLong, and the hour from getHour,
         * while a null actual run time is copied as null.
         */
        private static final Function<OeeWideModel, TInfOeeAHourlyReportRecord> MSG_TO_RECORD = message -> {
            TInfOeeAHourlyReportRecord record = new TInfOeeAHourlyReportRecord();
            record.setKeyHash(message.getHourKeyHash());
            record.setFactoryId(message.getFactoryId());
            record.setWorkshopId(message.getWorkshopId());
            record.setProductionLineId(message.getProductionLineId());
            record.setDeviceGroupId(message.getDeviceGroupId());
            record.setDeviceId(message.getDeviceId());
            record.setTenantId(message.getTenantId());
            record.setTHour(message.getHour());
            // 实际运行时长
            record.setActualRunTimeLong(message.getActualRunTimeLong());
            // 计划运行时长
            record.setPlanRunTimeLong(message.getPlanRunTimeLongOnHour());
            // 工作中心id
            record.setWorkCenterId(message.getWorkCenterId());
            return record;
        };

        @Override
        public void invoke(List<OeeWideModel> value, Context context) throws Exception {
            LOGGER.info("Sinking started.");
            // One key hash per message in the batch, used for the single IN query below; a
            // repeated key only repeats an entry in the IN list.
            List<String> keyHashes = value.stream().map(OeeWideModel::getHourKeyHash).collect(Collectors.toList());
            // Keys the fetched rows by KEY_HASH; jOOQ's intoMap throws if two rows share a key, so
            // the column must be unique.
            Map<String, TInfOeeAHourlyReportRecord> existingResultMap = JooqDsl.DSL.selectFrom(TInfOeeAHourlyReport.T_INF_OEE_A_HOURLY_REPORT)
                    .where(TInfOeeAHourlyReport.T_INF_OEE_A_HOURLY_REPORT.KEY_HASH.in(keyHashes))
                    .fetch()
                    .intoMap(TInfOeeAHourlyReport.T_INF_OEE_A_HOURLY_REPORT.KEY_HASH);
            // Messages whose key came back from the query are updates and all others are inserts;
            // both lists always exist, though either may be empty.
            Map<Boolean, List<OeeWideModel>> partitionedResults = value.stream().collect(Collectors.partitioningBy(message -> existingResultMap.containsKey((message.getHourKeyHash()))));
            List<OeeWideModel> resultsToInsert = partitionedResults.get(false);
            List<OeeWideModel> resultsToUpdate = partitionedResults.get(true);
            if (!resultsToInsert.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    String log = "Inserting" + System.lineSeparator() + resultsToInsert;
                    LOGGER.info(log);
                }
                List<TInfOeeAHourlyReportRecord> recordsToInsert = resultsToInsert.stream().map(MSG_TO_RECORD)
                        .collect(Collectors.toList());
                JooqDsl.DSL.batchInsert(recordsToInsert).execute();
            }
            if (!resultsToUpdate.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    String log = "Updating" + System.lineSeparator() + resultsToUpdate;
                    LOGGER.info(log);
                }
                // Only the actual run time is touched here; plan run time keeps the stored value.
                // Nulls count as zero, e.g. stored 1500 and incoming null gives 1500, stored null
                // and incoming 600 gives 600.
                resultsToUpdate.forEach(message -> {
                    TInfOeeAHourlyReportRecord record = existingResultMap.get(message.getHourKeyHash());
                    // 实际运行时长
                    BigDecimal runTimeLong = Optional.ofNullable(message.getActualRunTimeLong()).orElse(BigDecimal.ZERO);
                    // 累加运行时长
                    record.setActualRunTimeLong(Optional.ofNullable(record.getActualRunTimeLong()).orElse(BigDecimal.ZERO).add(runTimeLong));
                });
                // Writes all fetched records, which are exactly the ones changed in the loop,
                // since each was found by a key of this batch.
                JooqDsl.DSL.batchUpdate(existingResultMap.values()).execute();
            }
            LOGGER.info("Sinking finished.");
        }
    }

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Builds the pipeline only; operator errors show up when the job runs, not in this method's
     * catch.
     */
    public static void process(DataStream<OeeWideModel> value) {
        try {
            Time seconds = Time.seconds(180);
            value
                    // 以小时key分组
                    .keyBy(OeeWideModel::getHourKeyHash)
                    // 滚动窗口
                    .timeWindow(seconds)
                    // 归约计算
                    .reduce(new ReduceAFunction())
                    // 所有窗口
                    .timeWindowAll(seconds)
                    // 窗口函数
                    .apply(new MyAllWindowFunction())
                    // 数据落进sink
                    .addSink(new SinkToMySql());
        } catch (Exception e) {
            // Only the message text is logged before the exception is rethrown unchanged.
            LOGGER.info(e.getMessage());
            throw e;
        }
    }
}
