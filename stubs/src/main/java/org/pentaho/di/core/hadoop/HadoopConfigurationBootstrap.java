package org.pentaho.di.core.hadoop;

import java.util.Properties;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.hadoop.shim.HadoopConfiguration;
import org.pentaho.hadoop.shim.spi.HadoopConfigurationProvider;

/** Stand-in for Pentaho's HadoopConfigurationBootstrap, written for this project. */
public class HadoopConfigurationBootstrap implements HadoopConfigurationProvider {

    private String activeShim;
    private transient Properties pluginProperties = new Properties();
    private HadoopConfiguration configuration;

    public void setActiveShim(String activeShim) {
        this.activeShim = activeShim;
    }

    public Properties getPluginProperties() {
        return pluginProperties;
    }

    /**
     * Only wraps the active shim id as the loaded configuration, while Pentaho's bootstrap loads
     * the shim itself at this point.
     */
    public void onEnvironmentInit() {
        configuration = new HadoopConfiguration(activeShim);
    }

    public HadoopConfigurationProvider getProvider() {
        return this;
    }

    @Override
    public HadoopConfiguration getConfiguration(String id) throws KettleException {
        if (configuration == null || !configuration.getIdentifier().equals(id)) {
            throw new KettleException("Hadoop shim " + id + " is not loaded");
        }
        return configuration;
    }
}
