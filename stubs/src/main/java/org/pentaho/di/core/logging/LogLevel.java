package org.pentaho.di.core.logging;

/** Stand-in for Kettle's LogLevel, written for this project. */
public enum LogLevel {
    NOTHING, ERROR, MINIMAL, BASIC, DETAILED, DEBUG, ROWLEVEL
}
