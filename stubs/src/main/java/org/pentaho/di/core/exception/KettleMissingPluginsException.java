package org.pentaho.di.core.exception;

/** Stand-in for Kettle's KettleMissingPluginsException, written for this project. */
public class KettleMissingPluginsException extends KettleException {

    public KettleMissingPluginsException(String message, Throwable cause) {
        super(message, cause);
    }
}
