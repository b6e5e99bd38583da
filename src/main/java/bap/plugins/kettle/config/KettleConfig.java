/*
 * Spring configuration that builds the beans the Kettle plugin shares: a KettleClient whose
 * environment is initialised from KettleConfiguration, a NamedCluster pointing at the configured
 * ZooKeeper, a DatabaseMeta parsed from the encoded JDBC URL, and a pooled HTTP connection
 * manager. The KettleClient bean is a parameter of databaseMeta, so Spring creates it and runs its
 * environment setup before the DatabaseMeta is built. Each bean method catches its failures, logs
 * them, and still returns its object, so a bean may come back partly set up, or null in the
 * DatabaseMeta case.
 */
package bap.plugins.kettle.config;

import bap.plugins.kettle.support.KettleClient;
import bap.util.properties.PropertiesUtil;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.impl.cluster.NamedClusterImpl;
import org.pentaho.di.core.Const;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @description: Kettle配置
 */
@Configuration
public class KettleConfig extends Const {

    private static Logger log =  LoggerFactory.getLogger(KettleConfig.class);

    /**
     * Kettle配置
     */
    @Bean
    public KettleClient kettleClient(){
        KettleClient kettleClient = new KettleClient();
        try {
            // The three system properties are set before the client calls below, so they are
            // already in place when createKettleJNDIRoot and initKettleEnvironment run; all three
            // paths derive from the single kettle.home value.
            KettleConfiguration configuration = KettleConfiguration.getConfiguration();
            String kettleHome = configuration.getString("kettle.home");
            System.getProperties().put("KETTLE_HOME", kettleHome);
            log.info("KETTLE_HOME:" + System.getProperty("KETTLE_HOME"));
            System.getProperties().put("KETTLE_JNDI_ROOT", kettleHome + FILE_SEPARATOR  + "simple-jndi");
            log.info("KETTLE_JNDI_ROOT:" + System.getProperty("KETTLE_JNDI_ROOT"));
            System.getProperties().put("KETTLE_PLUGIN_BASE_FOLDERS", kettleHome + FILE_SEPARATOR  + "plugins");
            log.info("KETTLE_PLUGIN_BASE_FOLDERS:" + System.getProperty("KETTLE_PLUGIN_BASE_FOLDERS"));
            // Only logged: this path is built from user.dir and is not the KETTLE_JNDI_ROOT value
            // set above.
            log.info("JNDI_DIRECTORY:" + System.getProperty("user.dir") + FILE_SEPARATOR + "simple-jndi");
            kettleClient.createKettleJNDIRoot();
            kettleClient.initKettleEnvironment();
            log.info("Kettle环境初始化成功.");
        } catch (KettleException e) {
            log.error("Kettle环境初始化失败.");
            e.printStackTrace();
        }
        return kettleClient;
    }

    @Bean
    public NamedCluster namedClusterImpl(){
        NamedClusterImpl namedCluster = new NamedClusterImpl();
        try {
            KettleConfiguration configuration = KettleConfiguration.getConfiguration();
            namedCluster.setShimIdentifier("cdh61");
            namedCluster.setName("BigData-Cluster");
            namedCluster.setStorageScheme("HDFS");
            namedCluster.setZooKeeperHost(configuration.getString("hbase.zookeeper.quorum"));
            namedCluster.setZooKeeperPort(configuration.getString("hbase.zookeeper.port"));
            log.info("Kettle-cdh集群初始化成功.");
            log.info(JSON.toJSONString(namedCluster,true));
        } catch (Exception e) {
            log.error("Kettle-cdh集群初始化失败.");
            e.printStackTrace();
        }
        return namedCluster;
    }

    @Bean
    public DatabaseMeta databaseMeta(KettleClient kettleClient){
        DatabaseMeta databaseMeta = null;
        try {
            // All three values come through PropertiesUtil.decodeValue, which takes
            // contextVariables.properties, the key and encode.properties; a missing jdbcUrl ends
            // in the catch below.
            String jdbcUrl = PropertiesUtil.decodeValue("contextVariables.properties","jdbcUrl","encode.properties");
            String user = PropertiesUtil.decodeValue("contextVariables.properties","db.user","encode.properties");
            String password = PropertiesUtil.decodeValue("contextVariables.properties","db.password","encode.properties");
            log.debug("jdbcUrl:"+jdbcUrl);
            // jdbc:type://host[:port]/db[?...] -> [jdbc, type, host, port, db], or no port entry
            String[] splits = jdbcUrl.split("\\?")[0].replace("//","").replace("/",":").split(":");
            databaseMeta = kettleClient.getDatabaseMeta("zhxxfw", splits[1].trim().toUpperCase(), "Native", splits[2].trim(), splits[splits.length - 1].trim(), splits.length > 4 ? splits[3].trim() : "", user, password);
            log.info("系统DatabaseMeta初始化成功.");
        } catch (Exception e) {
            log.error("系统DatabaseMeta初始化失败.");
            e.printStackTrace();
        }
        return databaseMeta;
    }

    @Bean
    public PoolingHttpClientConnectionManager getPoolingHttpClientConnectionManager(){
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        //连接池最大并发连接数
        cm.setMaxTotal(100);
        //单路由最大并发数
        cm.setDefaultMaxPerRoute(50);
        return cm;
    }

    /**
     * Runs the same split on a sample URL and prints it; unlike the bean it uses indexOf("?"), so
     * the URL must contain a '?' or substring(0, -1) throws.
     */
    public static void main(String[] args) {
        String str = "jdbc:mysql://203.0.113.42:3307/zhxxfw?useUnicode=true&characterEncoding=UTF-8&useSSL=false&serverTimezone=UTC";

        String[] splits = str.substring(0,str.indexOf( "?")).replace("//","").replace("/",":").split(":");
        System.out.println(Arrays.toString(splits));

    }

}
