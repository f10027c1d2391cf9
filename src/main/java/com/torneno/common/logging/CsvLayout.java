package com.torneno.common.logging;

import java.util.List;

import org.apache.log4j.spi.LoggingEvent;

/**
 * CSV layout for events whose message is a list of values: each row is the event's timestamp
 * followed by every value as-is, comma-separated.
 */
public class CsvLayout extends CsvHeaderLayout {
  private final TimestampFormat timestampFormat;

  public CsvLayout(List<String> columnNames, TimestampFormat timestampFormat) {
    super(columnNames);
    this.timestampFormat = timestampFormat;
  }

  @Override
  public String format(LoggingEvent event) {
    StringBuilder row = new StringBuilder(timestampFormat.format(event.getTimeStamp()));
    // The message must be a List or this cast throws ClassCastException; values are joined by
    // toString, and a null one prints as "null".
    for (Object value : (List<?>) event.getMessage()) {
      row.append(',').append(value);
    }
    return row.append(LINE_SEP).toString();
  }
}
