package org.pentaho.big.data.impl.cluster;

import org.pentaho.big.data.api.cluster.NamedCluster;

/** Stand-in for Pentaho's NamedClusterImpl, written for this project. */
public class NamedClusterImpl implements NamedCluster {

    private String shimIdentifier;
    private String name;
    private String storageScheme;
    private String zooKeeperHost;
    private String zooKeeperPort;

    @Override
    public String getShimIdentifier() {
        return shimIdentifier;
    }

    public void setShimIdentifier(String shimIdentifier) {
        this.shimIdentifier = shimIdentifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStorageScheme() {
        return storageScheme;
    }

    public void setStorageScheme(String storageScheme) {
        this.storageScheme = storageScheme;
    }

    public String getZooKeeperHost() {
        return zooKeeperHost;
    }

    public void setZooKeeperHost(String zooKeeperHost) {
        this.zooKeeperHost = zooKeeperHost;
    }

    public String getZooKeeperPort() {
        return zooKeeperPort;
    }

    public void setZooKeeperPort(String zooKeeperPort) {
        this.zooKeeperPort = zooKeeperPort;
    }
}
