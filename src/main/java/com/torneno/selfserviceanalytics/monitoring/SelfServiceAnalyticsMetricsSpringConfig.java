/*
 * Spring configuration that registers the self-service analytics metrics scheduler as a bean.
 * Importing the shared monitoring and end-user reporting configurations brings in the monitoring
 * configuration and both services.
 */
package com.torneno.selfserviceanalytics.monitoring;

import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.common.monitoring.MonitoringSharedSpringConfig;
import com.torneno.enduserreporting.EndUserReportingSpringConfig;
import com.torneno.enduserreporting.service.EndUserRecordTypeService;
import com.torneno.enduserreporting.service.SsaLibraryObjectService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({ MonitoringSharedSpringConfig.class, EndUserReportingSpringConfig.class})
public class SelfServiceAnalyticsMetricsSpringConfig {
  // Spring fills each parameter by type from beans in the imported configurations.
  @Bean
  SelfServiceAnalyticsMetricsLogScheduler selfServiceAnalyticsMetricsLogScheduler(MonitoringConfiguration config, SsaLibraryObjectService ssaLibraryObjectService, EndUserRecordTypeService endUserRecordTypeService) {
    return new SelfServiceAnalyticsMetricsLogScheduler(config, ssaLibraryObjectService, endUserRecordTypeService);
  }
}
