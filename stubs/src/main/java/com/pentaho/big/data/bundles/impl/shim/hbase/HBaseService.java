package com.pentaho.big.data.bundles.impl.shim.hbase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Pentaho's HBase service and the HBase server behind it, written for this project: a process-wide in-memory store, table to row key to family:qualifier to bytes. */
public class HBaseService {

    private static final Map<String, Map<String, Map<String, byte[]>>> TABLES = new ConcurrentHashMap<>();

    public static Map<String, Map<String, byte[]>> getTable(String tableName) {
        return TABLES.get(tableName);
    }

    public void put(String tableName, String rowKey, String column, byte[] value) {
        TABLES.computeIfAbsent(tableName, t -> new ConcurrentHashMap<>()).computeIfAbsent(rowKey, r -> new ConcurrentHashMap<>()).put(column, value);
    }
}
