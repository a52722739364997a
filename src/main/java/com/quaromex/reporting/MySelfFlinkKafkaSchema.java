/*
 * Decodes each Kafka record value as JSON into the class given at construction. One static
 * ObjectMapper is shared by all instances; it ignores unknown JSON fields and registers the
 * Jackson modules found on the classpath. The produced type information is built from that same
 * class, so Flink knows how to serialize the records it passes downstream.
 */
package com.quaromex.reporting;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MySelfFlinkKafkaSchema<T> implements KafkaDeserializationSchema<T> {

    private static final Logger LOGGER = LogManager.getLogger();

    private static final long serialVersionUID = -8994455052939875563L;

    private static final ObjectMapper OBJECT_MAPPER;

    static {
        OBJECT_MAPPER = new ObjectMapper();
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).findAndRegisterModules();
    }

    private final Class<T> type;

    public MySelfFlinkKafkaSchema(Class<T> type) {
        this.type = type;
    }


    @Override
    public boolean isEndOfStream(T nextElement) {
        // Returning false means no element ever ends the stream, so the consumer keeps reading for
        // as long as the job runs.
        return false;
    }

    @Override
    public T deserialize(ConsumerRecord<byte[], byte[]> record) throws Exception {
        try {
            System.out.println(new String(record.value()));
            return OBJECT_MAPPER.readValue(record.value(), type);
        } catch (NullPointerException | IOException e) {
            // 空消息或非法 JSON: 跳过该条 (返回 null 的记录不会发往下游), 以免作业在同一条记录上反复重启
            LOGGER.warn("Skipping record at offset {} of {}: {}", record.offset(), record.topic(), e.getMessage());
            return null;
        }
    }

    @Override
    public TypeInformation<T> getProducedType() {
        return TypeInformation.of(type);
    }

}
