/*
 * Test helpers for the support tests. stdout runs a body with System.out redirected into a UTF-8
 * buffer and returns what was printed, h2 describes a named in-memory H2 database through
 * KettleClient, and sql runs one statement over plain JDBC and turns any result set into text.
 */
package bap.plugins.kettle.support;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.core.database.DatabaseMeta;

/**
 * 测试公用：H2内存库，执行SQL，捕获标准输出
 */
public class Support {

    /**
     * Unlike Runnable, run may throw checked exceptions, so test lambdas can call methods that
     * declare them.
     */
    public interface Body {
        void run() throws Exception;
    }

    public static String stdout(Body body) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush is on, and the finally block restores the old stream even when the body
        // throws; in that case the exception propagates and the captured text is dropped.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            body.run();
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    public static DatabaseMeta h2(String name) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database until the JVM exits, even after every
        // connection that sql opens is closed. The user sa with an empty password matches what sql
        // connects with.
        return new KettleClient().getDatabaseMeta(name, "H2", "Native", "", "mem:" + name + ";DB_CLOSE_DELAY=-1", "", "sa", "");
    }

    /** 执行SQL；查询的结果列以逗号、行以分号分隔 */
    public static String sql(DatabaseMeta db, String sql, Object... params) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(db.getURL(), "sa", ""); PreparedStatement ps = c.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            // execute is true only when a result set comes back, so updates and DDL return the
            // empty string. Example: rows 1,a,10 and 2,b,20 give 1,a,10;2,b,20, and an SQL NULL
            // becomes the text null.
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.add(rs.getString(i));
                    }
                    rows.add(String.join(",", row));
                }
            }
        }
        return String.join(";", rows);
    }
}
