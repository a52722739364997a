/*
 * Entry point of the halting-cause job. It creates the execution environment from the program
 * arguments and attaches one source from DataSource.getKafkaConsumer, which yields RichMessage
 * records. That single stream goes to the daily, weekly and monthly tasks, and each task builds
 * its own branch on it.
 */
package com.quaromex.reporting.haltingcause;

import com.quaromex.reporting.DataSource;
import com.quaromex.reporting.OeeApplication;
import com.quaromex.reporting.haltingcause.models.RichMessage;
import com.quaromex.reporting.haltingcause.tasks.DailyTask;
import com.quaromex.reporting.haltingcause.tasks.MonthlyTask;
import com.quaromex.reporting.haltingcause.tasks.WeeklyTask;

import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

/**
 * Halting-cause reports: reads halting-cause events from Kafka and feeds the three tasks.
 */
public class HaltingCauseApplication {

  public static void main(String[] args) throws Exception {
    final StreamExecutionEnvironment env = OeeApplication.createEnvironment(args);
    final DataStream<RichMessage> stream = env.addSource(
        DataSource.getKafkaConsumer(DataSource.HALTING_CAUSE_TOPIC, RichMessage.class));
    new DailyTask().process(stream);
    new WeeklyTask().process(stream);
    new MonthlyTask().process(stream);
    // The tasks only declare operators and the job starts here, so every task must be registered
    // before this call.
    env.execute("halting-cause");
  }
}
