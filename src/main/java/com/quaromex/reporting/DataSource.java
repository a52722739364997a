/*
 * Builds Kafka consumers for the Flink job from topic, group id and broker settings read once from
 * application.properties when the class loads. The no-argument overload binds the configured topic
 * to OeeModel. The generic overload lets callers choose a topic and target class. Both decode JSON
 * through MySelfFlinkKafkaSchema.
 */
package com.quaromex.reporting;

import com.quaromex.reporting.commons.utils.PropertiesUtils;
import com.quaromex.reporting.model.OeeModel;

import java.util.Properties;

import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;

/**
 * 描述:
 * 数据源
 *
 */
public class DataSource {

    private static final Properties PROP = PropertiesUtils.readFile("application.properties");
    private static final String TOPIC = PROP.getProperty("kafka.topic");
    private static final String GROUP_ID = PROP.getProperty("kafka.group.id");
    private static final String BOOTSTRAP_SERVERS = PROP.getProperty("kafka.bootstrap.servers");
    public static final String HALTING_CAUSE_TOPIC = PROP.getProperty("kafka.halting-cause.topic");

    public static FlinkKafkaConsumer<OeeModel> getKafkaConsumer() {
        return getKafkaConsumer(TOPIC, OeeModel.class);
    }

    public static <T> FlinkKafkaConsumer<T> getKafkaConsumer(String topic, Class<T> type) {
        Properties kafkaProps = new Properties();
        String DLP_KAFKA_SERVICES  = System.getenv("DLP_KAFKA_SERVICES");
        // When the DLP_KAFKA_SERVICES environment variable is set, it replaces the broker list
        // from the properties file. The group id always comes from the file.
        if (DLP_KAFKA_SERVICES != null) {
            kafkaProps.setProperty("bootstrap.servers",DLP_KAFKA_SERVICES);
        }else {
            kafkaProps.setProperty("bootstrap.servers",BOOTSTRAP_SERVERS);
        }
        kafkaProps.setProperty("group.id",GROUP_ID);
        return new FlinkKafkaConsumer<>(topic,new MySelfFlinkKafkaSchema<>(type),
                kafkaProps);
    }
    
}
