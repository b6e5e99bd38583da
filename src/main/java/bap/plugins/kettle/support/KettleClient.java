/*
 * Builds, saves and runs Kettle data transformations and jobs through the Kettle Java API, and
 * opens database and repository connections for them. A typical path, shown in main, is:
 * initialize the Kettle environment, create DatabaseMeta connections, put them into a new
 * TransMeta, add steps with the set*Meta methods, link them with addTransHop, then run the result
 * with executeTrans. Each step method looks up its plugin id in the global PluginRegistry, which
 * KettleEnvironment.init fills, so the environment must be initialized before any step is built.
 * The class holds no fields. All shared state lives in Kettle's global singletons: the
 * environment, the plugin registry and the KettleLogStore buffer from which run logs are read.
 */
package bap.plugins.kettle.support;

import bap.plugins.kettle.config.KettleConfig;

import com.alibaba.fastjson.JSON;
import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseServiceFactory;
import com.pentaho.big.data.bundles.impl.shim.hbase.mapping.MappingImpl;
import com.pentaho.big.data.bundles.impl.shim.hbase.meta.HBaseValueMetaInterfaceFactoryImpl;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.json.JSONArray;

import org.apache.commons.io.FileUtils;
import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.api.cluster.service.locator.impl.NamedClusterServiceLocatorImpl;
import org.pentaho.big.data.api.initializer.ClusterInitializerProvider;
import org.pentaho.big.data.api.initializer.impl.ClusterInitializerImpl;
import org.pentaho.big.data.impl.cluster.NamedClusterImpl;
import org.pentaho.big.data.impl.cluster.NamedClusterManager;
import org.pentaho.big.data.impl.shim.initializer.ClusterInitializerProviderImpl;
import org.pentaho.big.data.kettle.plugins.hbase.output.HBaseOutputMeta;
import org.pentaho.di.core.Const;
import org.pentaho.di.core.KettleEnvironment;
import org.pentaho.di.core.ProgressNullMonitorListener;
import org.pentaho.di.core.database.Database;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleDatabaseException;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.exception.KettleMissingPluginsException;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.core.hadoop.HadoopConfigurationBootstrap;
import org.pentaho.di.core.logging.KettleLogStore;
import org.pentaho.di.core.logging.KettleLoggingEvent;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.core.logging.LogMessage;
import org.pentaho.di.core.logging.LoggingBuffer;
import org.pentaho.di.core.logging.StepLogTable;
import org.pentaho.di.core.plugins.PluginRegistry;
import org.pentaho.di.core.plugins.StepPluginType;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMetaInterface;
import org.pentaho.di.core.variables.VariableSpace;
import org.pentaho.di.core.variables.Variables;
import org.pentaho.di.job.Job;
import org.pentaho.di.job.JobMeta;
import org.pentaho.di.repository.RepositoryDirectoryInterface;
import org.pentaho.di.repository.kdr.KettleDatabaseRepository;
import org.pentaho.di.repository.kdr.KettleDatabaseRepositoryMeta;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransHopMeta;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.steps.codeextend.CodeExtendMeta;
import org.pentaho.di.trans.steps.excelinput.ExcelInputField;
import org.pentaho.di.trans.steps.excelinput.ExcelInputMeta;
import org.pentaho.di.trans.steps.excelinput.SpreadSheetType;
import org.pentaho.di.trans.steps.insertupdate.InsertUpdateMeta;
import org.pentaho.di.trans.steps.tableinput.TableInputMeta;
import org.pentaho.di.trans.steps.tableoutput.TableOutputMeta;
import org.pentaho.hadoop.shim.HadoopConfiguration;
import org.pentaho.hbase.shim.api.HBaseValueMeta;
import org.pentaho.hbase.shim.api.Mapping;
import org.pentaho.hbase.shim.common.CommonHBaseBytesUtil;
import org.pentaho.hbase.shim.spi.HBaseBytesUtilShim;

/**
 * Holds no fields; every method works only on its arguments and on Kettle's global singletons.
 */
public class KettleClient {

    /**
     * The guard makes repeated calls cheap. getDatabaseRepository, executeTrans(TransMeta,
     * LogLevel) and executeJob(String) call KettleEnvironment.init themselves without this check.
     */
    public void initKettleEnvironment() throws KettleException {
        // 初始化环境
        if (KettleEnvironment.isInitialized()) {
            return;
        }
        // Registers Kettle's plugin types, including the step plugins that getPluginId in the
        // set*Meta methods relies on.
        KettleEnvironment.init();
    }

