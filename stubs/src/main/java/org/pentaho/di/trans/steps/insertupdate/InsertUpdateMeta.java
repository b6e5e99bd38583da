package org.pentaho.di.trans.steps.insertupdate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;

/** Stand-in for Kettle's InsertUpdateMeta, written for this project: looks each row up by its keys, inserts it when absent, else updates the flagged columns. */
@Step(id = "InsertUpdate")
public class InsertUpdateMeta implements StepMetaInterface {

    private DatabaseMeta databaseMeta;
    private String tableName;
    private String[] keyLookup;
    private String[] keyStream;
    private String[] keyStream2;
    private String[] keyCondition;
    private String[] updateLookup;
    private String[] updateStream;
    private Boolean[] update;

    public void setDatabaseMeta(DatabaseMeta databaseMeta) {
        this.databaseMeta = databaseMeta;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setKeyLookup(String[] keyLookup) {
        this.keyLookup = keyLookup;
    }

    public void setKeyStream(String[] keyStream) {
        this.keyStream = keyStream;
    }

    public void setKeyStream2(String[] keyStream2) {
        this.keyStream2 = keyStream2;
    }

    public void setKeyCondition(String[] keyCondition) {
        this.keyCondition = keyCondition;
    }

    public void setUpdateLookup(String[] updateLookup) {
        this.updateLookup = updateLookup;
    }

    public void setUpdateStream(String[] updateStream) {
        this.updateStream = updateStream;
    }

    public void setUpdate(Boolean[] update) {
        this.update = update;
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keyLookup.length; i++) {
            where.append(i == 0 ? " WHERE " : " AND ").append(keyLookup[i]).append(' ').append(keyCondition[i]).append(" ?");
        }
        int inserted = 0;
        int updated = 0;
        Database database = new Database(databaseMeta);
        database.connect();
        try {
            for (LinkedHashMap<String, Object> row : rows) {
                List<Object> keys = new ArrayList<>();
                LinkedHashMap<String, Object> insert = new LinkedHashMap<>();
                for (int i = 0; i < keyLookup.length; i++) {
                    keys.add(row.get(keyStream[i]));
                    insert.put(keyLookup[i], row.get(keyStream[i]));
                }
                if (database.query("SELECT 1 FROM " + tableName + where, keys.toArray()).isEmpty()) {
                    for (int j = 0; j < updateLookup.length; j++) {
                        insert.putIfAbsent(updateLookup[j], row.get(updateStream[j]));
                    }
                    database.insert(tableName, insert);
                    inserted++;
                    continue;
                }
                // Kettle reads the current values of the flagged columns in its lookup and updates
                // only when one of them differs. This stub updates every row it finds that has at
                // least one flagged column.
                List<String> set = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                for (int j = 0; j < updateLookup.length; j++) {
                    if (Boolean.TRUE.equals(update[j])) {
                        set.add(updateLookup[j] + " = ?");
                        values.add(row.get(updateStream[j]));
                    }
                }
                if (!set.isEmpty()) {
                    values.addAll(keys);
                    database.update("UPDATE " + tableName + " SET " + String.join(", ", set) + where, values.toArray());
                    updated++;
                }
            }
        } finally {
            database.disconnect();
        }
        trans.log(LogLevel.BASIC, tableName + ": inserted " + inserted + " rows, updated " + updated + " rows");
        return rows;
    }
}
