package com.pentaho.big.data.bundles.impl.shim.hbase.mapping;

import com.pentaho.big.data.bundles.impl.shim.hbase.meta.HBaseValueMetaInterfaceFactoryImpl;

import java.util.Map;

import org.pentaho.hbase.shim.api.HBaseValueMeta;
import org.pentaho.hbase.shim.api.Mapping;
import org.pentaho.hbase.shim.spi.HBaseBytesUtilShim;

/** Stand-in for Pentaho's MappingImpl, written for this project. */
public class MappingImpl {

    private final Mapping mapping;
    private final HBaseValueMetaInterfaceFactoryImpl valueMetaFactory;

    /**
     * The bytesUtil argument is ignored, unlike Pentaho's MappingImpl, which keeps it; encoding
     * goes only through valueMetaFactory.
     */
    public MappingImpl(Mapping mapping, HBaseBytesUtilShim bytesUtil, HBaseValueMetaInterfaceFactoryImpl valueMetaFactory) {
        this.mapping = mapping;
        this.valueMetaFactory = valueMetaFactory;
    }

    public String getKeyName() {
        return mapping.getKeyName();
    }

    public Map<String, HBaseValueMeta> getMappedColumns() {
        return mapping.getMappedColumns();
    }

    public byte[] encodeColumnValue(Object value) {
        return valueMetaFactory.encodeColumnValue(value);
    }
}