    /**
     * Arguments follow the DatabaseMeta constructor order: connection name, database type, access
     * type, host, database name, port as a string, user, password; main passes "MYSQL" and
     * "Native" for type and access.
     */
    public DatabaseMeta getDatabaseMeta(String name, String type, String access, String host, String db, String port, String user, String pass) {
        return new DatabaseMeta(name, type, access, host, db, port, user, pass);
    }

    /**
     * Returns the connection definitions stored inside the given repository, not the repository's
     * own connection.
     */
    public List<DatabaseMeta> getDatabases(KettleDatabaseRepository repository) throws KettleException {
        return repository.getDatabases();
    }

    /**
     * The returned Database is not yet connected; callers call connect() and later disconnect(),
     * as main does.
     */
    public Database getDatabase(DatabaseMeta databaseMeta) {
        return new Database(databaseMeta);
    }

    /**
     * Needs a Database on which connect() has already succeeded.
     */
    public String[] getTablenames(Database database) throws KettleDatabaseException {
        return database.getTablenames();
    }

    /**
     * Connects to a database-backed Kettle repository with the repository's own user and password,
     * separate from the database login in databaseMeta. A failed connection is only printed, so
     * the returned repository may be unconnected and callers need to check isConnected().
     */
    public KettleDatabaseRepository getDatabaseRepository(DatabaseMeta databaseMeta, String rpUser, String rpPass) throws KettleException {
        //初始化资源库
        KettleEnvironment.init();

        KettleDatabaseRepositoryMeta repositoryInfo = new KettleDatabaseRepositoryMeta();
        // The repository's tables are read from the database that databaseMeta describes.
        repositoryInfo.setConnection(databaseMeta);

        KettleDatabaseRepository repository = new KettleDatabaseRepository();
        repository.init(repositoryInfo);

        repository.connect(rpUser, rpPass);
        if (repository.isConnected()) {
            System.out.println("connected");
        } else {
            System.out.println("error");
        }

        return repository;
    }

    /**
     * Loads the whole directory tree from the repository on every call and then resolves path
     * inside it.
     */
    public RepositoryDirectoryInterface getRepositoryDirectory(KettleDatabaseRepository repository, String path) throws KettleException {
        return repository.loadRepositoryDirectoryTree().findDirectory(path);
    }

    @Deprecated
    public TransMeta buildTransMeta(String metaName, String... transXML) throws KettleXMLException {
        TransMeta transMeta = new TransMeta();  // 新建转换
        // 设置参数
        transMeta.setName(metaName);
        // 添加源数据库
        for (int i = 0; i < transXML.length; i++) {
            transMeta.addDatabase(new DatabaseMeta(transXML[i]));
        }
        // 返回转换
        return transMeta;
    }

    /**
     * Connections added here can later be referred to by name, for example by findDatabase in the
     * deprecated executeTrans.
     */
    public TransMeta buildTransMeta(String metaName, List<DatabaseMeta> databaseMetas) throws KettleXMLException {
        TransMeta transMeta = new TransMeta();  // 新建转换
        // 设置参数
        transMeta.setName(metaName);
        // 添加源数据库
        for (DatabaseMeta databaseMeta : databaseMetas) {
            transMeta.addDatabase(databaseMeta);
        }
        // 返回转换
        return transMeta;
    }

    /**
     * Same as the List overload. A call with only a name and no connections binds to
     * buildTransMeta(String), which loads a file, because Java prefers the fixed-arity overload.
     */
    public TransMeta buildTransMeta(String metaName, DatabaseMeta... databaseMetas) throws KettleXMLException {
        TransMeta transMeta = new TransMeta();  // 新建转换
        // 设置参数
        transMeta.setName(metaName);
        // 添加源数据库
        for (DatabaseMeta databaseMeta : databaseMetas) {
            transMeta.addDatabase(databaseMeta);
        }
        // 返回转换
        return transMeta;
    }

    /**
     * Reads a transformation definition from the given file path.
     */
    public TransMeta buildTransMeta(String transFilename) throws KettleXMLException, KettleMissingPluginsException {
        return new TransMeta(transFilename);
    }

