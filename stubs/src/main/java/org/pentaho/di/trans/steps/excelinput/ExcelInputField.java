package org.pentaho.di.trans.steps.excelinput;

/** Stand-in for Kettle's ExcelInputField, written for this project. */
public class ExcelInputField {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
