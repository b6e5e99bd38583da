package com.pentaho.big.data.bundles.impl.shim.hbase;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.hadoop.shim.HadoopConfiguration;

/** Stand-in for Pentaho's HBaseServiceFactory, written for this project. */
public class HBaseServiceFactory {

    private final boolean isActive;
    private final HadoopConfiguration hadoopConfiguration;

    public HBaseServiceFactory(boolean isActive, HadoopConfiguration hadoopConfiguration) {
        this.isActive = isActive;
        this.hadoopConfiguration = hadoopConfiguration;
    }

    public boolean canHandle(NamedCluster namedCluster) {
        return isActive && hadoopConfiguration.getIdentifier().equals(namedCluster.getShimIdentifier());
    }

    /**
     * Ignores the cluster, unlike Pentaho's factory; every service it returns shares one static
     * in-memory store.
     */
    public HBaseService create(NamedCluster namedCluster) {
        return new HBaseService();
    }
}
