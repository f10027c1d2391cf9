package com.torneno.enduserreporting.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.enduserreporting.service.RecordType;
import com.torneno.enduserreporting.service.RecordType.DataFabricOverride;
import com.torneno.enduserreporting.service.RecordType.Source;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the stats that the scheduler's own test does not reach: values taken over nothing,
 * and record types counted with the governance overrides not applied.
 */
class EndUserReportingStatsTest {
  @Test
  void minMaxAndAverageAreZeroForAnEmptyLibrary() {
    SelfServiceAnalyticsStats stats = new SelfServiceAnalyticsStats(List.of(), List.of());
    assertEquals(0, stats.getMinFieldsAcrossReports());
    assertEquals(0, stats.getMaxReportsAcrossDashboards());
    // Min, max and average each fall back to 0 on an empty list.
    assertEquals(0.0, stats.getAvgSortsAcrossReports());
  }

  @Test
  void withoutOverridesTheDesignerDecides() {
    // The scheduler applies the overrides; its test covers that case.
    EndUserRecordTypeStats stats = new EndUserRecordTypeStats(List.of(
        new RecordType(Source.MYSQL, true, null),
        new RecordType(Source.ORACLE, false, DataFabricOverride.SHOW),
        new RecordType(Source.DB2, true, DataFabricOverride.HIDE)), false);
    // Overrides off: MYSQL and DB2 show by their designer flag, so 2 shown, ORACLE 0, DB2 1, 2
    // visible, and no override counts.
    assertEquals(List.of(2L, 0L, 1L, 2L, 0L, 0L), List.of(stats.getNumSsaRecordTypes(),
        stats.getNumOracleRecordTypes(), stats.getNumDb2RecordTypes(), stats.getNumVisibleInDataFabricRecordTypes(),
        stats.getNumShowInDataFabricOverrideRecordTypes(), stats.getNumHideInDataFabricOverrideRecordTypes()));
  }
}
