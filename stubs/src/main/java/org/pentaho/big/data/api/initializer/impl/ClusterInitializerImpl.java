package org.pentaho.big.data.api.initializer.impl;

import java.util.List;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.api.initializer.ClusterInitializerProvider;
import org.pentaho.di.core.exception.KettleException;

/** Stand-in for Pentaho's ClusterInitializerImpl, written for this project. */
public class ClusterInitializerImpl {

    private final List<ClusterInitializerProvider> providers;

    public ClusterInitializerImpl(List<ClusterInitializerProvider> providers) {
        this.providers = providers;
    }

    public void initialize(NamedCluster namedCluster) throws KettleException {
        for (ClusterInitializerProvider provider : providers) {
            provider.initialize(namedCluster);
        }
    }
}
