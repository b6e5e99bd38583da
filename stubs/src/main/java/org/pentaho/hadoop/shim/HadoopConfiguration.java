package org.pentaho.hadoop.shim;

/** Stand-in for Pentaho's HadoopConfiguration, written for this project. */
public class HadoopConfiguration {

    private final String identifier;

    public HadoopConfiguration(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
