package org.pentaho.hbase.shim.common;

import java.nio.charset.StandardCharsets;

import org.pentaho.hbase.shim.spi.HBaseBytesUtilShim;

/** Stand-in for Pentaho's CommonHBaseBytesUtil, written for this project: strings as UTF-8 bytes. */
public class CommonHBaseBytesUtil implements HBaseBytesUtilShim {

    @Override
    public byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
