package com.torneno.enduserreporting.service;

import java.util.List;

/**
 * The saved-object library file: the reports and dashboards that users saved in self-service
 * analytics.
 */
public record SsaLibrary(List<Report> reports, List<Dashboard> dashboards) {
  /**
   * A saved report, with its design and the counts of what it holds.
   */
  public record Report(boolean shared, Design design, boolean aggregated, boolean gridShown,
      boolean exportEnabled, boolean imageDownloadEnabled, List<UserFilter> userFilters, int fields,
      int filters, int sorts, int listActions, int relatedActions) {}

  /**
   * A saved dashboard, with the numbers of reports and process KPIs on it.
   */
  public record Dashboard(boolean shared, int reports, int processKpis) {}

  /**
   * The design a report is shown with.
   */
  public enum Design { GRID, PIE, LINE, AREA, BAR, COLUMN, SCATTER, KPI }

  /**
   * The kind of a quick filter on a report.
   */
  public enum UserFilter { DROPDOWN, DATE_PICKER, USER_PICKER, GROUP_PICKER }
}
