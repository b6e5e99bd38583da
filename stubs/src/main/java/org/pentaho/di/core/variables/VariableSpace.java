package org.pentaho.di.core.variables;

/** Stand-in for Kettle's VariableSpace, written for this project. */
public interface VariableSpace {

    void setVariable(String name, String value);

    String getVariable(String name);

    void initializeVariablesFrom(VariableSpace parent);
}
