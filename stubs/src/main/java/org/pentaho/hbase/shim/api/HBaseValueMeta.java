package org.pentaho.hbase.shim.api;

/** Stand-in for Pentaho's HBaseValueMeta, written for this project. */
public class HBaseValueMeta {

    private final String columnFamily;
    private final String columnName;

    /**
     * Type, length and precision are dropped, while the real class keeps them.
     */
    public HBaseValueMeta(String name, int type, int length, int precision) {
        String[] parts = name.split(",");
        this.columnFamily = parts[0];
        this.columnName = parts[1];
    }

    public String getColumnFamily() {
        return columnFamily;
    }

    public String getColumnName() {
        return columnName;
    }
}
