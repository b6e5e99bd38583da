package org.pentaho.di.core.exception;

/** Stand-in for Kettle's KettleException, written for this project. */
public class KettleException extends Exception {

    public KettleException(String message) {
        super(message);
    }

    public KettleException(String message, Throwable cause) {
        super(message, cause);
    }
}
