package org.pentaho.di.core.database;

import org.pentaho.di.core.exception.KettleDatabaseException;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.xml.XMLHandler;

/** Stand-in for Kettle's DatabaseMeta, written for this project: a named JDBC connection, MYSQL or H2. */
public class DatabaseMeta {

    private String name;
    private String type;
    private String access;
    private String host;
    private String databaseName;
    private String port;
    private String username;
    private String password;

    public DatabaseMeta(String name, String type, String access, String host, String db, String port, String user, String pass) {
        this.name = name;
        this.type = type;
        this.access = access;
        this.host = host;
        this.databaseName = db;
        this.port = port;
        this.username = user;
        this.password = pass;
    }

    public DatabaseMeta(String xml) throws KettleXMLException {
        XMLHandler.fromXML(xml, this);
    }

    public String getXML() {
        return XMLHandler.toXML(this);
    }

    /**
     * Only MYSQL and H2 give a URL here and any other type throws, whereas Kettle's DatabaseMeta
     * builds URLs for many database types.
     */
    public String getURL() throws KettleDatabaseException {
        if ("MYSQL".equals(type)) {
            return "jdbc:mysql://" + host + (port.isEmpty() ? "" : ":" + port) + "/" + databaseName;
        }
        if ("H2".equals(type)) {
            return "jdbc:h2:" + databaseName;
        }
        throw new KettleDatabaseException("Unsupported database type " + type, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
