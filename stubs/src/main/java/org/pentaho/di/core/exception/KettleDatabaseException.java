package org.pentaho.di.core.exception;

/** Stand-in for Kettle's KettleDatabaseException, written for this project. */
public class KettleDatabaseException extends KettleException {

    public KettleDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
