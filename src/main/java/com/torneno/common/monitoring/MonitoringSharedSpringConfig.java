package com.torneno.common.monitoring;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Provides the monitoring configuration, read from the Spring environment, so that a system
 * property such as -Dmonitoring.selfServiceAnalyticsMetricsPeriodMs=2000 sets it.
 */
@Configuration
public class MonitoringSharedSpringConfig {
  @Bean
  MonitoringConfiguration monitoringConfiguration(Environment environment) {
    // Unset, the period is one hour, 3,600,000 ms; a value that isn't a long fails the bean's
    // creation at startup.
    return new MonitoringConfiguration(environment.getProperty(
        "monitoring.selfServiceAnalyticsMetricsPeriodMs", Long.class, TimeUnit.HOURS.toMillis(1)));
  }
}
