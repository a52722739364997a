/*
 * Entry point of the OEE reporting job. It sets up the Flink environment for a profile, reads
 * OeeModel records from the configured Kafka topic, prints them, and widens each one into an
 * OeeWideModel. That single stream then goes to the shift, daily, weekly, monthly and hourly
 * tasks. Every task must attach its branch before env.execute starts the job.
 */
package com.quaromex.reporting;

import com.quaromex.reporting.commons.utils.EnumSingleton;
import com.quaromex.reporting.model.OeeModel;
import com.quaromex.reporting.model.OeeWideModel;
import com.quaromex.reporting.task.OeeADailyShiftTask;
import com.quaromex.reporting.task.OeeADailyTask;
import com.quaromex.reporting.task.OeeAHourlyTask;
import com.quaromex.reporting.task.OeeAMonthlyTask;
import com.quaromex.reporting.task.OeeAWeeklyTask;

import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.DataStreamSource;
import org.apache.flink.streaming.api.environment.CheckpointConfig;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;

/**
 * OEE报表计算
 */
public class OeeApplication {

    public static void main(String[] args) throws Exception {
        try {
            StreamExecutionEnvironment env = createEnvironment(args);
            FlinkKafkaConsumer<OeeModel> streamSource = DataSource.getKafkaConsumer();
            DataStreamSource<OeeModel> oeeStreamSource = env.addSource(streamSource);
            oeeStreamSource.print();
            DataStream<OeeWideModel> oeeWideModelStream = oeeStreamSource.map(new MyMapFunction());
            OeeADailyShiftTask.process(oeeWideModelStream);
            OeeADailyTask.process(oeeWideModelStream);
            OeeAWeeklyTask.process(oeeWideModelStream);
            OeeAMonthlyTask.process(oeeWideModelStream);
            OeeAHourlyTask.process(oeeWideModelStream);
            env.execute("oee");
        }catch (Exception e){
            // Failures while wiring or running the job are printed and then rethrown, so the
            // launcher still sees the job fail.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 按 profile (默认 dev) 初始化并配置 Flink 环境
     */
    public static StreamExecutionEnvironment createEnvironment(String[] args) {
        // With no arguments the profile defaults to dev. Only args[0] is passed on to
        // EnumSingleton.
        if (args.length == 0) {
            args = new String[]{"dev"};
        }
        EnumSingleton.getInstance(args[0]);
        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
        env.setParallelism(2);

        // Takes a checkpoint every 30 seconds with at most one in flight, and keeps checkpoints
        // externally unless the job is cancelled. Network buffers flush at least every 5 seconds.
        env.enableCheckpointing(30000);
        CheckpointConfig config = env.getCheckpointConfig();
        config.enableExternalizedCheckpoints(CheckpointConfig.ExternalizedCheckpointCleanup.DELETE_ON_CANCELLATION);
        config.setMaxConcurrentCheckpoints(1);
        env.setBufferTimeout(5000);
        return env;
    }
}
