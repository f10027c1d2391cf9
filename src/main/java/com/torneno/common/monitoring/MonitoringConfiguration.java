/*
 * Holds one setting fixed at construction: the period in milliseconds between self-service
 * analytics metrics log runs, which the shared Spring config defaults to one hour.
 */
package com.torneno.common.monitoring;

/**
 * Settings of the monitoring log schedulers.
 */
public class MonitoringConfiguration {
  private final long selfServiceAnalyticsMetricsPeriodMs;

  public MonitoringConfiguration(long selfServiceAnalyticsMetricsPeriodMs) {
    this.selfServiceAnalyticsMetricsPeriodMs = selfServiceAnalyticsMetricsPeriodMs;
  }

  public long getSelfServiceAnalyticsMetricsPeriodMs() {
    return selfServiceAnalyticsMetricsPeriodMs;
  }
}
