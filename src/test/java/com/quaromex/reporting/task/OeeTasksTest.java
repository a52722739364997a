/*
 * Runs the OEE availability and performance tasks on events mapped by MyMapFunction and checks the
 * rows they write for one tenant. Each test clears its tables and runs the same events twice.
 * Every value must double on the second run, which shows that each task adds to existing rows
 * rather than overwriting them.
 */
package com.quaromex.reporting.task;

import static com.quaromex.reporting.TestStreams.clear;
import static com.quaromex.reporting.TestStreams.column;
import static com.quaromex.reporting.TestStreams.millis;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_A_DAILY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_A_DAILY_SHIFT_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_A_HOURLY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_A_MONTHLY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_A_WEEKLY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_P_DAILY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_P_MONTHLY_REPORT;
import static com.quaromex.reporting.model.po.Tables.T_INF_OEE_P_WEEKLY_REPORT;
import static org.junit.Assert.assertEquals;

import com.quaromex.reporting.MyMapFunction;
import com.quaromex.reporting.TestStreams;
import com.quaromex.reporting.model.OeeModel;
import com.quaromex.reporting.model.OeeWideModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.flink.streaming.api.datastream.DataStream;
import org.jooq.Table;
import org.junit.Test;

/**
 * The OEE tasks against the database, on the stream that MyMapFunction makes, as OeeApplication joins them.
 */
public class OeeTasksTest {

    /**
     * A tenant of its own, so clear and column touch only this test's rows.
     */
    private static final long TENANT = 900001L;

    /**
     * Shift 1 starts at 08:00 and any other shift at 20:00 on the given day, and the usage time is
     * on that same day. The plan run time is 600 per event and 60 per hour.
     */
    private static OeeModel event(long deviceId, String day, long shiftId, String time, String runTime, Integer academicBeat) {
        OeeModel model = new OeeModel();
        model.setTenantId(TENANT);
        model.setDeviceId(deviceId);
        model.setShiftId(shiftId);
        model.setShiftStartTime(millis(day + "T" + (shiftId == 1 ? "08:00:00" : "20:00:00")));
        model.setUsingDate(millis(day + "T" + time));
        model.setActualRunTimeLong(new BigDecimal(runTime));
        model.setPlanRunTimeLong(600);
        model.setPlanRunTimeLongOnHour(60);
        model.setAcademicBeatLong(academicBeat);
        return model;
    }

    private static List<BigDecimal> runTimes(Table<?> table) {
        return column(table, "actual_run_time_long", BigDecimal.class, TENANT);
    }

    private static List<BigDecimal> times(int rows, String value) {
        return Collections.nCopies(rows, new BigDecimal(value));
    }

