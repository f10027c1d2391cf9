/*
 * Counts record types under one shown-or-hidden rule. When overrides are applied, a SHOW or HIDE
 * override decides; otherwise the designer's visibleInDataFabric flag decides. Every getter
 * streams the whole list again through count, so each result reflects the list as it stands at
 * that call. The per-source counts include only shown types, while the three data-fabric counts
 * split types by what decided their visibility.
 */
package com.torneno.enduserreporting.metrics;

import com.torneno.enduserreporting.service.RecordType;
import com.torneno.enduserreporting.service.RecordType.DataFabricOverride;
import com.torneno.enduserreporting.service.RecordType.Source;

import java.util.List;
import java.util.function.Predicate;

/**
 * Counts of the record types that self-service analytics shows, by data source, and of what
 * decided that each is shown or hidden: its designer, or a governance override where those are
 * applied.
 */
public class EndUserRecordTypeStats {
  private final List<RecordType> recordTypes;
  private final boolean applyGovernanceOverrides;

  public EndUserRecordTypeStats(List<RecordType> recordTypes, boolean applyGovernanceOverrides) {
    this.recordTypes = recordTypes;
    this.applyGovernanceOverrides = applyGovernanceOverrides;
  }

  public long getNumSsaRecordTypes() {
    return count(this::isShown);
  }

  public long getNumAppianDbRecordTypes() {
    return countShown(Source.DEFAULT_DB);
  }

  public long getNumMariaDbRecordTypes() {
    return countShown(Source.MARIADB);
  }

  public long getNumMysqlRecordTypes() {
    return countShown(Source.MYSQL);
  }

  public long getNumPostgresqlRecordTypes() {
    return countShown(Source.POSTGRESQL);
  }

  public long getNumSqlServerRecordTypes() {
    return countShown(Source.SQLSERVER);
  }

  public long getNumOracleRecordTypes() {
    return countShown(Source.ORACLE);
  }

  public long getNumDb2RecordTypes() {
    return countShown(Source.DB2);
  }

  public long getNumSfRecordTypes() {
    return countShown(Source.SALESFORCE);
  }

  public long getNumXbrRecordTypes() {
    return countShown(Source.EXPRESSION);
  }

  public long getNumVisibleInDataFabricRecordTypes() {
    // Counts types whose own flag decides and is true. With overrides applied, a type that carries
    // any override is left out here even when its flag is true.
    return count(recordType -> appliedOverride(recordType) == null && recordType.visibleInDataFabric());
  }

  public long getNumShowInDataFabricOverrideRecordTypes() {
    return count(recordType -> appliedOverride(recordType) == DataFabricOverride.SHOW);
  }

  public long getNumHideInDataFabricOverrideRecordTypes() {
    return count(recordType -> appliedOverride(recordType) == DataFabricOverride.HIDE);
  }

  private DataFabricOverride appliedOverride(RecordType recordType) {
    // Returning null when overrides are off makes every caller treat each type as having no
    // override, so the SHOW and HIDE counts are then 0.
    return applyGovernanceOverrides ? recordType.dataFabricOverride() : null;
  }

  private boolean isShown(RecordType recordType) {
    DataFabricOverride override = appliedOverride(recordType);
    // Example with overrides applied: MYSQL true with no override is shown, ORACLE false with SHOW
    // is shown, and DB2 true with HIDE is hidden, so getNumSsaRecordTypes is 2. With overrides
    // off, MYSQL and DB2 are shown instead.
    return override == null ? recordType.visibleInDataFabric() : override == DataFabricOverride.SHOW;
  }

  private long countShown(Source source) {
    // A type is counted only if it is shown, so hidden types of a source never reach its count.
    return count(recordType -> isShown(recordType) && recordType.source() == source);
  }

  private long count(Predicate<RecordType> predicate) {
    return recordTypes.stream().filter(predicate).count();
  }
}
