package org.pentaho.di.core.variables;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Kettle's Variables, written for this project. */
public class Variables implements VariableSpace {

    private final Map<String, String> variables = new HashMap<>();

    @Override
    public void setVariable(String name, String value) {
        variables.put(name, value);
    }

    @Override
    public String getVariable(String name) {
        return variables.get(name);
    }

    @Override
    public void initializeVariablesFrom(VariableSpace parent) {
        // Keeps existing names, whereas Kettle's version also copies system properties in.
        if (parent instanceof Variables) {
            ((Variables) parent).variables.forEach(variables::putIfAbsent);
        }
    }
}
