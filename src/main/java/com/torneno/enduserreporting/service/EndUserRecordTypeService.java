package com.torneno.enduserreporting.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torneno.enduserreporting.metrics.EndUserRecordTypeStats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Reads the record types file and computes which record types self-service analytics shows.
 */
public class EndUserRecordTypeService {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final Path recordTypesFile;

  public EndUserRecordTypeService(Path recordTypesFile) {
    this.recordTypesFile = recordTypesFile;
  }

  /**
   * Reads the record types file afresh; with applyGovernanceOverrides, a type's SHOW or HIDE
   * override decides whether it is shown instead of its designer's setting.
   */
  public EndUserRecordTypeStats getEndUserRecordTypeStats(boolean applyGovernanceOverrides) {
    try {
      // The empty anonymous TypeReference carries List<RecordType> to Jackson; with raw List.class
      // the elements would be maps.
      List<RecordType> recordTypes = MAPPER.readValue(recordTypesFile.toFile(), new TypeReference<>() {});
      return new EndUserRecordTypeStats(recordTypes, applyGovernanceOverrides);
    } catch (IOException e) {
      // Read and parse failures leave as an unchecked exception, so callers need no throws clause.
      throw new UncheckedIOException(e);
    }
  }
}
