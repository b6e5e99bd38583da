package org.pentaho.di.core.database;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pentaho.di.core.exception.KettleDatabaseException;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.core.row.ValueMetaInterface;

/** Stand-in for Kettle's Database, written for this project: one JDBC connection. */
public class Database {

    private final DatabaseMeta databaseMeta;
    private Connection connection;

    public Database(DatabaseMeta databaseMeta) {
        this.databaseMeta = databaseMeta;
    }

    /**
     * The parent argument is ignored here, whereas Kettle's Database uses it as the parent of its
     * log channel.
     */
    public Database(Object parent, DatabaseMeta databaseMeta) {
        this(databaseMeta);
    }

    public void connect() throws KettleDatabaseException {
        try {
            connection = DriverManager.getConnection(databaseMeta.getURL(), databaseMeta.getUsername(), databaseMeta.getPassword());
        } catch (SQLException e) {
            throw new KettleDatabaseException("Unable to connect to " + databaseMeta.getName() + ": " + e.getMessage(), e);
        }
    }

    public void disconnect() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ignored) {
        }
    }

    public String[] getTablenames() throws KettleDatabaseException {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%", null)) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        } catch (SQLException e) {
            throw new KettleDatabaseException(e.getMessage(), e);
        }
        return names.toArray(new String[0]);
    }

    public RowMetaInterface getTableFields(String tableName) throws KettleDatabaseException {
        List<ValueMetaInterface> fields = new ArrayList<>();
        try (PreparedStatement ps = prepare("SELECT * FROM " + tableName + " WHERE 1 = 0"); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                fields.add(new ValueMeta(md.getColumnLabel(i), md.getColumnTypeName(i)));
            }
        } catch (SQLException e) {
            throw new KettleDatabaseException(e.getMessage(), e);
        }
        return new RowMeta(fields);
    }

    public List<LinkedHashMap<String, Object>> query(String sql, Object... params) throws KettleDatabaseException {
        List<LinkedHashMap<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                LinkedHashMap<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    row.put(md.getColumnLabel(i), value instanceof Clob ? rs.getString(i) : value);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new KettleDatabaseException(e.getMessage(), e);
        }
        return rows;
    }

    public int update(String sql, Object... params) throws KettleDatabaseException {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new KettleDatabaseException(e.getMessage(), e);
        }
    }

    public int insert(String tableName, Map<String, Object> row) throws KettleDatabaseException {
        return update("INSERT INTO " + tableName + " (" + String.join(", ", row.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(row.size(), "?")) + ")", row.values().toArray());
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
