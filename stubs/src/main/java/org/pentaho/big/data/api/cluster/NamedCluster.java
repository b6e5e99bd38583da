package org.pentaho.big.data.api.cluster;

/** Stand-in for Pentaho's NamedCluster, written for this project. */
public interface NamedCluster {

    String getShimIdentifier();
}