    /**
     * Serializes the transformation with getXML and writes it as UTF-8, replacing any existing
     * file of that name.
     */
    public void saveTransMeta(TransMeta meta, String transFilename) throws KettleException, IOException {
        String transXml = meta.getXML();
        File file = new File(transFilename);
        FileUtils.writeStringToFile(file, transXml, "UTF-8");
    }

    /**
     * Configures per-step logging: rows are written to tableName through the connection called
     * connDbName, which must match a connection name known to transMeta.
     */
    public void setStepLogTable(TransMeta transMeta, String connDbName, String tableName) {
        VariableSpace space = new Variables();
        space.setVariable(Const.KETTLE_TRANS_LOG_DB, connDbName);// 注意--转换日志的数据库连接名称
        space.initializeVariablesFrom(null);
        // getDefault supplies the standard step log fields; connection and table name are then set
        // explicitly so they do not depend on the variable alone.
        StepLogTable stepLogTable = StepLogTable.getDefault(space, transMeta);
        stepLogTable.setConnectionName(connDbName);
        stepLogTable.setTableName(tableName);// 注意--转换日志的数据表名称
        transMeta.setStepLogTable(stepLogTable);
    }

    public PluginRegistry getRegistry() {
        return PluginRegistry.getInstance();
    }

    /**
     * Every step builder follows this pattern: create the step's meta, ask the registry for the
     * plugin id of that meta class, configure it, wrap it in a StepMeta and add it to transMeta.
     * setDraw and setLocation only affect how the step is drawn in the graphical editor.
     */
    public StepMeta setTableInputMeta(TransMeta transMeta, DatabaseMeta source, String sql, String stepName) {
        TableInputMeta tableInputMeta = new TableInputMeta();
        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, tableInputMeta);

        tableInputMeta.setDatabaseMeta(source);
        // The SQL runs as written against source; its selected columns become the fields of the
        // step's output rows.
        tableInputMeta.setSQL(sql);

        StepMeta stepMeta = new StepMeta(pluginId, stepName, tableInputMeta);
        stepMeta.setDraw(true);
        stepMeta.setLocation(100, 100);

        transMeta.addStep(stepMeta);

