/*
 * Checks how one Kafka record becomes an OeeWideModel: MySelfFlinkKafkaSchema deserializes the
 * JSON value into an OeeModel, and MyMapFunction then maps it. The tests fix which day, week,
 * month and hour an event lands in and how shift start and usage time choose the day. They also
 * check that bad records are dropped rather than thrown.
 */
package com.quaromex.reporting;

import static com.quaromex.reporting.TestStreams.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quaromex.reporting.model.OeeModel;
import com.quaromex.reporting.model.OeeWideModel;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.flink.api.common.functions.util.ListCollector;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.Test;

/**
 * A Kafka record parsed and mapped as OeeApplication joins them.
 */
public class OeeEventTest {

    private static OeeWideModel event(String json) throws Exception {
        ConsumerRecord<byte[], byte[]> record = new ConsumerRecord<>("oee", 0, 0L, null, json.getBytes(StandardCharsets.UTF_8));
        OeeModel model = new MySelfFlinkKafkaSchema<>(OeeModel.class).deserialize(record);
        return new MyMapFunction().map(model);
    }

    @Test
    public void parsesAndMapsAnEventToItsDimensions() throws Exception {
        // a night shift that started the day before: the shift day is that of shiftStartTime
        OeeWideModel m = event("{\"tenantId\":1,\"deviceId\":7,\"shiftId\":2,\"actualRunTimeLong\":1.5,\"unknown\":\"x\","
                + "\"usingDate\":" + millis("2026-12-09T01:30:00") + ",\"shiftStartTime\":" + millis("2026-12-08T20:00:00") + "}");
        // The day follows shiftStartTime, the previous evening, and not usingDate.
        assertEquals(LocalDate.of(2026, 12, 8), m.getDay());
        assertEquals(Integer.valueOf(202650), m.getYearWeek());
        assertEquals(Integer.valueOf(202612), m.getYearMonth());
        // The hour key comes from usingDate, so it carries the next day and hour 01 while getDay
        // keeps the shift's day.
        assertEquals(Integer.valueOf(2026120901), m.getHour());
        // BigDecimal.equals compares scale as well, so the parsed value must keep scale 1; the
        // unknown field must not stop parsing.
        assertEquals(new java.math.BigDecimal("1.5"), m.getActualRunTimeLong());
        // No two of the five period keys of one event may coincide.
        assertEquals(5, new HashSet<>(Arrays.asList(m.getDailyKeyHash(), m.getWeeklyKeyHash(), m.getMonthlyKeyHash(),
                m.getHourKeyHash(), m.getDailyShiftKeyHash())).size());

        // without shiftStartTime the shift day is that of usingDate
        OeeWideModel next = event("{\"tenantId\":1,\"deviceId\":7,\"shiftId\":2,\"usingDate\":" + millis("2026-12-09T09:00:00") + "}");
        assertEquals(LocalDate.of(2026, 12, 9), next.getDay());
        // another day of the same week and month: another daily row, the same weekly and monthly rows
        assertNotEquals(m.getDailyKeyHash(), next.getDailyKeyHash());
        // Both days lie in one ISO week and one month, so only the daily key changes.
        assertEquals(m.getWeeklyKeyHash(), next.getWeeklyKeyHash());
        assertEquals(m.getMonthlyKeyHash(), next.getMonthlyKeyHash());
    }

    @Test
    public void dayAtYearBoundaryKeepsItsIsoWeekYear() throws Exception {
        // A late-evening event on the year's first day keeps the previous ISO week-based year,
        // week 53. The month and hour use the calendar year.
        OeeWideModel m = event("{\"deviceId\":7,\"usingDate\":" + millis("2027-01-01T23:10:00") + "}");
        assertEquals(LocalDate.of(2027, 1, 1), m.getDay());
        assertEquals(Integer.valueOf(202653), m.getYearWeek());
        assertEquals(Integer.valueOf(202701), m.getYearMonth());
        assertEquals(Integer.valueOf(2027010123), m.getHour());
    }

    @Test
    public void emptyOrMalformedRecordIsSkippedAndTheNextOneRead() throws Exception {
        MySelfFlinkKafkaSchema<OeeModel> schema = new MySelfFlinkKafkaSchema<>(OeeModel.class);
        List<OeeModel> out = new ArrayList<>();
        // Null, empty and non-JSON values must be dropped without an exception, leaving only the
        // valid record in the collector.
        for (String value : new String[]{null, "", "not json", "{\"deviceId\":7}"}) {
            byte[] bytes = value == null ? null : value.getBytes(StandardCharsets.UTF_8);
            schema.deserialize(new ConsumerRecord<>("oee", 0, 0L, null, bytes), new ListCollector<>(out));
        }
        assertEquals(1, out.size());
        assertEquals(Long.valueOf(7), out.get(0).getDeviceId());
    }
}
