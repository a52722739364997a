/*
 * Maintains weekly halting totals per weekly key in the weekly report table. In process, the
 * stream is keyed by the weekly key hash, reduced per key in 180-second windows, and collected
 * across keys into one list per 180-second window for SinkToMySql. The sink loads existing rows
 * for the batch's keys with one query. It inserts missing keys and raises or lowers count and
 * seconds on the rows found.
 */
package com.quaromex.reporting.haltingcause.tasks;

import static com.quaromex.reporting.commons.utils.JooqDsl.DSL;
import static com.quaromex.reporting.model.po.Tables.T_INF_HALTING_CAUSE_WEEKLY_REPORT;

import com.quaromex.reporting.haltingcause.map.ProduceOverallResults;
import com.quaromex.reporting.haltingcause.map.ReduceEachKeyedResult;
import com.quaromex.reporting.haltingcause.models.RichMessage;
import com.quaromex.reporting.model.Task;
import com.quaromex.reporting.model.po.tables.records.TInfHaltingCauseWeeklyReportRecord;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WeeklyTask implements Task<RichMessage> {

  private static final Logger LOGGER = LogManager.getLogger();

  @Override
  public void process(DataStream<RichMessage> stream) {
    final Time seconds = Time.seconds(180);
    // The same 180-second span drives the keyed reduce and the non-parallel all-keys window, so
    // the sink gets one list per window.
    stream
        .keyBy(RichMessage::getWeeklyKeyHash)
        .timeWindow(seconds)
        .reduce(new ReduceEachKeyedResult()).timeWindowAll(seconds)
        .apply(new ProduceOverallResults()).addSink(new SinkToMySql());
  }

  /**
   * The weekly key hash and year-week go into the new row; the key must equal what
   * getWeeklyKeyHash gives, because the sink matches stored rows on it.
   */
  private static final Function<RichMessage, TInfHaltingCauseWeeklyReportRecord> MSG_TO_RECORD = m -> {
    final TInfHaltingCauseWeeklyReportRecord r = new TInfHaltingCauseWeeklyReportRecord();
    r.setKeyHash(m.getWeeklyKeyHash());
    r.setFactoryId(m.getFactoryId());
    r.setWorkshopId(m.getWorkshopId());
    r.setProductionLineId(m.getProductionLineId());
    r.setDeviceGroupId(m.getDeviceGroupId());
    r.setDeviceId(m.getDeviceId());
    r.setTenantId(m.getTenantId());
    r.setCauseGroupId(m.getCauseGroupId());
    r.setCauseId(m.getCauseId());
    r.setReportingYearWeek(m.getYearWeek());
    r.setHaltingCount(m.getCount());
    r.setHaltingSeconds(m.getSeconds());
    r.setShiftId(m.getShiftId());
    return r;
  };

  private static class SinkToMySql extends RichSinkFunction<List<RichMessage>> {

    private static final long serialVersionUID = 6075535091833181087L;

    @Override
    public void invoke(List<RichMessage> value, Context context) throws Exception {
      LOGGER.info("Sinking started.");
      final List<String> keyHashes =
          value.stream().map(RichMessage::getWeeklyKeyHash).collect(Collectors.toList());
      // All rows for the batch come back in one query keyed by key hash; jOOQ's intoMap fails if
      // two rows carry the same hash.
      final Map<String, TInfHaltingCauseWeeklyReportRecord> existingResultMap =
          DSL.selectFrom(T_INF_HALTING_CAUSE_WEEKLY_REPORT)
              .where(T_INF_HALTING_CAUSE_WEEKLY_REPORT.KEY_HASH.in(keyHashes)).fetch()
              .intoMap(T_INF_HALTING_CAUSE_WEEKLY_REPORT.KEY_HASH);
      // partitioningBy fills both the true and the false entry even when one list is empty, so the
      // lookups below cannot be null.
      final Map<Boolean, List<RichMessage>> partitionedResults =
          value.stream().collect(Collectors
              .partitioningBy(message -> existingResultMap.containsKey(message.getWeeklyKeyHash())));

      final List<RichMessage> resultsToInsert = partitionedResults.get(false);
      final List<RichMessage> resultsToUpdate = partitionedResults.get(true);

      if (!resultsToInsert.isEmpty()) {
        if (LOGGER.isInfoEnabled()) {
          final String log = "Inserting" + System.lineSeparator() + resultsToInsert;
          LOGGER.info(log);
        }
        // Decrease messages are filtered out here, so a key with no stored row never starts from a
        // subtraction.
        final List<TInfHaltingCauseWeeklyReportRecord> recordsToInsert =
            resultsToInsert.stream()
                .filter(l -> !l.getDecrease())
                .map(MSG_TO_RECORD).collect(Collectors.toList());
        DSL.batchInsert(recordsToInsert).execute();
      }

      if (!resultsToUpdate.isEmpty()) {
        if (LOGGER.isInfoEnabled()) {
          final String log = "Updating" + System.lineSeparator() + resultsToUpdate;
          LOGGER.info(log);
        }
        // Example: a row with 4 halts and 200 seconds and a message of 3 and 90 gives 7 and 290,
        // or 1 and 110 when it is a decrease. Messages sharing a key change one record
        // cumulatively.
        resultsToUpdate.forEach(message -> {
          final TInfHaltingCauseWeeklyReportRecord record =
              existingResultMap.get(message.getWeeklyKeyHash());
          final boolean decrease = message.getDecrease();
          if (decrease) {
            record.setHaltingCount(record.getHaltingCount() - message.getCount());
            record.setHaltingSeconds(record.getHaltingSeconds() - message.getSeconds());
          } else {
            record.setHaltingCount(record.getHaltingCount() + message.getCount());
            record.setHaltingSeconds(record.getHaltingSeconds() + message.getSeconds());
          }
        });
        // Each fetched record matched a message above, so batch-updating all map values writes
        // only adjusted rows.
        DSL.batchUpdate(existingResultMap.values()).execute();
      }
      LOGGER.info("Sinking finished.");
    }
  }
}
