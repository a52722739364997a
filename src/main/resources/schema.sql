-- OEE 与停机原因报表 (MySQL)

CREATE TABLE IF NOT EXISTS t_inf_oee_a_daily_shift_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_day DATE,
  shift_id BIGINT,
  plan_shift_run_time_long INT,
  work_center_id BIGINT,
  actual_run_time_long DECIMAL(20, 4),
  plan_run_time_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_a_daily_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_day DATE,
  work_center_id BIGINT,
  actual_run_time_long DECIMAL(20, 4),
  plan_run_time_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_a_weekly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_year_week INT,
  work_center_id BIGINT,
  actual_run_time_long DECIMAL(20, 4),
  plan_run_time_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_a_monthly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_year_month INT,
  work_center_id BIGINT,
  actual_run_time_long DECIMAL(20, 4),
  plan_run_time_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_a_hourly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_hour INT,
  work_center_id BIGINT,
  actual_run_time_long DECIMAL(20, 4),
  plan_run_time_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_p_daily_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_day DATE,
  work_center_id BIGINT,
  academic_beat_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_p_weekly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_year_week INT,
  work_center_id BIGINT,
  academic_beat_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_oee_p_monthly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  t_year_month INT,
  work_center_id BIGINT,
  academic_beat_long INT
);

CREATE TABLE IF NOT EXISTS t_inf_halting_cause_daily_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  reporting_date DATE,
  cause_group_id BIGINT,
  cause_id BIGINT,
  shift_id BIGINT,
  halting_count INT,
  halting_seconds BIGINT
);

CREATE TABLE IF NOT EXISTS t_inf_halting_cause_weekly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  reporting_year_week INT,
  cause_group_id BIGINT,
  cause_id BIGINT,
  shift_id BIGINT,
  halting_count INT,
  halting_seconds BIGINT
);

CREATE TABLE IF NOT EXISTS t_inf_halting_cause_monthly_report (
  key_hash CHAR(32) NOT NULL PRIMARY KEY,
  tenant_id BIGINT,
  factory_id BIGINT,
  workshop_id BIGINT,
  production_line_id BIGINT,
  device_group_id BIGINT,
  device_id BIGINT,
  reporting_year_month INT,
  cause_group_id BIGINT,
  cause_id BIGINT,
  shift_id BIGINT,
  halting_count INT,
  halting_seconds BIGINT
);
