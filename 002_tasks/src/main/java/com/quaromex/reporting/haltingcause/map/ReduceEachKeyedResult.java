package com.quaromex.reporting.haltingcause.map;

import com.quaromex.reporting.haltingcause.models.RichMessage;

import org.apache.flink.api.common.functions.ReduceFunction;

/**
 * Sums the count and seconds of one key within a window, a decrease counting as negative.
 * The sign of the sum sets decrease, so that the sink adds or subtracts it.
 */
public class ReduceEachKeyedResult implements ReduceFunction<RichMessage> {

  @Override
  public RichMessage reduce(RichMessage value1, RichMessage value2) {
    final int count = signed(value1, value1.getCount()) + signed(value2, value2.getCount());
    final long seconds = signed(value1, value1.getSeconds()) + signed(value2, value2.getSeconds());
    final boolean decrease = count < 0 || (count == 0 && seconds < 0);
    value1.setDecrease(decrease);
    value1.setCount(decrease ? -count : count);
    value1.setSeconds(decrease ? -seconds : seconds);
    return value1;
  }

  private static int signed(RichMessage message, int amount) {
    return message.getDecrease() ? -amount : amount;
  }

  private static long signed(RichMessage message, long amount) {
    return message.getDecrease() ? -amount : amount;
  }
}
