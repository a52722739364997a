/*
 * Runs the daily, weekly and monthly halting-cause tasks twice on a bounded stream and checks
 * their rows in the database. The rows stay between runs, so the second run shows how each task
 * adds to or subtracts from rows it already wrote.
 */
package com.quaromex.reporting.haltingcause;

import static com.quaromex.reporting.TestStreams.clear;
import static com.quaromex.reporting.commons.utils.JooqDsl.DSL;
import static com.quaromex.reporting.TestStreams.millis;
import static com.quaromex.reporting.model.po.Tables.T_INF_HALTING_CAUSE_DAILY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_HALTING_CAUSE_MONTHLY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_HALTING_CAUSE_WEEKLY_REPORT;
import static org.junit.Assert.assertEquals;

import com.quaromex.reporting.TestStreams;
import com.quaromex.reporting.haltingcause.models.RichMessage;
import com.quaromex.reporting.haltingcause.tasks.DailyTask;
import com.quaromex.reporting.haltingcause.tasks.MonthlyTask;
import com.quaromex.reporting.haltingcause.tasks.WeeklyTask;

import java.util.Arrays;

import org.jooq.Field;
import org.jooq.Table;
import org.junit.Test;

/**
 * The three halting-cause tasks on one stream, against the database.
 */
public class HaltingCauseTasksTest {

  /**
   * A tenant of its own, so clearing and reading touch only this test's rows.
   */
  private static final long TENANT = 900003L;

  /**
   * Every event shares tenant, device, shift and start time. Cause id alone therefore separates
   * the keys, and daily, weekly and monthly rows group identically.
   */
  private static RichMessage event(long causeId, int count, long seconds, boolean decrease) {
    final RichMessage message = new RichMessage();
    message.setTenantId(TENANT);
    message.setDeviceId(1L);
    message.setShiftId(1L);
    message.setCauseId(causeId);
    message.setStartTime(millis("2026-12-09T09:00:00"));
    message.setCount(count);
    message.setSeconds(seconds);
    message.setDecrease(decrease);
    return message;
  }

  private static void run(RichMessage... events) throws Exception {
    TestStreams.run(Arrays.asList(events), RichMessage.class, stream -> {
      new DailyTask().process(stream);
      new WeeklyTask().process(stream);
      new MonthlyTask().process(stream);
    });
  }

  /**
   * Each argument is "cause count seconds"; all three tables must hold exactly these rows, in
   * cause order.
   */
  private static void assertRows(String... causeCountSeconds) {
    for (Table<?> table : new Table<?>[] {T_INF_HALTING_CAUSE_DAILY_REPORT,
        T_INF_HALTING_CAUSE_WEEKLY_REPORT, T_INF_HALTING_CAUSE_MONTHLY_REPORT}) {
      final Field<Long> causeId = table.field("cause_id", Long.class);
      assertEquals(Arrays.asList(causeCountSeconds),
          DSL.select(causeId, table.field("halting_count"), table.field("halting_seconds"))
              .from(table).where(table.field("tenant_id", Long.class).eq(TENANT)).orderBy(causeId)
              .fetch(r -> r.value1() + " " + r.value2() + " " + r.value3()));
    }
  }

  @Test
  public void tasksSumAddAndSubtractPerKey() throws Exception {
    // Clearing first makes the first run start from empty tables.
    clear(TENANT, T_INF_HALTING_CAUSE_DAILY_REPORT, T_INF_HALTING_CAUSE_WEEKLY_REPORT,
        T_INF_HALTING_CAUSE_MONTHLY_REPORT);
    // cause 71 summed, cause 73 inserted, a decrease of cause 72 that has no row inserts nothing
    run(event(71, 1, 120, false), event(71, 2, 300, false), event(73, 5, 500, false),
        event(72, 1, 60, true));
    // Cause 71 gives 1 + 2 = 3 and 120 + 300 = 420.
    assertRows("71 3 420", "73 5 500");
    // cause 71 added to its row, a decrease subtracted from the row of cause 73
    run(event(71, 1, 60, false), event(73, 2, 100, true), event(72, 1, 60, true));
    // Cause 71 gives 3 + 1 = 4 and 420 + 60 = 480, and cause 73 gives 5 - 2 = 3 and 500 - 100 =
    // 400. Cause 72 still has no row.
    assertRows("71 4 480", "73 3 400");
  }
}
