package org.pentaho.di.core.plugins;

/** Stand-in for Kettle's StepPluginType, written for this project. */
public class StepPluginType {
}
