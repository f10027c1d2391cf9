package com.torneno.enduserreporting.service;

/**
 * A record type as the record types file lists it: its data source, whether its designer made it
 * visible in the data fabric, and the governance override, if any.
 */
public record RecordType(Source source, boolean visibleInDataFabric, DataFabricOverride dataFabricOverride) {
  /**
   * Where a record type's data comes from.
   */
  public enum Source { DEFAULT_DB, MARIADB, MYSQL, POSTGRESQL, SQLSERVER, ORACLE, DB2, SALESFORCE, EXPRESSION }

  /**
   * A governance choice that shows or hides a record type whatever its designer set.
   */
  public enum DataFabricOverride { SHOW, HIDE }
}
