package org.pentaho.di.trans.steps.tableoutput;

import java.util.LinkedHashMap;
import java.util.List;

import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;

/** Stand-in for Kettle's TableOutputMeta, written for this project: inserts each row, its fields as columns. */
@Step(id = "TableOutput")
public class TableOutputMeta implements StepMetaInterface {

    private DatabaseMeta databaseMeta;
    private String tableName;

    public void setDatabaseMeta(DatabaseMeta databaseMeta) {
        this.databaseMeta = databaseMeta;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception {
        Database database = new Database(databaseMeta);
        database.connect();
        try {
            for (LinkedHashMap<String, Object> row : rows) {
                database.insert(tableName, row);
            }
        } finally {
            database.disconnect();
        }
        return rows;
    }
}
