/*
 * Computes usage counts and spreads over saved reports and dashboards. Both lists are kept as
 * given and streamed again on each getter call, so nothing is cached between calls. Counters
 * filter a list with a predicate; min, max and average map each item to an int and fall back to 0
 * on an empty list. Several getters build on the shared helpers actions, hasUserFilters,
 * countDesign and countUserFilter.
 */
package com.torneno.enduserreporting.metrics;

import com.torneno.enduserreporting.service.SsaLibrary.Dashboard;
import com.torneno.enduserreporting.service.SsaLibrary.Design;
import com.torneno.enduserreporting.service.SsaLibrary.Report;
import com.torneno.enduserreporting.service.SsaLibrary.UserFilter;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Stats over the saved reports and dashboards of self-service analytics, each computed when its
 * getter is called. Min, max and average are 0 when there is nothing to take them over.
 */
public class SelfServiceAnalyticsStats {
  /**
   * Holds six of the eight designs, leaving out GRID and KPI, so the "in chart" and
   * charts-with-grids counts skip those two. Grid, chart and KPI counts of filtered reports
   * therefore cover every design between them.
   */
  private static final Set<Design> CHART_DESIGNS =
      EnumSet.of(Design.PIE, Design.LINE, Design.AREA, Design.BAR, Design.COLUMN, Design.SCATTER);

  private final List<Report> reports;
  private final List<Dashboard> dashboards;

  public SelfServiceAnalyticsStats(List<Report> reports, List<Dashboard> dashboards) {
    this.reports = reports;
    this.dashboards = dashboards;
  }

  /**
   * Counts every report, so it equals the private count plus the shared count.
   */
  public long getTotalNumberOfSavedReports() {
    return reports.size();
  }

  public long getTotalNumberOfSavedPrivateReports() {
    return count(reports, report -> !report.shared());
  }

  public long getTotalNumberOfSavedSharedReports() {
    return count(reports, Report::shared);
  }

  public long getNumGridReports() {
    return countDesign(Design.GRID);
  }

  public long getNumPieReports() {
    return countDesign(Design.PIE);
  }

  public long getNumLineReports() {
    return countDesign(Design.LINE);
  }

  public long getNumAreaReports() {
    return countDesign(Design.AREA);
  }

  public long getNumBarReports() {
    return countDesign(Design.BAR);
  }

  public long getNumColumnReports() {
    return countDesign(Design.COLUMN);
  }

  public long getNumScatterReports() {
    return countDesign(Design.SCATTER);
  }

  public long getNumKpiReports() {
    return countDesign(Design.KPI);
  }

  /**
   * Together with the non-aggregated count, this adds up to the GRID design count, because each
   * grid report is either aggregated or not.
   */
  public long getNumAggregatedGridReports() {
    return count(reports, report -> report.design() == Design.GRID && report.aggregated());
  }

  public long getNumNonAggregatedGridReports() {
    return count(reports, report -> report.design() == Design.GRID && !report.aggregated());
  }

  public long getCountOfReportsWithUserFilters() {
    return count(reports, SelfServiceAnalyticsStats::hasUserFilters);
  }

  /**
   * Sums list sizes rather than counting reports, so a report with two user filters adds 2 here
   * but only 1 to the count of reports with user filters.
   */
  public long getCountOfUserFilters() {
    return reports.stream().mapToLong(report -> report.userFilters().size()).sum();
  }

  public long getCountOfReportsWithUserFiltersInGrid() {
    return count(reports, report -> hasUserFilters(report) && report.design() == Design.GRID);
  }

  public long getCountOfReportsWithUserFiltersInChart() {
    return count(reports, report -> hasUserFilters(report) && CHART_DESIGNS.contains(report.design()));
  }

  public long getCountOfReportsWithUserFiltersInKPI() {
    return count(reports, report -> hasUserFilters(report) && report.design() == Design.KPI);
  }

  /**
   * Counts reports, not filters: a report listing DROPDOWN twice still adds 1, because contains
   * only tests for presence.
   */
  public long getCountOfReportsWithDropdownFilter() {
    return countUserFilter(UserFilter.DROPDOWN);
  }

  public long getCountOfReportsWithDatePicker() {
    return countUserFilter(UserFilter.DATE_PICKER);
  }

  public long getCountOfReportsWithUserPicker() {
    return countUserFilter(UserFilter.USER_PICKER);
  }

  public long getCountOfReportsWithGroupPicker() {
    return countUserFilter(UserFilter.GROUP_PICKER);
  }

  /**
   * A grid shown on a GRID or KPI report is never counted, because only chart designs pass the
   * first test.
   */
  public long getNumChartsWithGrids() {
    return count(reports, report -> CHART_DESIGNS.contains(report.design()) && report.gridShown());
  }

  public long getNumReportsWithExportEnabled() {
    return count(reports, Report::exportEnabled);
  }

  public long getNumReportsWithImageDownloadEnabled() {
    return count(reports, Report::imageDownloadEnabled);
  }

  /**
   * The fallback to 0 on an empty list is indistinguishable from a real minimum of 0. Example:
   * fields 4 and 2 give min 2, max 4 and average 3.0.
   */
  public int getMinFieldsAcrossReports() {
    return min(reports, Report::fields);
  }

