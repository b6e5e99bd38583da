/*
 * Checks the KettleConfig Spring configuration end to end. Building its context must register a
 * KettleClient and derive the KETTLE_HOME, KETTLE_JNDI_ROOT and KETTLE_PLUGIN_BASE_FOLDERS system
 * properties from kettle.home in kettle.properties. It must also create simple-jndi, initialise
 * the Kettle environment, and expose a named cluster, a MySQL database meta and a pooled HTTP
 * connection manager with the expected settings. The second test captures what KettleConfig.main
 * prints.
 */
package bap.plugins.kettle.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bap.plugins.kettle.support.KettleClient;
import bap.plugins.kettle.support.Support;

import java.io.File;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.junit.Test;
import org.pentaho.big.data.impl.cluster.NamedClusterImpl;
import org.pentaho.di.core.KettleEnvironment;
import org.pentaho.di.core.database.DatabaseMeta;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class KettleConfigTest {

    @Test
    public void hostContextLoadsTheBeans() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(KettleConfig.class)) {
            KettleConfiguration conf = KettleConfiguration.getConfiguration();
            String home = conf.getString("kettle.home");
            assertTrue(context.getBean("kettleClient") instanceof KettleClient);
            assertEquals(home, System.getProperty("KETTLE_HOME"));
            assertEquals(home + File.separator + "simple-jndi", System.getProperty("KETTLE_JNDI_ROOT"));
            assertEquals(home + File.separator + "plugins", System.getProperty("KETTLE_PLUGIN_BASE_FOLDERS"));
            // The relative path is resolved against the working directory, so this holds only when
            // the tests run from the folder where simple-jndi is created.
            assertTrue(new File("simple-jndi").isDirectory());
            assertTrue(KettleEnvironment.isInitialized());

            NamedClusterImpl cluster = (NamedClusterImpl) context.getBean("namedClusterImpl");
            // The cluster's ZooKeeper settings are compared with the hbase.zookeeper entries of
            // the same properties file, so editing that file keeps the test consistent.
            assertEquals(conf.getString("hbase.zookeeper.quorum"), cluster.getZooKeeperHost());
            assertEquals(conf.getString("hbase.zookeeper.port"), cluster.getZooKeeperPort());
            assertEquals("jdbc:mysql://localhost/zhxxfw", context.getBean("databaseMeta", DatabaseMeta.class).getURL());

            PoolingHttpClientConnectionManager pool = context.getBean(PoolingHttpClientConnectionManager.class);
            assertEquals(100, pool.getMaxTotal());
            assertEquals(50, pool.getDefaultMaxPerRoute());
        }
    }

    @Test
    public void mainPrintsTheUrlParts() throws Exception {
        // The printed parts name a different host and port from the localhost URL of the
        // databaseMeta bean, so main does not print that bean's URL; trim ignores the surrounding
        // whitespace such as the line break.
        assertEquals("[jdbc, mysql, 203.0.113.42, 3307, zhxxfw]", Support.stdout(() -> KettleConfig.main(new String[0])).trim());
    }
}
