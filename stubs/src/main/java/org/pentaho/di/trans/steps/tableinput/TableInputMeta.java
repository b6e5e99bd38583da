package org.pentaho.di.trans.steps.tableinput;

import java.util.LinkedHashMap;
import java.util.List;

import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;

/** Stand-in for Kettle's TableInputMeta, written for this project: runs its SQL as given. */
@Step(id = "TableInput")
public class TableInputMeta implements StepMetaInterface {

    private DatabaseMeta databaseMeta;
    private String sql;

    public void setDatabaseMeta(DatabaseMeta databaseMeta) {
        this.databaseMeta = databaseMeta;
    }

    public void setSQL(String sql) {
        this.sql = sql;
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception {
        // Incoming rows are ignored, although Kettle can bind them as parameters of the SQL.
        Database database = new Database(databaseMeta);
        database.connect();
        try {
            return database.query(sql);
        } finally {
            database.disconnect();
        }
    }
}
