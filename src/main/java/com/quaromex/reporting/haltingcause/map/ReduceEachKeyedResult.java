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
    // Example: an increase of count 3 and 120 s, plus a decrease of count 5 and 200 s, gives count
    // -2 and seconds -80.
    final int count = sign(value1) * value1.getCount() + sign(value2) * value2.getCount();
    final long seconds = sign(value1) * value1.getSeconds() + sign(value2) * value2.getSeconds();
    // A zero count takes its direction from seconds. The values are stored as magnitudes with
    // decrease carrying the sign, so the example above becomes a decrease of 2 and 80.
    final boolean decrease = count < 0 || (count == 0 && seconds < 0);
    // value1 is modified and returned.
    value1.setDecrease(decrease);
    value1.setCount(decrease ? -count : count);
    value1.setSeconds(decrease ? -seconds : seconds);
    return value1;
  }

  private static int sign(RichMessage message) {
    return message.getDecrease() ? -1 : 1;
  }
}
