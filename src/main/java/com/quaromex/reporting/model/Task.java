package com.quaromex.reporting.model;

import org.apache.flink.streaming.api.datastream.DataStream;

/**
 * A report task: windows, reduces and sinks the stream it is given.
 */
public interface Task<T> {

  /**
   * Only adds operators to the stream. Nothing runs until the environment is executed.
   */
  void process(DataStream<T> stream);
}
