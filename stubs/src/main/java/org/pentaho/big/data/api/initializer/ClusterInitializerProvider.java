package org.pentaho.big.data.api.initializer;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.di.core.exception.KettleException;

/** Stand-in for Pentaho's ClusterInitializerProvider, written for this project. */
public interface ClusterInitializerProvider {

    void initialize(NamedCluster namedCluster) throws KettleException;
}
