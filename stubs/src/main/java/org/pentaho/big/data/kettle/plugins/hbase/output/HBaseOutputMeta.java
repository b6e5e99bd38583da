package org.pentaho.big.data.kettle.plugins.hbase.output;

import com.pentaho.big.data.bundles.impl.shim.hbase.HBaseService;
import com.pentaho.big.data.bundles.impl.shim.hbase.mapping.MappingImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pentaho.big.data.api.cluster.NamedCluster;
import org.pentaho.big.data.api.cluster.service.locator.impl.NamedClusterServiceLocatorImpl;
import org.pentaho.big.data.impl.cluster.NamedClusterManager;
import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.pentaho.hbase.shim.api.HBaseValueMeta;

/** Stand-in for Pentaho's HBaseOutputMeta, written for this project: writes each row under its key, fields matched to the mapping ignoring case. */
@Step(id = "HBaseOutput")
public class HBaseOutputMeta implements StepMetaInterface {

    private final NamedClusterServiceLocatorImpl namedClusterServiceLocator;
    private NamedCluster namedCluster;
    private String targetTableName;
    private MappingImpl mapping;

    /**
     * Only the service locator is kept in this stub and the other three arguments are ignored,
     * whereas Pentaho's HBaseOutputMeta keeps each one.
     */
    public HBaseOutputMeta(NamedClusterManager namedClusterService, NamedClusterServiceLocatorImpl namedClusterServiceLocator,
                           Object runtimeTestActionService, Object runtimeTester) {
        this.namedClusterServiceLocator = namedClusterServiceLocator;
    }

    public void setNamedCluster(NamedCluster namedCluster) {
        this.namedCluster = namedCluster;
    }

    public void setTargetTableName(String targetTableName) {
        this.targetTableName = targetTableName;
    }

    public void setMapping(MappingImpl mapping) {
        this.mapping = mapping;
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> rows) throws Exception {
        HBaseService service = namedClusterServiceLocator.getService(namedCluster);
        for (LinkedHashMap<String, Object> row : rows) {
            Map.Entry<String, Object> key = field(row, mapping.getKeyName());
            if (key == null) {
                throw new KettleException("No key field " + mapping.getKeyName() + " in row " + row);
            }
            for (Map.Entry<String, HBaseValueMeta> column : mapping.getMappedColumns().entrySet()) {
                Map.Entry<String, Object> value = field(row, column.getKey());
                if (value != null && value.getValue() != null) {
                    service.put(targetTableName, String.valueOf(key.getValue()),
                            column.getValue().getColumnFamily() + ":" + column.getValue().getColumnName(), mapping.encodeColumnValue(value.getValue()));
                }
            }
        }
        return rows;
    }

    private static Map.Entry<String, Object> field(Map<String, Object> row, String name) {
        return row.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
