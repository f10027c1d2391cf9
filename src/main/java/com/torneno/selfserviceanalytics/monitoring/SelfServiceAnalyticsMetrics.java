/*
 * Defines the fixed set of columns for a periodic self-service analytics metrics CSV log and turns
 * two statistics snapshots into one row of values for it. Each constant of the nested enum pairs a
 * header label with a function that reads one value from either the report and dashboard
 * statistics or the record-type statistics. The row builder and the CSV layout both walk the enum
 * in declaration order, so the header and each data row stay aligned as long as both come from the
 * same enum. Adding, removing or moving a constant changes the shape of every later log line.
 */
package com.torneno.selfserviceanalytics.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.enduserreporting.metrics.EndUserRecordTypeStats;
import com.torneno.enduserreporting.metrics.SelfServiceAnalyticsStats;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public final class SelfServiceAnalyticsMetrics {

  /**
   * Only static members and nested types are used, so no instance is ever needed.
   */
  private SelfServiceAnalyticsMetrics() {}

  /**
   * One constant per CSV column, and declaration order is column order because both getStatsAsList
   * and Layout iterate values(). Each function receives both snapshots and calls exactly one
   * getter on one of them, so a new column needs only a label and a getter here.
   */
  public enum SelfServiceAnalyticsColumn {
    /**
     * Saved-report counts come first: all reports, then those marked private and those marked
     * shared, all read from the report snapshot.
     */
    TOTAL_SAVED_REPORTS( //
        "Total Number of Saved Reports", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedReports()), //
    TOTAL_SAVED_PRIVATE_REPORTS( //
        "Total Number of Saved Reports That Are Marked Private", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedPrivateReports()), //
    TOTAL_SAVED_SHARED_REPORTS( //
        "Total Number of Saved Reports That Are Marked Shared", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedSharedReports()), //
    /**
     * One count per report design, taken as-is from the snapshot getters.
     */
    GRID_REPORTS( //
        "Number of Reports Using the Grid Design", //
        (ssaStats, eurStats) -> ssaStats.getNumGridReports()), //
    PIE_REPORTS( //
        "Number of Reports Using the Pie Chart Design", //
        (ssaStats, eurStats) -> ssaStats.getNumPieReports()), //
    LINE_REPORTS( //
        "Number of Reports Using the Line Chart Design", //
        (ssaStats, eurStats) -> ssaStats.getNumLineReports()), //
    AREA_REPORTS( //
        "Number of Reports Using the Area Chart Design", //
        (ssaStats, eurStats) -> ssaStats.getNumAreaReports()), //
    BAR_REPORTS( //
        "Number of Reports Using the Bar Chart Design", //
        (ssaStats, eurStats) -> ssaStats.getNumBarReports()), //
    COLUMN_REPORTS( //
        "Number of Reports Using the Column Chart Design", //
        (ssaStats, eurStats) -> ssaStats.getNumColumnReports()), //
    SCATTER_REPORTS( //
        "Number of Scatter Chart Reports", //
        (ssaStats, eurStats) -> ssaStats.getNumScatterReports()), //
    AGGREGATED_REPORTS( //
        "Number of Reports With an Aggregated Grid", //
        (ssaStats, eurStats) -> ssaStats.getNumAggregatedGridReports()), //
    NON_AGGREGATED_REPORTS( //
        "Number of Reports With a Non-Aggregated Grid", //
        (ssaStats, eurStats) -> ssaStats.getNumNonAggregatedGridReports()), //
    /**
     * Quick-filter columns: overall totals first, then presence counts per component (grid, chart,
     * KPI), then counts per filter type.
     */
    REPORTS_WITH_USER_FILTERS( //
        "Total Number of Reports With a Quick Filter", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithUserFilters()), //
    COUNT_OF_USER_FILTERS( //
        "Total Number of Quick Filters Across All Reports", //
        (ssaStats, eurStats) -> ssaStats.getCountOfUserFilters()), //
    REPORTS_WITH_USER_FILTERS_IN_GRID( //
        "Count of Times There Is At Least One Quick Filter in a Grid", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithUserFiltersInGrid()), //
    REPORTS_WITH_USER_FILTERS_IN_CHART( //
        "Count of Times There Is At Least One Quick Filter in a Chart", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithUserFiltersInChart()), //
    REPORTS_WITH_USER_FILTERS_IN_KPI( //
        "Count of Times There Is At Least One Quick Filter in a KPI", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithUserFiltersInKPI()), //
    REPORTS_WITH_DROPDOWN_FILTER( //
        "Count of Reports With a Dropdown Filter", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithDropdownFilter()), //
    REPORTS_WITH_DATE_PICKER( //
        "Count of Reports With a Date Picker", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithDatePicker()), //
    REPORTS_WITH_USER_PICKER( //
        "Count of Reports With a User Picker", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithUserPicker()), //
    REPORTS_WITH_GROUP_PICKER( //
        "Count of Reports With a Group Picker", //
        (ssaStats, eurStats) -> ssaStats.getCountOfReportsWithGroupPicker()), //
    // end of quick filter stats
    CHARTS_WITH_GRIDS( //
        "Number of Reports With a Chart Design and the Grid Shown Below", //
        (ssaStats, eurStats) -> ssaStats.getNumChartsWithGrids()), //
    EXPORT_ENABLED( //
        "Number of Reports With Export Enabled", //
        (ssaStats, eurStats) -> ssaStats.getNumReportsWithExportEnabled()), //
    IMAGE_DOWNLOAD_ENABLED( //
        "Number of Reports With Image Download Enabled", //
        (ssaStats, eurStats) -> ssaStats.getNumReportsWithImageDownloadEnabled()), //
    /**
     * The record-type columns read the second argument, eurStats, and they are the only constants
     * that use it, so a null eurStats fails only when iteration reaches this column.
     */
    SSA_RECORD_TYPES( //
        "Count of record types shown in SSA - all sources", //
        (ssaStats, eurStats) -> eurStats.getNumSsaRecordTypes()), //
    APPIANDB_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - MariaDB Cloud (Appian default db)", //
        (ssaStats, eurStats) -> eurStats.getNumAppianDbRecordTypes()), //
    MARIADB_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - MariaDB", //
        (ssaStats, eurStats) -> eurStats.getNumMariaDbRecordTypes()), //
    MYSQL_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - MySQL", //
        (ssaStats, eurStats) -> eurStats.getNumMysqlRecordTypes()), //
    POSTGRESQL_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - Postgres", //
        (ssaStats, eurStats) -> eurStats.getNumPostgresqlRecordTypes()), //
    SQLSERVER_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - SQL Server", //
        (ssaStats, eurStats) -> eurStats.getNumSqlServerRecordTypes()), //
    ORACLE_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - Oracle", //
        (ssaStats, eurStats) -> eurStats.getNumOracleRecordTypes()), //
    DB2_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - DB2", //
        (ssaStats, eurStats) -> eurStats.getNumDb2RecordTypes()), //
    SALESFORCE_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - Salesforce", //
        (ssaStats, eurStats) -> eurStats.getNumSfRecordTypes()), //
    XBR_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - Expression backed record", //
        (ssaStats, eurStats) -> eurStats.getNumXbrRecordTypes()), //
    IS_VISIBLE_IN_DATA_FABRIC_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - From Designer", //
        (ssaStats, eurStats) -> eurStats.getNumVisibleInDataFabricRecordTypes()), //
    SHOW_IN_DATA_FABRIC_OVERRIDE_RECORD_TYPES_IN_SSA( //
        "Count of record types shown in SSA - From Governance", //
        (ssaStats, eurStats) -> eurStats.getNumShowInDataFabricOverrideRecordTypes()), //
    /**
     * Unlike the record-type columns above it, this label reports record types hidden in SSA
     * rather than shown.
     */
    HIDE_IN_DATA_FABRIC_OVERRIDE_RECORD_TYPES_IN_SSA( //
        "Count of record types hidden in SSA - From Governance", //
        (ssaStats, eurStats) -> eurStats.getNumHideInDataFabricOverrideRecordTypes()), //
    /**
     * Min, max and average triples for fields, filters and sorts per report follow; the snapshot
     * computes them and the row just records each getter result, boxed.
     */
    MIN_FIELDS_ACROSS_REPORTS( //
        "Minimum Number of Fields Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMinFieldsAcrossReports()), //
    MAX_FIELDS_ACROSS_REPORTS( //
        "Maximum Number of Fields Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMaxFieldsAcrossReports()), //
    AVG_FIELDS_ACROSS_REPORTS( //
        "Average Number of Fields Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getAvgFieldsAcrossReports()), //
    MIN_FILTERS_ACROSS_REPORTS( //
        "Minimum Number of Filters Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMinFiltersAcrossReports()), //
    MAX_FILTERS_ACROSS_REPORTS( //
        "Maximum Number of Filters Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMaxFiltersAcrossReports()), //
    AVG_FILTERS_ACROSS_REPORTS( //
        "Average Number of Filters Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getAvgFiltersAcrossReports()), //
    MIN_SORT_ACROSS_REPORTS( //
        "Minimum Number of Sorts Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMinSortsAcrossReports()), //
    MAX_SORT_ACROSS_REPORTS( //
        "Maximum Number of Sorts Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getMaxSortsAcrossReports()), //
    AVG_SORT_ACROSS_REPORTS( //
        "Average Number of Sorts Across Reports", //
        (ssaStats, eurStats) -> ssaStats.getAvgSortsAcrossReports()), //
    /**
     * Action columns: counts of reports with any action, with list actions and with related
     * actions, then min, max and average per report for each kind.
     */
    TOTAL_REPORTS_WITH_ACTIONS( //
        "Count of Reports with at least one Action", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfReportsWithActions()), //
    TOTAL_REPORTS_WITH_LIST_ACTIONS( //
        "Count of Reports with at least one Record List Action", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfReportsWithListActions()), //
    TOTAL_REPORTS_WITH_RELATED_ACTIONS( //
        "Count of Reports with at least one Related Action", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfReportsWithRelatedActions()), //
    MIN_ACTIONS_ON_A_REPORT( //
        "Minimum number of Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMinActionsAcrossReports()), //
    MAX_ACTIONS_ON_A_REPORT( //
        "Maximum number of Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMaxActionsAcrossReports()), //
    AVG_ACTIONS_ON_A_REPORT( //
        "Average number of Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getAvgActionsAcrossReports()), //
    MIN_LIST_ACTIONS_ON_A_REPORT( //
        "Minimum number of Record List Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMinListActionsAcrossReports()), //
    MAX_LIST_ACTIONS_ON_A_REPORT( //
        "Maximum number of Record List Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMaxListActionsAcrossReports()), //
    AVG_LIST_ACTIONS_ON_A_REPORT( //
        "Average number of Record List Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getAvgListActionsAcrossReports()), //
    MIN_RELATED_ACTIONS_ON_A_REPORT( //
        "Minimum number of Related Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMinRelatedActionsAcrossReports()), //
    MAX_RELATED_ACTIONS_ON_A_REPORT( //
        "Maximum number of Related Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getMaxRelatedActionsAcrossReports()), //
    AVG_RELATED_ACTIONS_ON_A_REPORT( //
        "Average number of Related Actions on a single report", //
        (ssaStats, eurStats) -> ssaStats.getAvgRelatedActionsAcrossReports()), //
    KPI_REPORTS( //
        "Number of KPI Reports", //
        (ssaStats, eurStats) -> ssaStats.getNumKpiReports()), //
    /**
     * Dashboard columns mirror the report ones: total, private and shared counts, then min, max
     * and average reports per dashboard.
     */
    TOTAL_SAVED_DASHBOARDS( //
        "Total Number of Saved Dashboards - All", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedDashboards()), //
    TOTAL_SAVED_PRIVATE_DASHBOARDS( //
        "Total Number of Saved Dashboards - Private", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedPrivateDashboards()), //

    TOTAL_SAVED_SHARED_DASHBOARDS( //
        "Total Number of Saved Dashboards - Shared", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedSharedDashboards()), //
    MIN_REPORTS_ACROSS_DASHBOARDS( //
        "Minimum Number of Reports Across Dashboards", //
        (ssaStats, eurStats) -> ssaStats.getMinReportsAcrossDashboards()), //
    MAX_REPORTS_ACROSS_DASHBOARDS( //
        "Maximum Number of Reports Across Dashboards", //
        (ssaStats, eurStats) -> ssaStats.getMaxReportsAcrossDashboards()), //
    AVG_REPORTS_ACROSS_DASHBOARDS( //
        "Average Number of Reports Across Dashboards", //
        (ssaStats, eurStats) -> ssaStats.getAvgReportsAcrossDashboards()), //
    // additional dashboard stats
    TOTAL_DASHBOARDS_WITH_PI_OBJECTS( //
        "Total Number of Dashboards with only Process Insight Objects", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedDashboardsWithProcessItemsOnly()), //
    /**
     * Counterpart of the count just above it, for dashboards holding only data fabric objects.
     */
    TOTAL_DASHBOARDS_WITH_DFI_OBJECTS( //
        "Total Number of Dashboards with only Data Fabric Objects", //
        (ssaStats, eurStats) -> ssaStats.getTotalNumberOfSavedDashboardsWithDataItemsOnly()), //
    AVG_KPIS_DASHBOARDS( //
        "Average Number of Process KPIs Across Dashboards", //
        (ssaStats, eurStats) -> ssaStats.getAvgProcessKPIsAcrossDashboards()), //
    /**
     * Final column of both the row and the header; anything declared after it becomes the new last
     * CSV column.
     */
    MAX_KPIS_DASHBOARDS( //
        "Maximum Number of Process KPIs Across Dashboards", //
        (ssaStats, eurStats) -> ssaStats.getMaxProcessKPIsAcrossDashboards()); //

    /**
     * Header text written by Layout; values are never looked up by it, so renaming a label changes
     * only the header line.
     */
    private final String label;
    /**
     * Reads this column's value from the two snapshots; Java serializes enum constants by name
     * only, so this lambda never has to be serializable.
     */
    private final transient BiFunction<SelfServiceAnalyticsStats, EndUserRecordTypeStats, Object> valueFunction;

    SelfServiceAnalyticsColumn(String label, BiFunction<SelfServiceAnalyticsStats, EndUserRecordTypeStats, Object> valueFunction) {
      this.label = label;
      this.valueFunction = valueFunction;
    }

    /**
     * Returns the label, not name(), so the constant names never appear in the CSV.
     */
    public String getColumnName() {
      return label;
    }

    /**
     * Package-private, so only code in this package extracts values. Any exception from the
     * getter, including a dereference of a null argument, reaches the caller unchanged.
     */
    Object getDataForColumn(SelfServiceAnalyticsStats stats, EndUserRecordTypeStats eurStats) {
      return valueFunction.apply(stats, eurStats);
    }
  }

  /**
   * Converts a SelfServiceAnalyticsStats record into a list of objects for CSV logging.
   */
  public static List<Object> getStatsAsList(SelfServiceAnalyticsStats stats, EndUserRecordTypeStats eurStats) {
    // Builds one row with one entry per enum constant. Both arguments must be non-null: a null
    // stats throws as soon as the first column dereferences it.
    List<Object> dataList = new ArrayList<>();
    // values() returns constants in declaration order, so entry i of this list matches header
    // column i + 1 in Layout, after its leading Timestamp column. Example: TOTAL_SAVED_REPORTS is
    // entry 0 here and header column 1 there.
    for (SelfServiceAnalyticsColumn column : SelfServiceAnalyticsColumn.values()) {
      dataList.add(column.getDataForColumn(stats, eurStats));
    }
    // Each call builds and returns a new mutable list, and no timestamp is in it.
    return dataList;
  }

  /**
   * CSV layout for this log, whose header is built from the same enum that produces each row.
   */
  public static class Layout extends CsvLayout {
    public Layout() {
      // generateColumnNames must be static because it runs inside the super(...) call, before any
      // instance state exists.
      super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }

    private static List<String> generateColumnNames() {
      List<String> columns = Lists.newArrayList();
      // Timestamp is the first header column and the enum labels follow, so the header has one
      // more column than getStatsAsList returns values.
      columns.add("Timestamp");
      for (SelfServiceAnalyticsColumn column : SelfServiceAnalyticsColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }
}
