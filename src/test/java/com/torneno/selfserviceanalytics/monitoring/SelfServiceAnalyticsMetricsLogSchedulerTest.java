/*
 * Tests the scheduler end to end: it starts the Spring config with a 20 ms period and file paths
 * in a temporary directory, captures the metrics category through a CSV appender, and captures
 * failures through an appender on the scheduler's logger. Each test attaches both appenders before
 * it runs and detaches them after, so captured text stays within one test. The tests check the
 * header and the first row, that rows stop once the context closes, that no data is read while the
 * category is above INFO, and that a failed run does not stop later runs.
 */
package com.torneno.selfserviceanalytics.monitoring;

import static com.torneno.selfserviceanalytics.monitoring.SelfServiceAnalyticsMetricsLogScheduler.SELF_SERVICE_ANALYTICS_METRICS_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.selfserviceanalytics.monitoring.SelfServiceAnalyticsMetrics.SelfServiceAnalyticsColumn;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * Runs the scheduler as the Spring config wires it, on data files written here, and reads the CSV
 * that {@link SelfServiceAnalyticsMetrics.Layout} makes of its rows.
 */
class SelfServiceAnalyticsMetricsLogSchedulerTest {
  /**
   * Keys left out of an entry, such as the PIE report's filters, must read as false or 0 for
   * EXPECTED_VALUES to hold; for example, filters 2 and 0 give 0,2,1.0.
   */
  private static final String LIBRARY = """
      {"reports": [
        {"shared": true, "design": "GRID", "aggregated": true, "exportEnabled": true,
         "userFilters": ["DROPDOWN", "DATE_PICKER"], "fields": 4, "filters": 2, "sorts": 1, "listActions": 1,
         "relatedActions": 2},
        {"design": "PIE", "gridShown": true, "imageDownloadEnabled": true, "userFilters": ["USER_PICKER"], "fields": 2}],
       "dashboards": [{"shared": true, "reports": 2}, {"processKpis": 3}]}
      """;
  /**
   * The first entry has no override key, so its override reads as null and its own flag decides.
   */
  private static final String RECORD_TYPES = """
      [{"source": "MYSQL", "visibleInDataFabric": true},
       {"source": "ORACLE", "visibleInDataFabric": false, "dataFabricOverride": "SHOW"},
       {"source": "DB2", "visibleInDataFabric": true, "dataFabricOverride": "HIDE"}]
      """;
  /**
   * Holds everything after the timestamp in a data row, in column order. For example, report
   * fields 4 and 2 appear as 2,4,3.0 for min, max and average.
   */
  private static final String EXPECTED_VALUES = "2,1,1,1,1,0,0,0,0,0,1,0,2,3,1,1,0,1,1,1,0,1,1,1,"
      + "2,0,0,1,0,0,1,0,0,0,1,1,1,"
      + "2,4,3.0,0,2,1.0,0,1,0.5,1,1,1,0,3,1.5,0,1,0.5,0,2,1.0,0,2,1,1,0,2,1.0,1,1,1.5,3";

  /**
   * JUnit supplies a fresh directory for each test, so the library file exists only in tests that
   * write it.
   */
  @TempDir
  Path dataDir;

  private final StringWriter csv = new StringWriter();
  private final WriterAppender csvAppender = new WriterAppender(new SelfServiceAnalyticsMetrics.Layout(), csv);
  /**
   * AbstractLogScheduler logs failed runs to this logger, so the error appender sees them.
   */
  private final Logger schedulerLog = Logger.getLogger(AbstractLogScheduler.class);
  private final StringWriter errors = new StringWriter();
  private final WriterAppender errorAppender = new WriterAppender(new SimpleLayout(), errors);

  @BeforeEach
  void attachAppenders() throws Exception {
    // The record types file is written for every test, while the library file is left to each
    // test, which lets a test start with it missing.
    Files.writeString(dataDir.resolve("record-types.json"), RECORD_TYPES);
    SELF_SERVICE_ANALYTICS_METRICS_LOG.addAppender(csvAppender);
    SELF_SERVICE_ANALYTICS_METRICS_LOG.setLevel(Level.INFO);
    schedulerLog.addAppender(errorAppender);
  }

