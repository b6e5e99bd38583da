package org.pentaho.di.core.logging;

import org.pentaho.di.core.Const;
import org.pentaho.di.core.variables.VariableSpace;
import org.pentaho.di.trans.TransMeta;

/** Stand-in for Kettle's StepLogTable, written for this project. */
public class StepLogTable {

    private String connectionName;
    private String tableName;

    /**
     * Only sets the connection name, whereas Kettle's version also builds the log-field list.
     */
    public static StepLogTable getDefault(VariableSpace space, TransMeta transMeta) {
        StepLogTable table = new StepLogTable();
        table.connectionName = space.getVariable(Const.KETTLE_TRANS_LOG_DB);
        return table;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
