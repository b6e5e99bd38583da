package org.pentaho.di.repository.kdr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.pentaho.di.core.ProgressNullMonitorListener;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.job.JobMeta;
import org.pentaho.di.repository.RepositoryDirectory;
import org.pentaho.di.repository.RepositoryDirectoryInterface;
import org.pentaho.di.trans.TransMeta;

/** Stand-in for Kettle's KettleDatabaseRepository, written for this project: the tables of stubs/repository.sql on a JDBC database. */
public class KettleDatabaseRepository {

    private KettleDatabaseRepositoryMeta repositoryMeta;
    private Database database;
    private boolean connected;

    public void init(KettleDatabaseRepositoryMeta repositoryMeta) {
        this.repositoryMeta = repositoryMeta;
    }

    public void connect(String username, String password) throws KettleException {
        database = new Database(repositoryMeta.getConnection());
        database.connect();
        connected = !database.query("SELECT LOGIN FROM R_USER WHERE LOGIN = ? AND PASSWORD = ?", username, password).isEmpty();
        if (!connected) {
            database.disconnect();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public List<DatabaseMeta> getDatabases() throws KettleException {
        List<DatabaseMeta> databases = new ArrayList<>();
        for (LinkedHashMap<String, Object> row : database.query("SELECT NAME, XML FROM R_DATABASE")) {
            DatabaseMeta databaseMeta = new DatabaseMeta((String) row.get("XML"));
            databaseMeta.setName((String) row.get("NAME"));
            databases.add(databaseMeta);
        }
        return databases;
    }

    /**
     * Kettle reads directories from R_DIRECTORY, but here only the root and paths holding a
     * transformation or job are found.
     */
    public RepositoryDirectoryInterface loadRepositoryDirectoryTree() throws KettleException {
        Set<String> paths = new HashSet<>();
        paths.add("/");
        for (LinkedHashMap<String, Object> row : database.query("SELECT DIRECTORY FROM R_TRANSFORMATION UNION SELECT DIRECTORY FROM R_JOB")) {
            paths.add((String) row.get("DIRECTORY"));
        }
        return new RepositoryDirectory("/", paths);
    }

    /**
     * The monitor, setInternalVariables and versionLabel arguments are ignored here, whereas
     * Kettle uses setInternalVariables to set the Internal variables.
     */
    public TransMeta loadTransformation(String name, RepositoryDirectoryInterface directory, ProgressNullMonitorListener monitor,
                                        boolean setInternalVariables, String versionLabel) throws KettleException {
        return (TransMeta) XMLHandler.fromXML(loadXML("R_TRANSFORMATION", name, directory), null);
    }

    /**
     * The monitor and versionLabel arguments are ignored here, whereas Kettle reports load
     * progress to the monitor.
     */
    public JobMeta loadJob(String name, RepositoryDirectoryInterface directory, ProgressNullMonitorListener monitor, String versionLabel) throws KettleException {
        JobMeta jobMeta = (JobMeta) XMLHandler.fromXML(loadXML("R_JOB", name, directory), null);
        jobMeta.setRepositoryDirectory(directory);
        return jobMeta;
    }

    private String loadXML(String table, String name, RepositoryDirectoryInterface directory) throws KettleException {
        List<LinkedHashMap<String, Object>> rows = database.query("SELECT XML FROM " + table + " WHERE DIRECTORY = ? AND NAME = ?", directory.getPath(), name);
        if (rows.isEmpty()) {
            throw new KettleException("No " + name + " in repository directory " + directory.getPath());
        }
        return (String) rows.get(0).get("XML");
    }
}
