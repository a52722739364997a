package com.quaromex.reporting;

import com.quaromex.reporting.commons.utils.EnumSingleton;
import com.quaromex.reporting.model.OeeModel;
import com.quaromex.reporting.model.OeeWideModel;
import com.quaromex.reporting.task.OeeADailyShiftTask;
import com.quaromex.reporting.task.OeeADailyTask;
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
            if (args.length == 0) {
                args = new String[]{"dev"};
            }
            EnumSingleton.getInstance(args[0]);
            StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
            env.setParallelism(2);

            env.enableCheckpointing(30000);
            CheckpointConfig config = env.getCheckpointConfig();
            config.enableExternalizedCheckpoints(CheckpointConfig.ExternalizedCheckpointCleanup.DELETE_ON_CANCELLATION);
            config.setMaxConcurrentCheckpoints(1);
            env.setBufferTimeout(5000);

            FlinkKafkaConsumer<OeeModel> streamSource = DataSource.getKafkaConsumer();
            DataStreamSource<OeeModel> oeeStreamSource = env.addSource(streamSource);
            oeeStreamSource.print();
            DataStream<OeeWideModel> oeeWideModelStream = oeeStreamSource.map(new MyMapFunction());
            OeeADailyShiftTask.process(oeeWideModelStream);
            OeeADailyTask.process(oeeWideModelStream);
            OeeAWeeklyTask.process(oeeWideModelStream);
            OeeAMonthlyTask.process(oeeWideModelStream);
            env.execute("oee");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
