package org.pentaho.di.trans.step;

import java.util.LinkedHashMap;
import java.util.List;

import org.pentaho.di.trans.Trans;

/** Stand-in for Kettle's StepMetaInterface, written for this project: a step gets the rows coming in (field name to value) and returns the rows going out. */
public interface StepMetaInterface {

    List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception;
}
