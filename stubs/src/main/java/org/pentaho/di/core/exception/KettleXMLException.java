package org.pentaho.di.core.exception;

/** Stand-in for Kettle's KettleXMLException, written for this project. */
public class KettleXMLException extends KettleException {

    public KettleXMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
