package org.pentaho.big.data.impl.cluster;

import org.pentaho.big.data.api.cluster.NamedCluster;

/** Stand-in for Pentaho's NamedClusterManager, written for this project. */
public class NamedClusterManager {

    private NamedCluster clusterTemplate;

    public void setClusterTemplate(NamedCluster clusterTemplate) {
        this.clusterTemplate = clusterTemplate;
    }
}