        return stepMeta;
    }

    /**
     * Reads the listed spreadsheet files and sheets into rows whose fields are named by cols, in
     * order. Files and sheets are separate arrays: fileRequired is sized by files, and the start
     * row and column arrays by sheetsName.
     */
    public StepMeta setExcelInputMeta(TransMeta transMeta, String[] files, String[] sheetsName, String[] cols, SpreadSheetType spreadSheetType, String stepName) {
        ExcelInputMeta eiMeta = new ExcelInputMeta();
        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, eiMeta);

        // One field per column name; only the name is set, so type, length and format keep
        // ExcelInputField's defaults.
        ExcelInputField[] fields = new ExcelInputField[cols.length];
        int i = 0;
        for (String col : cols) {
            fields[i] = new ExcelInputField();
            fields[i].setName(col);
            i++;
        }
        eiMeta.setField(fields);

        // The same array, "N" for each file, serves as both the required flag and the
        // include-subfolders flag.
        String[] fileRequired = new String[files.length];
        Arrays.fill(fileRequired, "N");
        eiMeta.setFileName(files);
        eiMeta.setFileRequired(fileRequired);
        eiMeta.setIncludeSubFolders(fileRequired);
        // Each file read is registered as a result file of the transformation.
        eiMeta.setAddResultFile(true);
        eiMeta.setStartsWithHeader(true);
        eiMeta.setIgnoreEmptyRows(true);
        eiMeta.setStopOnEmpty(false);
        // The files come only from the fixed list above, not from file names sent by a previous
        // step.
        eiMeta.setAcceptingFilenames(false);
        eiMeta.setSheetName(sheetsName);
        // A start row and a start column for each sheet, all 0, so reading begins at the top-left
        // cell, and with the header flag set that row supplies the column names.
        int[] row = new int[sheetsName.length];
        int[] col = new int[sheetsName.length];
        eiMeta.setSpreadSheetType(spreadSheetType);
        eiMeta.setStartColumn(col);
        eiMeta.setStartRow(row);
        // Without strict types, values are read without checking them against the field types.
        eiMeta.setStrictTypes(false);
        eiMeta.setErrorIgnored(false);
        eiMeta.setErrorLineSkipped(false);
        eiMeta.setBadLineFilesExtension("waring");
        eiMeta.setErrorFilesExtension("error");
        eiMeta.setLineNumberFilesExtension("line");

        StepMeta stepMeta = new StepMeta(pluginId, stepName, eiMeta);
        stepMeta.setDraw(true);
        stepMeta.setLocation(100, 100);
        transMeta.addStep(stepMeta);

        return stepMeta;
    }

    /**
     * Only connection and table are set; every other option, such as commit size, keeps
     * TableOutputMeta's default, and no drawing location is set.
     */
    public StepMeta setTableOutputMeta(TransMeta transMeta, DatabaseMeta targetDb, String targetTableName, String stepName) {
        TableOutputMeta tableOutputMeta = new TableOutputMeta();
        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, tableOutputMeta);

        tableOutputMeta.setDatabaseMeta(targetDb);
        tableOutputMeta.setTableName(targetTableName);

        StepMeta stepMeta = new StepMeta(pluginId, stepName, tableOutputMeta);

        transMeta.addStep(stepMeta);

        return stepMeta;
    }

    /**
     * All configuration goes through the CodeExtendMeta constructor from jsonArray and cols; the
     * plugin id is then looked up from that instance like any other step.
     */
    public StepMeta setCodeExtendMeta(TransMeta transMeta, JSONArray jsonArray, String[] cols, String stepName) {
        CodeExtendMeta codeExtendMeta = new CodeExtendMeta(jsonArray, cols);
        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, codeExtendMeta);

        StepMeta stepMeta = new StepMeta(pluginId, stepName, codeExtendMeta);
        transMeta.addStep(stepMeta);

        return stepMeta;
    }

    /**
     * Builds its own chain of big-data services on every call: a cluster manager holding the named
     * cluster, a Hadoop shim bootstrap, an initializer provider, a service locator and an HBase
     * service factory registered with that locator. Only then can HBaseOutputMeta reach the
     * cluster. The caller's Mapping decides how row fields map to HBase columns. The elapsed time
     * printed at the end covers this whole setup.
     */
    public StepMeta setHBaseOutputMeta(TransMeta transMeta, NamedCluster namedCluster, String targetTableName, Mapping m, String stepName) throws Exception {
        long startTime = System.currentTimeMillis();
        NamedClusterManager namedClusterService = new NamedClusterManager();
        // The caller's cluster is set as the manager's template.
        namedClusterService.setClusterTemplate(namedCluster);
        //创建hbase工厂的参数工具
        List<ClusterInitializerProvider> providers = new ArrayList<>();

        HadoopConfigurationBootstrap hadoopConfigurationBootstrap = new HadoopConfigurationBootstrap();
        // The active shim is chosen by the cluster's shim identifier, and the property is set
        // before onEnvironmentInit, where the bootstrap reads its plugin properties and loads the
        // shim.
        hadoopConfigurationBootstrap.setActiveShim(namedCluster.getShimIdentifier());
        hadoopConfigurationBootstrap.getPluginProperties().setProperty("maxTimeoutBeforeLoadingShim", "0");
        hadoopConfigurationBootstrap.onEnvironmentInit();
        ClusterInitializerProviderImpl clusterInitializerProvider = new ClusterInitializerProviderImpl(hadoopConfigurationBootstrap);

        providers.add(clusterInitializerProvider);
        //创建hbase工厂
        ClusterInitializerImpl clusterInitializer = new ClusterInitializerImpl(providers);
        NamedClusterServiceLocatorImpl namedClusterServiceLocator = new NamedClusterServiceLocatorImpl(clusterInitializer);

        // The configuration is fetched with the same shim identifier, so the HBase factory uses
        // the shim that the bootstrap just activated.
        HadoopConfiguration hadoopConfiguration = hadoopConfigurationBootstrap.getProvider().getConfiguration(namedCluster.getShimIdentifier());
        HBaseServiceFactory hBaseServiceFactory = new HBaseServiceFactory(true, hadoopConfiguration);
        Map<Object, Object> properties = new HashMap<>();
        // Passed as registration properties, in the form of an OSGi service ranking, when the
        // factory is added to the locator.
        properties.put("service.ranking", 1);
        namedClusterServiceLocator.factoryAdded(hBaseServiceFactory, properties);//初始化hbase连接工厂

        HBaseOutputMeta hBaseOutputMeta = new HBaseOutputMeta(namedClusterService, namedClusterServiceLocator, null, null);
        hBaseOutputMeta.setNamedCluster(namedCluster);
        hBaseOutputMeta.setTargetTableName(targetTableName);

        HBaseBytesUtilShim hBaseBytesUtilShim = new CommonHBaseBytesUtil();
        HBaseValueMetaInterfaceFactoryImpl hBaseValueMetaInterfaceFactory = new HBaseValueMetaInterfaceFactoryImpl(hBaseBytesUtilShim);
        // MappingImpl is built from the caller's Mapping together with a bytes utility and a
        // value-meta factory that share the same HBaseBytesUtilShim.
        MappingImpl mapping = new MappingImpl(m, hBaseBytesUtilShim, hBaseValueMetaInterfaceFactory);
        hBaseOutputMeta.setMapping(mapping);

        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, hBaseOutputMeta);

        StepMeta stepMeta = new StepMeta(pluginId, stepName, hBaseOutputMeta);

        transMeta.addStep(stepMeta);
        long endTime = System.currentTimeMillis();
        System.out.println("程序运行时间：" + (endTime - startTime) + "ms");

        return stepMeta;
    }

    /**
     * 更新或插入表
     */
    public StepMeta setInsertUpdateMeta(TransMeta transMeta, DatabaseMeta database_target, String targetTableName,
                                        String[] updateLookupKey, String[] updateStreamKey, String[] conditions,
                                        String[] updateLookup, String[] updateStream, Boolean[] updateOrNot, String stepName) {
        // Key arrays run in parallel: updateLookupKey[i] is compared with updateStreamKey[i] using
        // conditions[i]. The update arrays run in parallel too. For example, lookup {"id"}, stream
        // {"id"}, conditions {"="}, updateLookup {"id","name"}, updateStream {"id","name"} and
        // updateOrNot {false,true} insert missing ids and refresh only name on rows that match.
        InsertUpdateMeta insertUpdateMeta = new InsertUpdateMeta();
        PluginRegistry registry = getRegistry();
        String pluginId = registry.getPluginId(StepPluginType.class, insertUpdateMeta);

        insertUpdateMeta.setDatabaseMeta(database_target);
        insertUpdateMeta.setTableName(targetTableName);
        insertUpdateMeta.setKeyLookup(updateLookupKey);                     // 查询库的关键字字段
        insertUpdateMeta.setKeyStream(updateStreamKey);                        // 字段流，源表中作为查询条件的字段
        // keyStream2 holds one empty entry per key.
        String[] keyStream2 = new String[updateLookupKey.length];
        Arrays.fill(keyStream2, "");
        insertUpdateMeta.setKeyStream2(keyStream2);                   // 关键字流2
        insertUpdateMeta.setKeyCondition(conditions);          // 比较条件
        insertUpdateMeta.setUpdateLookup(updateLookup);                 // 更新查询
        insertUpdateMeta.setUpdateStream(updateStream);                    // 更新流
        insertUpdateMeta.setUpdate(updateOrNot);                  // 是否更新

        StepMeta stepMeta = new StepMeta(pluginId, stepName, insertUpdateMeta);
        stepMeta.setDraw(true);
        // Placed to the right of the input steps, which sit at (100, 100).
        stepMeta.setLocation(250, 100);
        transMeta.addStep(stepMeta);

        return stepMeta;
    }

    /**
     * Rows flow from from to to; both steps should already be in transMeta, which the set*Meta
     * methods ensure.
     */
    public void addTransHop(TransMeta transMeta, StepMeta from, StepMeta to) {
        transMeta.addTransHop(new TransHopMeta(from, to));
    }

    @Deprecated
    public void executeTrans(TransMeta transMeta, String targetDbName) {
        Database database = null;
        try {
            database = new Database(null, transMeta.findDatabase(targetDbName));

            database.connect();
            Trans trans = new Trans(transMeta);
            trans.execute(new String[]{"start..."});
            trans.waitUntilFinished();
            if (trans.getErrors() > 0) {
                throw new RuntimeException("There were errors during transformation execution.");
            }
        } catch (KettleDatabaseException e) {
            e.printStackTrace();
        } catch (KettleException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.disconnect();
            }
        }
    }

    /**
     * Loads the file and runs it at BASIC level; the returned log text is discarded and load or
     * run failures are only printed.
     */
    public void executeTrans(String transFilename) {
        try {
            TransMeta transMeta = new TransMeta(transFilename);
            executeTrans(transMeta);
        } catch (KettleException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at LogLevel.BASIC and returns the captured log text.
     */
    public String executeTrans(TransMeta transMeta) {
        return executeTrans(transMeta, LogLevel.BASIC);
    }

    /**
     * Initializes the environment on each call, runs the transformation to completion and returns
     * this run's log text, or a fixed failure message when the run has not finished. Safe mode
     * makes Kettle check that rows reaching a step share one layout. KettleExceptions are printed
     * and yield the empty or partial result. If the run counted errors, a RuntimeException escapes
     * instead, and the captured log is not returned.
     */
    public String executeTrans(TransMeta transMeta, LogLevel logLevel) {
        String result = "";
        try {
            KettleEnvironment.init();
            transMeta.setCapturingStepPerformanceSnapShots(true);
            Trans trans = new Trans(transMeta);// transMeta为TransMeta类的实例
            trans.setLogLevel(logLevel);
            trans.setMonitored(true);
            trans.setInitializing(true);
            trans.setPreparing(true);
            trans.setRunning(true);
            trans.setSafeModeEnabled(true);
            trans.execute(null);
            trans.waitUntilFinished();
            if (trans.isFinished()) { // 转换完成
                // 获取日志
                String logChannelId = trans.getLogChannelId();
                LoggingBuffer appender = KettleLogStore.getAppender();
                // Reads only the lines of this run's log channel, then drops that channel. clear()
                // afterwards empties the shared buffer for every channel, not just this one.
                result = appender.getBuffer(logChannelId, true).toString();
                appender.removeChannelFromBuffer(logChannelId);
                appender.clear();
            } else {
                result = "迁移数据没有正常完成,请联系管理员.";
            }
            if (trans.getErrors() > 0) {
                throw new RuntimeException("There were errors during transformation execution.");
            }
        } catch (KettleException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void getLog(Trans trans) {
        String logChannelId = trans.getLogChannelId();
        List<KettleLoggingEvent> eventList = KettleLogStore.getLogBufferFromTo(logChannelId, false, 0, KettleLogStore.getLastBufferLineNr());
        StringBuilder logText = new StringBuilder();
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        for (KettleLoggingEvent event : eventList) {
            Object message = event.getMessage();
            System.out.println(dateFormat.format(new Date()) + "日志:" + message);
            if (message instanceof LogMessage) {
                LogMessage logMessage = (LogMessage) message;
                if (logMessage.isError()) {
                    logText.append(logMessage.getMessage()).append(Const.CR);
                }
            }
        }
    }

    /**
     * Matches exact, case-sensitive names: "detail" gives DETAILED, while "Nothing" must be
     * capitalized. Any other text, including null or "nothing", falls back to BASIC; for example,
     * "DEBUG" returns BASIC.
     */
    public LogLevel logger(String level) {
        // 设置日志级别
        LogLevel logLevel = null;
        if ("basic".equals(level)) {
            logLevel = LogLevel.BASIC;
        } else if ("detail".equals(level)) {
            logLevel = LogLevel.DETAILED;
        } else if ("error".equals(level)) {
            logLevel = LogLevel.ERROR;
        } else if ("debug".equals(level)) {
            logLevel = LogLevel.DEBUG;
        } else if ("minimal".equals(level)) {
            logLevel = LogLevel.MINIMAL;
        } else if ("rowlevel".equals(level)) {
            logLevel = LogLevel.ROWLEVEL;
        } else if ("Nothing".equals(level)) {
            logLevel = LogLevel.NOTHING;
        } else {
            logLevel = LogLevel.BASIC;
        }
        return logLevel;
    }

    /**
     * 获取uKettle工作目录
     */
    private String uKettle() {
        // Takes the class-path root and cuts it before "WEB-INF", or before "target" when that
        // appears. For example, "/work/app/target/classes/" becomes "/work/app/" on a "/"
        // separator, and "/C:/app/target/classes/" becomes "C:\app\" on "\", with the leading
        // slash dropped. Only "%20" is decoded. Any other separator value returns "". A path
        // containing neither marker makes indexOf return -1 and substring throw.
        String classPath = KettleConfig.class.getResource("/").getPath().replace("%20", " ");
        String workDirectory = "";
        String index = "WEB-INF";
        if (classPath.indexOf("target") > 0) {
            index = "target";
        }
        if ("\\".equals(KettleConfig.FILE_SEPARATOR)) {// windows系统下的文件路径处理
            workDirectory = classPath.substring(1, classPath.indexOf(index));
            workDirectory = workDirectory.replace("/", "\\");
        }
        if ("/".equals(KettleConfig.FILE_SEPARATOR)) {// linux系统下的文件路径
            workDirectory = classPath.substring(0, classPath.indexOf(index));
            workDirectory = workDirectory.replace("\\", "/");
        }
        return workDirectory;
    }

    public void createKettleHome() {
        // Const.getKettleDirectory gives the .kettle folder under KETTLE_HOME or the user's home.
        // mkdirs returns false instead of throwing when the folder already exists.
        String directory = Const.getKettleDirectory();
        File dir = new File(directory);
        try {
            dir.mkdirs();
        } catch (Exception ignored) {
        }
    }

    public void createKettleJNDIRoot() {
        // Builds the path from the process's working directory, so the folder's location depends
        // on where the JVM was started.
        String directory = System.getProperty("user.dir") + System.getProperty("file.separator") + "simple-jndi";
        File dir = new File(directory);
        try {
            dir.mkdirs();
        } catch (Exception ignored) {
        }
    }

    // 执行
    public void executeTrans(KettleDatabaseRepository repository, RepositoryDirectoryInterface directory, String transName) throws KettleException {
        // 通过名称获取转换，第二个参数为repository中的一个目录
        TransMeta transMeta = repository.loadTransformation(transName, directory, new ProgressNullMonitorListener(), true, "1.0");
        // Does not initialize the environment, so the caller must have done so; a repository from
        // getDatabaseRepository already has. The run uses DEBUG level and only prints status and
        // log. Unlike executeTrans(TransMeta, LogLevel), it neither removes the channel from the
        // log buffer nor clears it.
        transMeta.setCapturingStepPerformanceSnapShots(true);  // 设置获取步骤执行过程
        Trans trans = new Trans(transMeta);// transMeta为TransMeta类的实例

        trans.setLogLevel(LogLevel.DEBUG);
        trans.setMonitored(true);
        trans.setInitializing(true);
        trans.setPreparing(true);
        trans.setRunning(true);
        trans.setSafeModeEnabled(true);
        trans.execute(null);

        trans.waitUntilFinished();

        if (trans.isFinished()) {// 转换完成
            System.out.println("执行成功");
            // 获取日志
            String logChannelId = trans.getLogChannelId();
            LoggingBuffer appender = KettleLogStore.getAppender();
            String logText = appender.getBuffer(logChannelId, true).toString();
            System.out.println(logText);
        } else {
            System.out.println("执行失败");
        }
    }

    /**
     * Loads the job file without a repository. start() runs the job on its own thread, and
     * waitUntilFinished blocks until it ends; the job's result is not checked.
     */
    public void executeJob(String jobFileName) {
        try {
            KettleEnvironment.init();
            JobMeta jobMeta = new JobMeta(jobFileName, null);
            Job job = new Job(null, jobMeta);
            job.start();
            job.waitUntilFinished();
        } catch (KettleException e) {
            e.printStackTrace();
        }
    }

    public void executeJob(KettleDatabaseRepository repository, RepositoryDirectoryInterface directory, String jobName) throws KettleException {
        // 通过名称获取job
        JobMeta jobMeta = repository.loadJob(jobName, directory, new ProgressNullMonitorListener(), null);
        // 获取Job
        Job job = new Job(repository, jobMeta);

        // run() is called directly rather than start(), so the job executes on the calling thread
        // and waitUntilFinished returns as soon as run() does.
        job.setDaemon(true);
        job.setLogLevel(LogLevel.DEBUG);
        job.run(); // 执行Job
        job.waitUntilFinished();

        if (job.isFinished()) { // job完成
            // 获取日志
            String logChannelId = job.getLogChannelId();
            LoggingBuffer appender = KettleLogStore.getAppender();
            String logText = appender.getBuffer(logChannelId, true).toString();
            System.out.println(logText);
        } else {
            System.out.println("执行失败");
        }
    }

    /**
     * Demo wiring: defines two connections, a named cluster, and an HBase mapping for three
     * columns of one table. It then builds a table input step feeding an HBase output step, links
     * them and runs the transformation, printing how long the run took.
     */
    public static void main(String[] args) {
        try {
            KettleClient client = new KettleClient();
            client.initKettleEnvironment();
            DatabaseMeta appDatabaseMeta = client.getDatabaseMeta("app", "MYSQL", "Native", System.getProperty("app.db.host", "192.168.100.42"),
                    "sx_mbrw_ceshi0423", "3307", "demo_user", "changeme");
            DatabaseMeta testDatabaseMeta = client.getDatabaseMeta("test", "MYSQL", "Native", "localhost", "test",
                    "3306", "root", "root");
            TransMeta meta = client.buildTransMeta("kettle123", appDatabaseMeta, testDatabaseMeta);

            // Cluster settings for the HBase step: the shim identifier picks the Hadoop shim, and
            // ZooKeeper host and port locate HBase.
            NamedClusterImpl namedCluster = new NamedClusterImpl();
            namedCluster.setShimIdentifier("cdh61");
            namedCluster.setName("BigData-Cluster");
            namedCluster.setStorageScheme("HDFS");
            namedCluster.setZooKeeperHost("master.cdh");
            namedCluster.setZooKeeperPort("2181");

            // A short-lived connection just to read the table's field metadata.
            Database database = client.getDatabase(appDatabaseMeta);
            database.connect();
            RowMetaInterface tableFields = database.getTableFields("wmcs_rw_renwshp");
            database.disconnect();
            String[] fieldNames = tableFields.getFieldNames();
            System.out.println("fieldNames:" + Arrays.toString(fieldNames));

            String[] cols = {"id", "shenhyj", "score"};
            List<String> colList = Arrays.asList(cols);
            List<ValueMetaInterface> valueMetaList = tableFields.getValueMetaList();
            // The filtered field metadata is only printed as JSON; the mapping below is written
            // out by hand.
            List<ValueMetaInterface> list = valueMetaList.stream().filter(p -> colList.contains(p.getName()))
                    .collect(Collectors.toList());
            Map<String, HBaseValueMeta> colsMeta = new HashMap<>();
            for (ValueMetaInterface valueMetaInterface : list) {
                System.out.println(JSON.toJSONString(valueMetaInterface, true));
            }
            // The name takes the form "family,column,alias", here family other with column and
            // alias id. Type code 2 is ValueMetaInterface.TYPE_STRING.
            HBaseValueMeta idMeta = new HBaseValueMeta("other,id,id", 2, 100, 2);
            colsMeta.put("id", idMeta);
            HBaseValueMeta nameMeta = new HBaseValueMeta("other,shenhyj,shenhyj", 2, 100, 2);
            colsMeta.put("shenhyj", nameMeta);
            HBaseValueMeta scoreMeta = new HBaseValueMeta("other,score,score", 2, 100, 2);
            colsMeta.put("score", scoreMeta);

            // Table name first, then mapping name. The row field id becomes the string row key,
            // and the other mapped columns become cell values.
            Mapping m = new Mapping("h_shebxx", "h_shebxx_mapping");
            m.setMappedColumns(colsMeta);
            m.setKeyName("id");
            m.setKeyType(Mapping.KeyType.STRING);

            // Selects exactly the three columns that the mapping covers, capped at 2000 rows.
            StepMeta step1 = client.setTableInputMeta(meta, appDatabaseMeta,
                    "SELECT id,shenhyj,score FROM wmcs_rw_renwshp LIMIT 2000", "table input");
            StepMeta step2 = client.setHBaseOutputMeta(meta, namedCluster, "h_shebxx", m, "hbase insert");
            client.addTransHop(meta, step1, step2);

            // Times only the execution, separately from the setup time that setHBaseOutputMeta
            // prints.
            long startTime = System.currentTimeMillis();
            client.executeTrans(meta);
            long endTime = System.currentTimeMillis();
            System.out.println("程序运行时间：" + (endTime - startTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
