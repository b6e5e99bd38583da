/*
 * Demo that feeds fixed JSON rows into HBase through a Kettle transformation built in code.
 * getList supplies three rows; main starts the Kettle environment, builds a TransMeta with a MySQL
 * connection, a custom-code input step over those rows and an HBase output step with a column
 * mapping, joins them with a hop, runs the transformation, and prints its log and the elapsed
 * time.
 */
package bap.plugins.kettle.support;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;

import org.pentaho.big.data.impl.cluster.NamedClusterImpl;
import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.logging.LogLevel;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.steps.codeextend.module.CodeExtendDefault;
import org.pentaho.hbase.shim.api.HBaseValueMeta;
import org.pentaho.hbase.shim.api.Mapping;

public class DemoService extends CodeExtendDefault {

    /**
     * Both arguments are ignored; every call returns the same three objects, each with string
     * values under id, name, sex, age and del.
     */
    public JSONArray getList(String name,String age){
        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("id","1");
        obj.put("name","王五");
        obj.put("sex","男");
        obj.put("age","24");
        obj.put("del","3");
        arr.add(obj);
        JSONObject obj1 = new JSONObject();
        obj1.put("id","2");
        obj1.put("name","张三");
        obj1.put("sex","女");
        obj1.put("age","23");
        obj1.put("del","2");
        arr.add(obj1);
        JSONObject obj2 = new JSONObject();
        obj2.put("id","3");
        obj2.put("name","李四");
        obj2.put("sex","未知");
        obj2.put("age","21");
        obj2.put("del","1");
        arr.add(obj2);
        return arr;
    }


    public static void main(String[] args) throws Exception {
        try{
            DemoService demoService = new DemoService();
            // Names only three of the five keys each row carries; these are the field names handed
            // to the input step.
            String [] cols = new String[]{"id","name","sex"};
            JSONArray jsonArray = demoService.getList("张三", "男");
            KettleClient client = new KettleClient();
            // Called before any DatabaseMeta or TransMeta is built here.
            client.initKettleEnvironment();
            DatabaseMeta appDatabaseMeta = client.getDatabaseMeta("app", "MYSQL", "Native", "203.0.113.42", "sx_mbrw_ceshi0423", "3307", "demo_user", "<password>");
            TransMeta meta = client.buildTransMeta("kettle动态流程",appDatabaseMeta);
            NamedClusterImpl namedCluster = new NamedClusterImpl();
            namedCluster.setShimIdentifier("cdh61");
            namedCluster.setName("BigData-Cluster");
            namedCluster.setStorageScheme("HDFS");
            namedCluster.setZooKeeperHost("cdh-master.example");
            namedCluster.setZooKeeperPort("2181");

            // Keys are the upper-case field names ID, NAME and SEX; the mapping below uses ID as
            // its row key with string key type.
            Map<String, HBaseValueMeta> colsMeta = new HashMap<String, HBaseValueMeta>();
            HBaseValueMeta idMeta = new HBaseValueMeta("other,id,id", 2, 100, 2);
            colsMeta.put("ID", idMeta);
            HBaseValueMeta nameMeta = new HBaseValueMeta("other,shenhyj,shenhyj", 2, 100, 2);
            colsMeta.put("NAME", nameMeta);
            HBaseValueMeta sexMeta = new HBaseValueMeta("other,score,score", 2, 100, 2);
            colsMeta.put("SEX", sexMeta);
            Mapping m = new Mapping("h_shebxx", "h_shebxx_mapping");
            m.setMappedColumns(colsMeta);
            m.setKeyName("ID");
            m.setKeyType(Mapping.KeyType.STRING);

            StepMeta step1 = client.setCodeExtendMeta(meta,jsonArray,cols,"自定义数据输入");
            StepMeta step2 = client.setHBaseOutputMeta(meta,namedCluster,"h_shebxx",m,"hbase 批量导入");
            // The hop runs from step1 to step2, so rows flow from the custom input into the HBase
            // output.
            client.addTransHop(meta, step1, step2);
            long startTime = System.currentTimeMillis();
            String resultLog = client.executeTrans(meta, LogLevel.BASIC);
            System.out.println(resultLog);
            // endTime is taken after the log is printed, so the reported time also covers that
            // println.
            long endTime   = System.currentTimeMillis();
            System.out.println("程序运行时间："+(endTime - startTime)+"ms");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
