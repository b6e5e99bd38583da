package org.pentaho.hadoop.shim.spi;

import org.pentaho.di.core.exception.KettleException;
import org.pentaho.hadoop.shim.HadoopConfiguration;

/** Stand-in for Pentaho's HadoopConfigurationProvider, written for this project. */
public interface HadoopConfigurationProvider {

    HadoopConfiguration getConfiguration(String id) throws KettleException;
}