  @AfterEach
  void detachAppenders() {
    SELF_SERVICE_ANALYTICS_METRICS_LOG.removeAppender(csvAppender);
    // A null level makes the category inherit from its parent again, so the level set here does
    // not leak into other tests.
    SELF_SERVICE_ANALYTICS_METRICS_LOG.setLevel(null);
    schedulerLog.removeAppender(errorAppender);
  }

  @Test
  void logsOneRowOfTheDataFilesEachPeriodUntilTheContextCloses() throws Exception {
    Files.writeString(dataDir.resolve("ssa-library.json"), LIBRARY);
    // Taken before the context starts, so the first row's timestamp cannot fall before it.
    long start = System.currentTimeMillis();
    try (AnnotationConfigApplicationContext context = startContext()) {
      // Three lines mean the header plus two rows. Leaving the try block closes the context, which
      // calls destroy and waits for any run in progress.
      await(() -> csvLines().length >= 3);
    }
    String[] lines = csvLines();
    assertEquals("Timestamp," + Arrays.stream(SelfServiceAnalyticsColumn.values())
        .map(SelfServiceAnalyticsColumn::getColumnName).collect(Collectors.joining(",")), lines[0]);
    String[] timestampAndValues = lines[1].split(",", 2);
    long timestamp = Long.parseLong(timestampAndValues[0]);
    assertTrue(timestamp >= start && timestamp <= System.currentTimeMillis());
    assertEquals(EXPECTED_VALUES, timestampAndValues[1]);

    // Once destroy has returned, no further runs may happen, so the row count must stay the same
    // over ten more periods.
    int rowsAtClose = csvLines().length;
    Thread.sleep(200);
    assertEquals(rowsAtClose, csvLines().length);
  }

  @Test
  void readsNoDataWhileTheCategoryIsAboveInfo() throws Exception {
    // With no library file, a run that reads the data fails and logs an error.
    SELF_SERVICE_ANALYTICS_METRICS_LOG.setLevel(Level.WARN);
    try (AnnotationConfigApplicationContext context = startContext()) {
      // The 200 ms wait spans about ten periods; no error means no run read the missing file while
      // the level was WARN.
      Thread.sleep(200);
      assertEquals("", errors.toString());
      SELF_SERVICE_ANALYTICS_METRICS_LOG.setLevel(Level.INFO);
      await(() -> errors.toString().contains("ERROR"));
    }
  }

  @Test
  void aFailedRunIsLoggedAndLaterRunsStillHappen() throws Exception {
    // The library file is missing at first, so the early runs fail. A row appearing after the file
    // is written shows that the failures did not cancel the schedule.
    try (AnnotationConfigApplicationContext context = startContext()) {
      await(() -> errors.toString().contains("ERROR"));
      Files.writeString(dataDir.resolve("ssa-library.json"), LIBRARY);
      await(() -> csvLines().length >= 2);
    }
  }

  private AnnotationConfigApplicationContext startContext() {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    // addFirst gives these properties precedence over any system property with the same name. A 20
    // ms period replaces the one-hour default.
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of(
        "monitoring.selfServiceAnalyticsMetricsPeriodMs", "20",
        "enduserreporting.ssaLibraryFile", dataDir.resolve("ssa-library.json").toString(),
        "enduserreporting.recordTypesFile", dataDir.resolve("record-types.json").toString())));
    context.register(SelfServiceAnalyticsMetricsSpringConfig.class);
    context.refresh();
    return context;
  }

  private String[] csvLines() {
    // \R matches any line break, so the split works whatever LINE_SEP is. An empty buffer splits
    // into one empty string, so a length of 1 means nothing has been written yet.
    return csv.toString().split("\\R");
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms and fails the test if the condition still does not hold after 10 seconds.
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for the scheduler");
      Thread.sleep(10);
    }
  }
}
