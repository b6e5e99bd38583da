/*
 * Builds a step whose output rows are fixed at construction: each object of the JSON array becomes
 * one row holding exactly the given columns, in the given order, with each value turned into a
 * string by toString. processRows returns fresh copies of those rows whatever input it receives,
 * so a caller that edits a returned row leaves the stored rows unchanged for later calls.
 */
package org.pentaho.di.trans.steps.codeextend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.pentaho.di.core.annotations.Step;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.step.StepMetaInterface;

/**
 * @description: 自定义代码数据输入步骤：JSON数组中每个对象输出一行，只含给定的列，值为字符串（缺少的键为null）
 */
@Step(id = "CodeExtend")
public class CodeExtendMeta implements StepMetaInterface {

    private final List<LinkedHashMap<String, Object>> rows = new ArrayList<>();

    public CodeExtendMeta(JSONArray jsonArray, String[] cols) {
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            for (String col : cols) {
                // opt gives null for a key the object lacks, so a missing column becomes a null
                // cell instead of an error.
                Object value = obj.opt(col);
                row.put(col, value == null ? null : value.toString());
            }
            rows.add(row);
        }
    }

    @Override
    public List<LinkedHashMap<String, Object>> processRows(Trans trans, List<LinkedHashMap<String, Object>> input) {
        return rows.stream().map(row -> new LinkedHashMap<>(row)).collect(Collectors.toList());
    }
}
