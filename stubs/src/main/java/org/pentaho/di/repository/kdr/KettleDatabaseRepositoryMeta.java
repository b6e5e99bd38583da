package org.pentaho.di.repository.kdr;

import org.pentaho.di.core.database.DatabaseMeta;

/** Stand-in for Kettle's KettleDatabaseRepositoryMeta, written for this project. */
public class KettleDatabaseRepositoryMeta {

    private DatabaseMeta connection;

    public DatabaseMeta getConnection() {
        return connection;
    }

    public void setConnection(DatabaseMeta connection) {
        this.connection = connection;
    }
}
