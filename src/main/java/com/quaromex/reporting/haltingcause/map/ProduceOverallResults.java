/*
 * Window function for a non-keyed time window. It copies every element the window holds into one
 * new list and emits that list once per firing, so the next operator receives a batch rather than
 * single messages.
 */
package com.quaromex.reporting.haltingcause.map;

import com.quaromex.reporting.haltingcause.models.RichMessage;

import java.util.List;

import org.apache.flink.shaded.guava18.com.google.common.collect.Lists;
import org.apache.flink.streaming.api.functions.windowing.AllWindowFunction;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.util.Collector;

/**
 * Gathers the reduced results of one window into one list for the sink.
 */
public class ProduceOverallResults
    implements AllWindowFunction<RichMessage, List<RichMessage>, TimeWindow> {

  @Override
  public void apply(TimeWindow window, Iterable<RichMessage> values,
      Collector<List<RichMessage>> out) {
    out.collect(Lists.newArrayList(values));
  }
}
