package org.pentaho.hbase.shim.api;

import java.util.Map;

/** Stand-in for Pentaho's Mapping, written for this project. */
public class Mapping {

    /**
     * This enum has only STRING, while the real one also has numeric, date and binary key types.
     */
    public enum KeyType {
        STRING
    }

    private final String tableName;
    private final String mappingName;
    private Map<String, HBaseValueMeta> mappedColumns;
    private String keyName;
    private KeyType keyType;

    public Mapping(String tableName, String mappingName) {
        this.tableName = tableName;
        this.mappingName = mappingName;
    }

    public Map<String, HBaseValueMeta> getMappedColumns() {
        return mappedColumns;
    }

    public void setMappedColumns(Map<String, HBaseValueMeta> mappedColumns) {
        this.mappedColumns = mappedColumns;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }
}
