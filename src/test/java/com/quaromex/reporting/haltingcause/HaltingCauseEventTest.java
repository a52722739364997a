/*
 * Checks the parsing of halting-cause records, their period keys and the reducer's netting of
 * decreases, without Flink or the database.
 */
package com.quaromex.reporting.haltingcause;

import static com.quaromex.reporting.TestStreams.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quaromex.reporting.MySelfFlinkKafkaSchema;
import com.quaromex.reporting.haltingcause.map.ReduceEachKeyedResult;
import com.quaromex.reporting.haltingcause.models.RichMessage;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.Test;

public class HaltingCauseEventTest {

  /**
   * Parses one JSON value through MySelfFlinkKafkaSchema, with a null record key.
   */
  private static RichMessage event(String json) throws Exception {
    return new MySelfFlinkKafkaSchema<>(RichMessage.class).deserialize(
        new ConsumerRecord<>("halting-cause", 0, 0L, null, json.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void parsesAnEventAsTheStartsConsumerDoes() throws Exception {
    // An unknown field is ignored, and decrease true survives parsing with its count and seconds
    // left unsigned.
    final RichMessage first = event("{\"deviceId\":1,\"causeId\":71,\"shiftId\":1,\"count\":2,"
        + "\"seconds\":300,\"decrease\":true,\"unknown\":0,\"startTime\":" + millis("2026-12-08T09:00:00") + "}");
    final RichMessage second = event("{\"deviceId\":1,\"causeId\":71,\"shiftId\":1,\"startTime\":"
        + millis("2026-12-09T09:00:00") + "}");
    assertEquals(LocalDate.of(2026, 12, 8), first.getDate());
    assertEquals(Integer.valueOf(202650), first.getYearWeek());
    assertEquals(Integer.valueOf(202612), first.getYearMonth());
    assertEquals(2, first.getCount());
    assertEquals(300L, first.getSeconds());
    assertTrue(first.getDecrease());
    // The second event is one day later in the same ISO week and month: it gets a new daily key
    // but the same weekly and monthly keys.
    assertNotEquals(first.getDailyKeyHash(), second.getDailyKeyHash());
    assertEquals(first.getWeeklyKeyHash(), second.getWeeklyKeyHash());
    assertEquals(first.getMonthlyKeyHash(), second.getMonthlyKeyHash());
  }

  /**
   * Ids 2 and 11 and ids 21 and 1 share the digits 211 in order; the key must still keep them
   * apart.
   */
  @Test
  public void idsThatRunTogetherKeepTheirOwnKey() throws Exception {
    // device group 2 with device 11 and device group 21 with device 1 are two rows
    assertNotEquals(event("{\"deviceGroupId\":2,\"deviceId\":11,\"startTime\":0}").getDailyKeyHash(),
        event("{\"deviceGroupId\":21,\"deviceId\":1,\"startTime\":0}").getDailyKeyHash());
  }

  @Test
  public void reduceNetsADecreaseAndTheSignSetsDecrease() throws Exception {
    final ReduceEachKeyedResult reduce = new ReduceEachKeyedResult();
    // This nets 1 added against 2 taken back. The count is 1 - 2 = -1 and the seconds are 60 - 100
    // = -40. The negative count makes decrease true, and both are stored as 1 and 40.
    RichMessage sum = reduce.reduce(event("{\"count\":1,\"seconds\":60,\"startTime\":0}"),
        event("{\"count\":2,\"seconds\":100,\"decrease\":true,\"startTime\":0}"));
    assertTrue(sum.getDecrease());
    assertEquals(1, sum.getCount());
    assertEquals(40L, sum.getSeconds());
    // Adding 3 and 50 to that decrease gives -1 + 3 = 2 and -40 + 50 = 10, both positive, so
    // decrease turns false.
    sum = reduce.reduce(sum, event("{\"count\":3,\"seconds\":50,\"startTime\":0}"));
    assertEquals(false, sum.getDecrease());
    assertEquals(2, sum.getCount());
    assertEquals(10L, sum.getSeconds());
  }
}
