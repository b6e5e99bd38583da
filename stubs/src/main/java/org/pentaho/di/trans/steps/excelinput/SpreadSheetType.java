package org.pentaho.di.trans.steps.excelinput;

/** Stand-in for Kettle's SpreadSheetType, written for this project. */
public enum SpreadSheetType {
    POI
}
