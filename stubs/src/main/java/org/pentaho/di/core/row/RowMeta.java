package org.pentaho.di.core.row;

import java.util.List;

/** Stand-in for Kettle's RowMeta, written for this project. */
public class RowMeta implements RowMetaInterface {

    private final List<ValueMetaInterface> valueMetaList;

    public RowMeta(List<ValueMetaInterface> valueMetaList) {
        this.valueMetaList = valueMetaList;
    }

    @Override
    public String[] getFieldNames() {
        return valueMetaList.stream().map(ValueMetaInterface::getName).toArray(String[]::new);
    }

    @Override
    public List<ValueMetaInterface> getValueMetaList() {
        return valueMetaList;
    }
}