    @Test
    public void availabilityTasksInsertThenAddPerKey() throws Exception {
        Table<?>[] tables = {T_INF_OEE_A_DAILY_SHIFT_REPORT, T_INF_OEE_A_DAILY_REPORT, T_INF_OEE_A_WEEKLY_REPORT,
                T_INF_OEE_A_MONTHLY_REPORT, T_INF_OEE_A_HOURLY_REPORT};
        clear(TENANT, tables);
        // two devices, two days of one week, two shifts; two events a shift in one hour
        List<OeeModel> events = new ArrayList<>();
        // 2 devices × 2 days × 2 shifts × 2 events gives 16 events. The two events of each shift
        // fall in one hour and add up to 1.5 + 2.25 = 3.75.
        for (long device = 1; device <= 2; device++) {
            for (String day : new String[]{"2026-12-08", "2026-12-09"}) {
                events.add(event(device, day, 1, "09:10:00", "1.5", null));
                events.add(event(device, day, 1, "09:40:00", "2.25", null));
                events.add(event(device, day, 2, "21:05:00", "1.5", null));
                events.add(event(device, day, 2, "21:15:00", "2.25", null));
            }
        }
        // The same events run twice, and nothing is cleared in between.
        for (int run = 1; run <= 2; run++) {
            TestStreams.run(events, OeeModel.class, stream -> {
                DataStream<OeeWideModel> wide = stream.map(new MyMapFunction());
                OeeADailyShiftTask.process(wide);
                OeeADailyTask.process(wide);
                OeeAWeeklyTask.process(wide);
                OeeAMonthlyTask.process(wide);
                OeeAHourlyTask.process(wide);
            });
            // In run 1 a shift or hour row holds 3.75, a day row holds two shifts, 7.5, and a week
            // or month row holds two days, 15. Run 2 doubles each value. The four decimals match
            // the scale, which BigDecimal.equals compares.
            String shift = run == 1 ? "3.7500" : "7.5000";
            String day = run == 1 ? "7.5000" : "15.0000";
            String period = run == 1 ? "15.0000" : "30.0000";
            // The 8 rows are device × day × shift, and the hourly table also has 8 because each
            // shift's events share one hour.
            assertEquals(times(8, shift), runTimes(T_INF_OEE_A_DAILY_SHIFT_REPORT));
            // The 4 rows are device × day; the week and month tables keep one row per device.
            assertEquals(times(4, day), runTimes(T_INF_OEE_A_DAILY_REPORT));
            assertEquals(times(2, period), runTimes(T_INF_OEE_A_WEEKLY_REPORT));
            assertEquals(times(2, period), runTimes(T_INF_OEE_A_MONTHLY_REPORT));
            assertEquals(times(8, shift), runTimes(T_INF_OEE_A_HOURLY_REPORT));
        }
        // Plan run time on the hourly rows stays 60 after two runs, so it is not summed the way
        // actual run time is.
        assertEquals(Collections.nCopies(8, 60), column(T_INF_OEE_A_HOURLY_REPORT, "plan_run_time_long", Integer.class, TENANT));
        // Both days fall in one ISO week and one month, so each device has a single row with that
        // period.
        assertEquals(Collections.nCopies(2, 202650), column(T_INF_OEE_A_WEEKLY_REPORT, "t_year_week", Integer.class, TENANT));
        assertEquals(Collections.nCopies(2, 202612), column(T_INF_OEE_A_MONTHLY_REPORT, "t_year_month", Integer.class, TENANT));
    }

    @Test
    public void performanceTasksSumAcademicBeatCountingNegativeAsZero() throws Exception {
        // All three events are for device 1 and shift 1: beats 30 and -5 on one day, and 20 on the
        // next day.
        clear(TENANT, T_INF_OEE_P_DAILY_REPORT, T_INF_OEE_P_WEEKLY_REPORT, T_INF_OEE_P_MONTHLY_REPORT);
        List<OeeModel> events = new ArrayList<>();
        events.add(event(1, "2026-12-08", 1, "09:00:00", "1", 30));
        events.add(event(1, "2026-12-08", 1, "09:10:00", "1", -5));
        events.add(event(1, "2026-12-09", 1, "09:20:00", "1", 20));
        for (int run = 1; run <= 2; run++) {
            TestStreams.run(events, OeeModel.class, stream -> {
                DataStream<OeeWideModel> wide = stream.map(new MyMapFunction());
                OeePDailyTask.process(wide);
                OeePWeeklyTask.process(wide);
                OeePMonthlyTask.process(wide);
            });
            // The first day gives 30 + 0 = 30, not 25, because a negative beat counts as zero.
            // Ordered by value, the days read 20 and 30, each multiplied by the run number.
            assertEquals(List.of(20 * run, 30 * run), column(T_INF_OEE_P_DAILY_REPORT, "academic_beat_long", Integer.class, TENANT));
            // The week and month rows sum both days: 30 + 20 = 50 per run.
            assertEquals(List.of(50 * run), column(T_INF_OEE_P_WEEKLY_REPORT, "academic_beat_long", Integer.class, TENANT));
            assertEquals(List.of(50 * run), column(T_INF_OEE_P_MONTHLY_REPORT, "academic_beat_long", Integer.class, TENANT));
        }
    }
}
