package org.pentaho.big.data.api.cluster.service.locator.impl;

import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseService;
import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseServiceFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.api.initializer.impl.ClusterInitializerImpl;
import org.pentaho.di.core.exception.KettleException;

/** Stand-in for Pentaho's NamedClusterServiceLocatorImpl, written for this project: hands out the service of the highest-ranked factory for a cluster. */
public class NamedClusterServiceLocatorImpl {

    private final ClusterInitializerImpl clusterInitializer;
    private final Map<HBaseServiceFactory, Integer> factories = new LinkedHashMap<>();

    public NamedClusterServiceLocatorImpl(ClusterInitializerImpl clusterInitializer) {
        this.clusterInitializer = clusterInitializer;
    }

    public void factoryAdded(HBaseServiceFactory factory, Map<?, ?> properties) {
        Object ranking = properties.get("service.ranking");
        factories.put(factory, ranking instanceof Integer ? (Integer) ranking : 0);
    }

    public HBaseService getService(NamedCluster namedCluster) throws KettleException {
        clusterInitializer.initialize(namedCluster);
        // Throws KettleException when no factory can handle the cluster, where Pentaho's locator
        // returns null instead.
        return factories.entrySet().stream().filter(e -> e.getKey().canHandle(namedCluster))
                .max(Map.Entry.comparingByValue()).map(e -> e.getKey().create(namedCluster))
                .orElseThrow(() -> new KettleException("No HBase service for cluster " + namedCluster.getShimIdentifier()));
    }
}
