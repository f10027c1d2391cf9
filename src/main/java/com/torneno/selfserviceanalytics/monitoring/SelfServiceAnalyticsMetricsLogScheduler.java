/*
 * Drives the periodic self-service analytics metrics log by giving the parent scheduler a task, an
 * enable check and a period. Each run fetches a fresh report and dashboard snapshot and a
 * record-type snapshot, turns them into one row with SelfServiceAnalyticsMetrics, and writes that
 * row at INFO to a dedicated logger.
 */
package com.torneno.selfserviceanalytics.monitoring;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.enduserreporting.metrics.EndUserRecordTypeStats;
import com.torneno.enduserreporting.metrics.SelfServiceAnalyticsStats;
import com.torneno.enduserreporting.service.EndUserRecordTypeService;
import com.torneno.enduserreporting.service.SsaLibraryObjectService;

import org.apache.log4j.Logger;

public class SelfServiceAnalyticsMetricsLogScheduler extends AbstractLogScheduler {
  /**
   * The INFO level of this logger switches the metric on or off, through isLoggingEnabled.
   */
  public static final Logger SELF_SERVICE_ANALYTICS_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.self-service-analytics");

  private MonitoringConfiguration config;
  private SsaLibraryObjectService ssaLibraryObjectService;

  private EndUserRecordTypeService endUserRecordTypeService;

  public SelfServiceAnalyticsMetricsLogScheduler(MonitoringConfiguration config, SsaLibraryObjectService ssaLibraryObjectService,
      EndUserRecordTypeService endUserRecordTypeService) {
    this.config = config;
    this.ssaLibraryObjectService = ssaLibraryObjectService;
    this.endUserRecordTypeService = endUserRecordTypeService;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      SelfServiceAnalyticsStats ssaStats = ssaLibraryObjectService.getSsaStats();
      EndUserRecordTypeStats endUserRecordTypeStats = endUserRecordTypeService.getEndUserRecordTypeStats(true);
      // Logs the List object itself; the layout of the logger's appender turns it into text, for
      // example SelfServiceAnalyticsMetrics.Layout.
      SELF_SERVICE_ANALYTICS_METRICS_LOG.info(SelfServiceAnalyticsMetrics.getStatsAsList(ssaStats, endUserRecordTypeStats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return SELF_SERVICE_ANALYTICS_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    // Period in milliseconds, read from the configuration each time the parent asks.
    return config.getSelfServiceAnalyticsMetricsPeriodMs();
  }

}