  public int getMaxFieldsAcrossReports() {
    return max(reports, Report::fields);
  }

  public double getAvgFieldsAcrossReports() {
    return average(reports, Report::fields);
  }

  public int getMinFiltersAcrossReports() {
    return min(reports, Report::filters);
  }

  public int getMaxFiltersAcrossReports() {
    return max(reports, Report::filters);
  }

  public double getAvgFiltersAcrossReports() {
    return average(reports, Report::filters);
  }

  public int getMinSortsAcrossReports() {
    return min(reports, Report::sorts);
  }

  public int getMaxSortsAcrossReports() {
    return max(reports, Report::sorts);
  }

  public double getAvgSortsAcrossReports() {
    return average(reports, Report::sorts);
  }

  /**
   * Uses the sum of list and related actions, so a report with 1 list action and 0 related actions
   * counts here and in the list-actions count, but not in the related-actions count.
   */
  public long getTotalNumberOfReportsWithActions() {
    return count(reports, report -> actions(report) > 0);
  }

  public long getTotalNumberOfReportsWithListActions() {
    return count(reports, report -> report.listActions() > 0);
  }

  public long getTotalNumberOfReportsWithRelatedActions() {
    return count(reports, report -> report.relatedActions() > 0);
  }

  /**
   * Example: a report with 1 list and 2 related actions and one with none give min 0, max 3 and
   * average 1.5.
   */
  public int getMinActionsAcrossReports() {
    return min(reports, SelfServiceAnalyticsStats::actions);
  }

  public int getMaxActionsAcrossReports() {
    return max(reports, SelfServiceAnalyticsStats::actions);
  }

  public double getAvgActionsAcrossReports() {
    return average(reports, SelfServiceAnalyticsStats::actions);
  }

  public int getMinListActionsAcrossReports() {
    return min(reports, Report::listActions);
  }

  public int getMaxListActionsAcrossReports() {
    return max(reports, Report::listActions);
  }

  public double getAvgListActionsAcrossReports() {
    return average(reports, Report::listActions);
  }

  public int getMinRelatedActionsAcrossReports() {
    return min(reports, Report::relatedActions);
  }

  public int getMaxRelatedActionsAcrossReports() {
    return max(reports, Report::relatedActions);
  }

  public double getAvgRelatedActionsAcrossReports() {
    return average(reports, Report::relatedActions);
  }

  public long getTotalNumberOfSavedDashboards() {
    return dashboards.size();
  }

  public long getTotalNumberOfSavedPrivateDashboards() {
    return count(dashboards, dashboard -> !dashboard.shared());
  }

  public long getTotalNumberOfSavedSharedDashboards() {
    return count(dashboards, Dashboard::shared);
  }

  public int getMinReportsAcrossDashboards() {
    return min(dashboards, Dashboard::reports);
  }

  public int getMaxReportsAcrossDashboards() {
    return max(dashboards, Dashboard::reports);
  }

  public double getAvgReportsAcrossDashboards() {
    return average(dashboards, Dashboard::reports);
  }

  /**
   * Dashboards holding both reports and process KPIs, or neither, fall into neither this count nor
   * the data-only count.
   */
  public long getTotalNumberOfSavedDashboardsWithProcessItemsOnly() {
    return count(dashboards, dashboard -> dashboard.processKpis() > 0 && dashboard.reports() == 0);
  }

  public long getTotalNumberOfSavedDashboardsWithDataItemsOnly() {
    return count(dashboards, dashboard -> dashboard.reports() > 0 && dashboard.processKpis() == 0);
  }

  /**
   * Divides by every dashboard, including those with no process KPIs: counts 0 and 3 give 1.5.
   */
  public double getAvgProcessKPIsAcrossDashboards() {
    return average(dashboards, Dashboard::processKpis);
  }

  public int getMaxProcessKPIsAcrossDashboards() {
    return max(dashboards, Dashboard::processKpis);
  }

  private long countDesign(Design design) {
    return count(reports, report -> report.design() == design);
  }

  private long countUserFilter(UserFilter userFilter) {
    return count(reports, report -> report.userFilters().contains(userFilter));
  }

  private static boolean hasUserFilters(Report report) {
    return !report.userFilters().isEmpty();
  }

  private static int actions(Report report) {
    // Adds the two counts as ints, so the sum wraps if it passes Integer.MAX_VALUE.
    return report.listActions() + report.relatedActions();
  }

  private static <T> long count(List<T> items, Predicate<T> predicate) {
    return items.stream().filter(predicate).count();
  }

  private static <T> int min(List<T> items, ToIntFunction<T> value) {
    return items.stream().mapToInt(value).min().orElse(0);
  }

  private static <T> int max(List<T> items, ToIntFunction<T> value) {
    return items.stream().mapToInt(value).max().orElse(0);
  }

  private static <T> double average(List<T> items, ToIntFunction<T> value) {
    // IntStream.average divides in double arithmetic, so odd totals keep their fraction: 0 and 1
    // give 0.5.
    return items.stream().mapToInt(value).average().orElse(0);
  }
}
