package com.torneno.common.logging;

import java.util.List;

import org.apache.log4j.Layout;

/**
 * Base log4j layout for CSV files: it holds the column names and writes them as the header line
 * when an appender opens its file.
 */
public abstract class CsvHeaderLayout extends Layout {
  /**
   * How the first field of each row renders the event's time.
   */
  public enum TimestampFormat {
    /** The event's time in epoch milliseconds. */
    NUMERIC_TIMESTAMP;

    String format(long epochMillis) {
      return Long.toString(epochMillis);
    }
  }

  private final List<String> columnNames;

  protected CsvHeaderLayout(List<String> columnNames) {
    this.columnNames = columnNames;
  }

  @Override
  public String getHeader() {
    // Columns ["a", "b"] give "a,b" plus the line separator; names are joined unquoted.
    return String.join(",", columnNames) + LINE_SEP;
  }

  @Override
  public boolean ignoresThrowable() {
    // True makes the appender write an event's throwable itself, after the row.
    return true;
  }

  @Override
  public void activateOptions() {}
}
