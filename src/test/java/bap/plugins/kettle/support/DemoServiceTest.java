/*
 * Runs transformations that feed the rows of DemoService.getList through the custom code step into
 * an HBase output step, then reads the cells back from the in-memory table store of HBaseService,
 * which lives for the whole JVM. codeExtendIntoHBase builds such a transformation under shim cdh61
 * and only then switches the cluster to the shim wanted at run time.
 */
package bap.plugins.kettle.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.big.data.impl.cluster.NamedClusterImpl;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.hbase.shim.api.HBaseValueMeta;
import org.pentaho.hbase.shim.api.Mapping;

public class DemoServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final KettleClient client = new KettleClient();

    /**
     * Decodes a stored cell as UTF-8; a missing table, row or column gives a NullPointerException
     * here, which fails the test as an error rather than an assertion.
     */
    private static String cell(String table, String row, String column) {
        return new String(HBaseService.getTable(table).get(row).get(column), StandardCharsets.UTF_8);
    }

    /** 自定义数据输入 -> HBase输出，映射 NAME -> other:name，行键字段为 keyName；建好后集群的shim改为 shimAtRun */
    private TransMeta codeExtendIntoHBase(String table, String keyName, String shimAtRun) throws Exception {
        NamedClusterImpl cluster = new NamedClusterImpl();
        cluster.setShimIdentifier("cdh61");
        Mapping m = new Mapping(table, table + "_mapping");
        m.setMappedColumns(Collections.singletonMap("NAME", new HBaseValueMeta("other,name,name", 2, 100, 2)));
        // The key field must be one of the step's columns id and name: id is used by the run that
        // succeeds, while sex makes the run fail.
        m.setKeyName(keyName);
        TransMeta meta = client.buildTransMeta("hbase", Collections.<DatabaseMeta>emptyList());
        client.addTransHop(meta, client.setCodeExtendMeta(meta, new DemoService().getList("", ""), new String[] {"id", "name"}, "in"),
                client.setHBaseOutputMeta(meta, cluster, table, m, "out"));
        // Changed only after the output step has been configured with this cluster object, so
        // building always sees cdh61 and only the run can be affected by shimAtRun.
        cluster.setShimIdentifier(shimAtRun);
        return meta;
    }

    @Test
    public void mainWritesTheListIntoHBase() throws Exception {
        // main prints the step status lines and its running time, and fills table h_shebxx.
        String out = Support.stdout(() -> DemoService.main(new String[0]));
        assertTrue(out, out.contains("hbase 批量导入 - finished: read 3 rows, written 3 rows") && out.contains("程序运行时间"));
        // Each entry is the row key, then the expected other:id, other:shenhyj and other:score
        // cells; the row key always equals the id cell.
        String[][] expected = {{"1", "王五", "男"}, {"2", "张三", "女"}, {"3", "李四", "未知"}};
        for (String[] row : expected) {
            assertEquals(row[0], cell("h_shebxx", row[0], "other:id"));
            assertEquals(row[1], cell("h_shebxx", row[0], "other:shenhyj"));
            assertEquals(row[2], cell("h_shebxx", row[0], "other:score"));
        }
        // Exactly three row keys, so main wrote no rows beyond these three.
        assertEquals(3, HBaseService.getTable("h_shebxx").size());
    }

    @Test
    public void unloadedShimOrMissingKeyFieldFailsTheRun() throws Exception {
        // Both transformations are built outside the try, so building must succeed and only
        // execution may fail. In the hdp30 case the run-time shim differs from the cdh61 shim the
        // cluster was built with, and in the sex case the key field is one the step does not
        // produce.
        for (TransMeta failing : new TransMeta[] {codeExtendIntoHBase("h_shim", "ID", "hdp30"), codeExtendIntoHBase("h_key", "sex", "cdh61")}) {
            try {
                // Execution failures surface as a RuntimeException from executeTrans; returning
                // normally fails the test.
                client.executeTrans(failing);
                fail();
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void savedCodeExtendIntoHBaseRunsFromItsFile() throws Exception {
        String file = new File(tmp.getRoot(), "hbase.ktr").getPath();
        // Saving and running from the file checks that the step settings, the HBase mapping
        // included, survive the .ktr round trip.
        client.saveTransMeta(codeExtendIntoHBase("h_file", "id", "cdh61"), file);
        client.executeTrans(file);
        Map<String, Map<String, byte[]>> table = HBaseService.getTable("h_file");
        assertEquals(3, table.size());
        // As in the h_shebxx check, row key 3 holds 李四, here under the mapped other:name column.
        assertEquals("李四", cell("h_file", "3", "other:name"));
    }
}
