/*
 * Builds the two file-backed reporting services as Spring beans. Each file path comes from an
 * environment property and otherwise falls back to a relative path under data/, which resolves
 * against the process's working directory.
 */
package com.torneno.enduserreporting;

import com.torneno.enduserreporting.service.EndUserRecordTypeService;
import com.torneno.enduserreporting.service.SsaLibraryObjectService;

import java.nio.file.Path;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Provides the end-user reporting services, each reading the data file that a setting of the
 * Spring environment names.
 */
@Configuration
public class EndUserReportingSpringConfig {
  @Bean
  SsaLibraryObjectService ssaLibraryObjectService(Environment environment) {
    // Path.of runs when the bean is created, so a malformed path fails context startup, while a
    // missing file only fails later, when the service reads it.
    return new SsaLibraryObjectService(
        Path.of(environment.getProperty("enduserreporting.ssaLibraryFile", "data/ssa-library.json")));
  }

  @Bean
  EndUserRecordTypeService endUserRecordTypeService(Environment environment) {
    return new EndUserRecordTypeService(
        Path.of(environment.getProperty("enduserreporting.recordTypesFile", "data/record-types.json")));
  }
}
