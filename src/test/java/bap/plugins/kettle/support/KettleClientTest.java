/*
 * Exercises KettleClient against a fresh in-memory H2 database for each test. setUp creates SRC
 * with rows 1,a,10 and 2,b,20 and an empty DST. Most tests build a transformation, run it, and
 * read DST back through Support.sql as comma- and semicolon-separated text. The tests cover table,
 * Excel and insert-update steps, saved .ktr and .kjb files, a database repository, log levels and
 * a step log table.
 */
package bap.plugins.kettle.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseService;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.repository.RepositoryDirectoryInterface;
import org.pentaho.di.repository.kdr.KettleDatabaseRepository;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.steps.excelinput.SpreadSheetType;

public class KettleClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so client and db are never shared between
     * tests.
     */
    private final KettleClient client = new KettleClient();
    private DatabaseMeta db;

    @Before
    public void setUp() throws Exception {
        client.initKettleEnvironment();
        // System.nanoTime gives each test its own database name, and the DB_CLOSE_DELAY=-1 set by
        // Support.h2 keeps the data between the separate connections that Support.sql opens.
        db = Support.h2("db" + System.nanoTime());
        Support.sql(db, "CREATE TABLE SRC (ID INT, NAME VARCHAR(20), SCORE INT); INSERT INTO SRC VALUES (1, 'a', 10), (2, 'b', 20);"
                + "CREATE TABLE DST (ID INT, NAME VARCHAR(20), SCORE INT)");
    }

    /** 表输入 -> 表输出 */
    private TransMeta copy(String name, String sql) throws Exception {
        // The step names in and out become the prefixes of the status lines checked in
        // tableInputIntoTableOutput.
        TransMeta meta = client.buildTransMeta(name, db);
        client.addTransHop(meta, client.setTableInputMeta(meta, db, sql, "in"), client.setTableOutputMeta(meta, db, "DST", "out"));
        return meta;
    }

    @Test
    public void environmentAndKettleHome() throws Exception {
        // setUp has already initialised the environment, so a second call must not fail.
        client.initKettleEnvironment();
        // createKettleHome is expected to place .kettle under the folder named by this property;
        // the property stays set for the rest of the JVM run.
        System.setProperty("KETTLE_HOME", tmp.getRoot().getPath());
        client.createKettleHome();
        assertTrue(new File(tmp.getRoot(), ".kettle").isDirectory());
    }

    @Test
    public void connectionListsTablesAndFields() throws Exception {
        Database database = client.getDatabase(db);
        database.connect();
        // The check uses containsAll rather than equality because the list may hold more tables
        // than the two from setUp.
        assertTrue(Arrays.asList(client.getTablenames(database)).containsAll(Arrays.asList("SRC", "DST")));
        assertArrayEquals(new String[] {"ID", "NAME", "SCORE"}, database.getTableFields("SRC").getFieldNames());
        // H2 reports the INT column as Kettle's INTEGER type.
        assertEquals("INTEGER", database.getTableFields("SRC").getValueMetaList().get(0).getTypeDesc());
        database.disconnect();
    }

    @Test
    public void tableInputIntoTableOutput() throws Exception {
        String log = client.executeTrans(copy("copy", "SELECT * FROM SRC"));
        assertEquals("1,a,10;2,b,20", Support.sql(db, "SELECT * FROM DST ORDER BY ID"));
        // The input step takes no rows from an earlier step, hence read 0 and written 2, while the
        // output step reads and writes the same 2 rows.
        assertTrue(log, log.contains("in - finished: read 0 rows, written 2 rows") && log.contains("out - finished: read 2 rows, written 2 rows"));
        // A query on an unknown table must make executeTrans throw a RuntimeException instead of
        // returning a log.
        try {
            client.executeTrans(copy("bad", "SELECT * FROM NO_SUCH_TABLE"));
            fail();
        } catch (RuntimeException expected) {
        }
        // The overload that also takes the connection name runs the transformation too; its one
        // selected row brings DST from 2 rows to 3.
        client.executeTrans(copy("old", "SELECT * FROM SRC WHERE ID = 1"), db.getName());
        assertEquals("3", Support.sql(db, "SELECT COUNT(*) FROM DST"));
    }

    @Test
    public void insertUpdateUpdatesFlaggedColumnsAndInsertsNewKeys() throws Exception {
        Support.sql(db, "INSERT INTO DST VALUES (1, 'old', 0)");
        TransMeta meta = client.buildTransMeta("iu", db);
        // The key ID is matched with =, NAME and SCORE are the update columns, and the Boolean
        // flags decide which of them an update changes: true for NAME, false for SCORE.
        client.addTransHop(meta, client.setTableInputMeta(meta, db, "SELECT * FROM SRC", "in"),
                client.setInsertUpdateMeta(meta, db, "DST", new String[] {"ID"}, new String[] {"ID"}, new String[] {"="},
                        new String[] {"NAME", "SCORE"}, new String[] {"NAME", "SCORE"}, new Boolean[] {true, false}, "iu"));
        String log = client.executeTrans(meta);
        // Trace: key 1 already exists, so its NAME becomes a while SCORE stays 0 because its flag
        // is false; key 2 is missing, so the full row 2,b,20 is inserted, flag or not.
        assertEquals("1,a,0;2,b,20", Support.sql(db, "SELECT * FROM DST ORDER BY ID"));
        assertTrue(log, log.contains("inserted 1 rows, updated 1 rows"));
    }

    @Test
    public void stepLogTableGetsOneRowPerStep() throws Exception {
        Support.sql(db, "CREATE TABLE STEP_LOG (TRANSNAME VARCHAR(50), STEPNAME VARCHAR(50), LINES_READ INT, LINES_WRITTEN INT, ERRORS INT)");
        TransMeta meta = client.buildTransMeta("logged", Collections.singletonList(db));
        client.addTransHop(meta, client.setTableInputMeta(meta, db, "SELECT * FROM SRC", "in"), client.setTableOutputMeta(meta, db, "DST", "out"));
        // The log connection is passed by name; meta knows it because buildTransMeta received db
        // in a list.
        client.setStepLogTable(meta, db.getName(), "STEP_LOG");
        client.executeTrans(meta);
        // One row per step, ordered by step name: in read 0 and wrote 2, out read 2 and wrote 2,
        // and neither had errors.
        assertEquals("logged,in,0,2,0;logged,out,2,2,0", Support.sql(db, "SELECT * FROM STEP_LOG ORDER BY STEPNAME"));
    }

    @Test
    public void logLevelKeepsLinesAtOrBelowIt() throws Exception {
        TransMeta meta = client.buildTransMeta("levels", db);
        // A single step with no hop is enough to produce log lines.
        client.setTableInputMeta(meta, db, "SELECT ID FROM SRC", "in");
        // NOTHING yields an empty log, BASIC leaves out row lines, and ROWLEVEL logs each row as
        // the step name, row and the field map.
        assertEquals("", client.executeTrans(meta, LogLevel.NOTHING));
        assertFalse(client.executeTrans(meta, LogLevel.BASIC).contains("row:"));
        assertTrue(client.executeTrans(meta, LogLevel.ROWLEVEL).contains("in - row: {ID=2}"));
        StringBuilder mapped = new StringBuilder();
        // Mixed spellings show how logger maps names: detail gives DETAILED and Nothing with a
        // capital gives NOTHING, while lowercase nothing and null both give BASIC.
        for (String name : new String[] {"basic", "detail", "error", "debug", "minimal", "rowlevel", "Nothing", "nothing", null}) {
            mapped.append(client.logger(name)).append(' ');
        }
        assertEquals("BASIC DETAILED ERROR DEBUG MINIMAL ROWLEVEL NOTHING BASIC BASIC ", mapped.toString());
    }

    @Test
    public void excelInputIntoTableOutput() throws Exception {
        File file = tmp.newFile("in.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = FileUtils.openOutputStream(file)) {
            Sheet sheet = wb.createSheet("Sheet1");
            // Every cell is written as text, including the numbers, yet DST still ends up with INT
            // values such as 3 and 30.
            String[][] cells = {{"编号", "姓名", "分数"}, {"3", "c", "30"}, {"4", "d", "40"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 3; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            // Added so the step below reads two sheets, one of them empty.
            wb.createSheet("Other");
            wb.write(out);
        }
        TransMeta meta = client.buildTransMeta("excel", db);
        client.addTransHop(meta, client.setExcelInputMeta(meta, new String[] {file.getPath()}, new String[] {"Sheet1", "Other"},
                new String[] {"ID", "NAME", "SCORE"}, SpreadSheetType.POI, "excel"), client.setTableOutputMeta(meta, db, "DST", "out"));
        client.executeTrans(meta);
        // Only the two data rows of Sheet1 reach DST; neither the header row nor the empty Other
        // sheet adds one.
        assertEquals("3,c,30;4,d,40", Support.sql(db, "SELECT * FROM DST ORDER BY ID"));
    }

    @Test
    public void savedTransformationLoadsAndRuns() throws Exception {
        String file = new File(tmp.getRoot(), "copy.ktr").getPath();
        client.saveTransMeta(copy("copy", "SELECT * FROM SRC"), file);
        TransMeta loaded = client.buildTransMeta(file);
        // The reloaded file keeps both steps and the hop between them.
        assertEquals(2, loaded.getSteps().size());
        assertEquals(1, loaded.getHops().size());
        // The connection is stored in the .ktr with the same URL, so running from the file reaches
        // the same H2 database.
        assertEquals(db.getURL(), loaded.findDatabase(db.getName()).getURL());
        client.executeTrans(file);
        assertEquals("1,a,10;2,b,20", Support.sql(db, "SELECT * FROM DST ORDER BY ID"));

        // Builds from connection XML strings, here the same one twice, and the connection is still
        // found under its name.
        assertEquals(db.getURL(), client.buildTransMeta("xml", db.getXML(), db.getXML()).findDatabase(db.getName()).getURL());
        try {
            // A string that is not XML makes buildTransMeta throw KettleXMLException.
            client.buildTransMeta("xml", new String[] {"not xml"});
            fail();
        } catch (KettleXMLException expected) {
        }
    }

    @Test
    public void jobFileRunsItsTransformationsInOrder() throws Exception {
        client.saveTransMeta(copy("one", "SELECT * FROM SRC WHERE ID = 1"), new File(tmp.getRoot(), "one.ktr").getPath());
        client.saveTransMeta(copy("two", "SELECT * FROM SRC WHERE ID = 2"), new File(tmp.getRoot(), "two.ktr").getPath());
        File job = new File(tmp.getRoot(), "job.kjb");
        // The job lists the transformations by bare file name, and they are found next to the job
        // file in the temporary folder.
        FileUtils.writeStringToFile(job, "<job><name>both</name><transformations><string>one.ktr</string><string>two.ktr</string>"
                + "</transformations></job>", StandardCharsets.UTF_8);
        // A job file that does not exist runs without an exception and does nothing, as the zero
        // count shows.
        client.executeJob(new File(tmp.getRoot(), "none.kjb").getPath());
        assertEquals("0", Support.sql(db, "SELECT COUNT(*) FROM DST"));
        // one inserts ID 1 and two inserts ID 2, run in the order the job lists them.
        client.executeJob(job.getPath());
        assertEquals("1,a,10;2,b,20", Support.sql(db, "SELECT * FROM DST"));
    }

    @Test
    public void databaseRepositoryRunsStoredTransformationAndJob() throws Exception {
        DatabaseMeta repo = Support.h2("repo" + System.nanoTime());
        // H2 resolves the script path against the working directory, so this test must run from
        // the folder that holds stubs.
        Support.sql(repo, "RUNSCRIPT FROM 'stubs/repository.sql'");
        // These inserts fill the repository tables: a user, the test connection as XML under the
        // name etl, and a transformation copy and a job that runs copy, both in directory /etl.
        Support.sql(repo, "INSERT INTO R_USER VALUES (?, ?)", "admin", "secret");
        Support.sql(repo, "INSERT INTO R_DATABASE VALUES ('etl', ?)", db.getXML());
        Support.sql(repo, "INSERT INTO R_TRANSFORMATION VALUES ('/etl', 'copy', ?)", copy("copy", "SELECT * FROM SRC").getXML());
        Support.sql(repo, "INSERT INTO R_JOB VALUES ('/etl', 'job', ?)", "<job><name>job</name><transformations><string>copy</string></transformations></job>");

        // A wrong password leaves the repository unconnected and prints a line containing error.
        assertTrue(Support.stdout(() -> assertFalse(client.getDatabaseRepository(repo, "admin", "wrong").isConnected())).contains("error"));
        // A one-element array lets the lambda below store the repository, since a lambda may only
        // capture effectively final locals.
        KettleDatabaseRepository[] repository = new KettleDatabaseRepository[1];
        assertTrue(Support.stdout(() -> repository[0] = client.getDatabaseRepository(repo, "admin", "secret")).contains("connected"));
        assertTrue(repository[0].isConnected());
        assertEquals("etl", client.getDatabases(repository[0]).get(0).getName());
        // An unknown directory path gives null rather than an exception.
        assertNull(client.getRepositoryDirectory(repository[0], "/nope"));
        RepositoryDirectoryInterface directory = client.getRepositoryDirectory(repository[0], "/etl");
        client.executeTrans(repository[0], directory, "copy");
        assertEquals("2", Support.sql(db, "SELECT COUNT(*) FROM DST"));
        // The job runs copy once more, adding two more rows, so the count goes from 2 to 4.
        client.executeJob(repository[0], directory, "job");
        assertEquals("4", Support.sql(db, "SELECT COUNT(*) FROM DST"));
    }

    @Test
    public void mainCopiesMysqlTableIntoHBase() throws Exception {
        System.setProperty("app.db.host", "127.0.0.1");
        String out = Support.stdout(() -> KettleClient.main(new String[0]));
        // main prints the source field names and the status of its hbase insert step, which must
        // read and write two rows.
        assertTrue(out, out.contains("fieldNames:[id, shenhyj, score]") && out.contains("hbase insert - finished: read 2 rows, written 2 rows"));
        assertEquals("通过", new String(HBaseService.getTable("h_shebxx").get("101").get("other:shenhyj"), StandardCharsets.UTF_8));
    }
}
