package org.pentaho.hbase.shim.spi;

/** Stand-in for Pentaho's HBaseBytesUtilShim, written for this project. */
public interface HBaseBytesUtilShim {

    byte[] toBytes(String value);
}
