package com.torneno.enduserreporting.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torneno.enduserreporting.metrics.SelfServiceAnalyticsStats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

/**
 * Reads the saved-object library file and computes self-service analytics stats from it.
 */
public class SsaLibraryObjectService {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final Path libraryFile;

  public SsaLibraryObjectService(Path libraryFile) {
    this.libraryFile = libraryFile;
  }

  /**
   * Reads the library file afresh, so each call reflects the file as it is now.
   */
  public SelfServiceAnalyticsStats getSsaStats() {
    try {
      // JSON fields left out take Java defaults (false, 0, null), which the test library relies
      // on; an unrecognized field fails the read.
      SsaLibrary library = MAPPER.readValue(libraryFile.toFile(), SsaLibrary.class);
      return new SelfServiceAnalyticsStats(library.reports(), library.dashboards());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
