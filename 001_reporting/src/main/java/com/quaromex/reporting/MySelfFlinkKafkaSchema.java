package com.quaromex.reporting;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quaromex.reporting.model.OeeModel;

import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MySelfFlinkKafkaSchema implements KafkaDeserializationSchema<OeeModel> {

    private static final Logger LOGGER = LogManager.getLogger();

    private static final long serialVersionUID = -8994455052939875563L;

    private static final ObjectMapper OBJECT_MAPPER;

    static {
        OBJECT_MAPPER = new ObjectMapper();
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).findAndRegisterModules();
    }


    @Override
    public boolean isEndOfStream(OeeModel nextElement) {
        return false;
    }

    @Override
    public OeeModel deserialize(ConsumerRecord<byte[], byte[]> record) throws Exception {
        String s = new String(record.value());
        System.out.println(s);
        OeeModel productCountBean = OBJECT_MAPPER.readValue(record.value(), OeeModel.class);
        return productCountBean;
    }

    @Override
    public TypeInformation<OeeModel> getProducedType() {
        TypeInformation<OeeModel> of = TypeInformation.of(OeeModel.class);
        return of;
    }

}
