package org.pentaho.di.core;

import org.pentaho.di.core.exception.KettleException;

/** Stand-in for Kettle's KettleEnvironment, written for this project: steps are found by annotation, so init only marks it ready. */
public class KettleEnvironment {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init() throws KettleException {
        initialized = true;
    }
}
