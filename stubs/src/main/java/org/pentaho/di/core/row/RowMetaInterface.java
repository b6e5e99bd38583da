package org.pentaho.di.core.row;

import java.util.List;

/** Stand-in for Kettle's RowMetaInterface, written for this project. */
public interface RowMetaInterface {

    String[] getFieldNames();

    List<ValueMetaInterface> getValueMetaList();
}
