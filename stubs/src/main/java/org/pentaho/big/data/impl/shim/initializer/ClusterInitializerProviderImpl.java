package org.pentaho.big.data.impl.shim.initializer;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.api.initializer.ClusterInitializerProvider;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.hadoop.HadoopConfigurationBootstrap;

/** Stand-in for Pentaho's ClusterInitializerProviderImpl, written for this project. */
public class ClusterInitializerProviderImpl implements ClusterInitializerProvider {

    private final HadoopConfigurationBootstrap hadoopConfigurationBootstrap;

    public ClusterInitializerProviderImpl(HadoopConfigurationBootstrap hadoopConfigurationBootstrap) {
        this.hadoopConfigurationBootstrap = hadoopConfigurationBootstrap;
    }

    @Override
    public void initialize(NamedCluster namedCluster) throws KettleException {
        hadoopConfigurationBootstrap.getProvider().getConfiguration(namedCluster.getShimIdentifier());
    }
}
