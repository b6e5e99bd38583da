package org.pentaho.di.core;

/** Stand-in for Kettle's ProgressNullMonitorListener, written for this project. */
public class ProgressNullMonitorListener {
}
