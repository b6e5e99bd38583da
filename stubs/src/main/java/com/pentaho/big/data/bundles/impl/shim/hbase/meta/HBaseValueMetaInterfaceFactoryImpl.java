package com.pentaho.big.data.bundles.impl.shim.hbase.meta;

import org.pentaho.hbase.shim.spi.HBaseBytesUtilShim;

/** Stand-in for Pentaho's HBaseValueMetaInterfaceFactoryImpl, written for this project. */
public class HBaseValueMetaInterfaceFactoryImpl {

    private final HBaseBytesUtilShim bytesUtil;

    public HBaseValueMetaInterfaceFactoryImpl(HBaseBytesUtilShim bytesUtil) {
        this.bytesUtil = bytesUtil;
    }

    public byte[] encodeColumnValue(Object value) {
        return bytesUtil.toBytes(value.toString());
    }
}
