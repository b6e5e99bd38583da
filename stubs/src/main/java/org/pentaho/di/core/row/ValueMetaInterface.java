package org.pentaho.di.core.row;

/** Stand-in for Kettle's ValueMetaInterface, written for this project. */
public interface ValueMetaInterface {

    String getName();

    String getTypeDesc();
}
