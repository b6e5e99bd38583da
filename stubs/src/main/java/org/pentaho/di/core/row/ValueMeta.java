package org.pentaho.di.core.row;

/** Stand-in for Kettle's ValueMeta, written for this project. */
public class ValueMeta implements ValueMetaInterface {

    private final String name;
    private final String typeDesc;

    public ValueMeta(String name, String typeDesc) {
        this.name = name;
        this.typeDesc = typeDesc;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTypeDesc() {
        return typeDesc;
    }
}
