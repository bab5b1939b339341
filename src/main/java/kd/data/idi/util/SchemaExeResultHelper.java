/*
 * Reads schema execution results from idi_schemaresult and copies them into idi_schemaresultfile.
 * Lookups build a QFilter list, and queryLast takes the newest row by createtime, then id. Lookups
 * read every field except result, which resultText loads by id only when the full content is
 * needed. tempToFileByIsomerism saves a copy of the newest result for an external bill and task,
 * result text included, and reports the outcome through Pair.
 */
package kd.data.idi.util;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 方案执行结果（idi_schemaresult）及其归档（idi_schemaresultfile）的查询
 */
public class SchemaExeResultHelper {
    private static final String SCHEMA_RESULT = "idi_schemaresult";
    private static final String SCHEMA_RESULT_FILE = "idi_schemaresultfile";
    /** 除结果内容（result）外的字段 */
    private static final String RESULT_FIELDS =
            "id,billid,billtype,schema,status,isomerismbillid,isomerismtaskid,taskid,ssctaskid,isapproval,createtime";
    /**
     * id desc breaks ties between rows with the same createtime, so the same row is always picked
     * as newest.
     */
    private static final String NEWEST_FIRST = "createtime desc, id desc";

    /** 异构单据+任务最新的执行结果 */
    public static DynamicObject queryLastSchemaResultByIsomerism(Object billId, String entityNumber, String isomerismBillId, String isomerismTaskId) {
        // billId and entityNumber may be null or empty, in which case only the external ids are
        // matched.
        return queryLast(SCHEMA_RESULT, isomerismFilters(billId, entityNumber, isomerismBillId, isomerismTaskId));
    }

    /** 异构单据+任务最新的归档结果 */
    public static DynamicObject querySchemaResultFileByIsomerism(Object billId, String entityNumber, String isomerismBillId, String isomerismTaskId) {
        return queryLast(SCHEMA_RESULT_FILE, isomerismFilters(billId, entityNumber, isomerismBillId, isomerismTaskId));
    }

    public static DynamicObject queryLastSchemaResultById(long id) {
        // Reads by primary key with the same field list, so no result text is loaded; returns null
        // when the id is absent.
        return QueryServiceHelper.queryOne(SCHEMA_RESULT, RESULT_FIELDS, new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * 当前系统单据最新的执行结果
     *
     * @param isApproval 只查审批时的结果
     * @param isSSCTask 共享任务：只查该工作流任务或该共享任务的结果
     */
    public static DynamicObject queryLastSchemaResultByCurrentSys(long billId, String entityNumber, long workflowTaskId,
                                                                  boolean isSSCTask, boolean isApproval, long sscTaskId) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("billid", "=", billId));
        filters.add(new QFilter("billtype", "=", entityNumber));
        // When isApproval is true, only approval rows are kept. When it is false, no filter is
        // added, so both kinds of row match.
        if (isApproval) {
            filters.add(new QFilter("isapproval", "=", Boolean.TRUE));
        }
        if (isSSCTask) {
            // The OR pair counts as one filter. With workflowTaskId 600 and sscTaskId 9, a row
            // matches if its taskid is 600 or its ssctaskid is 9.
            filters.add(new QFilter("taskid", "=", workflowTaskId).or(new QFilter("ssctaskid", "=", sscTaskId)));
        }
        return queryLast(SCHEMA_RESULT, filters);
    }

    /**
     * 执行结果的完整结果内容
     *
     * @param isFile 是否从归档结果中读取
     * @return 解析后的决策结果，无内容时为 null
     */
    public static Object intactResultByIsomerism(DynamicObject schemaResult, Boolean isFile) {
        // Only the id of schemaResult is used, and the text is reloaded from the chosen table. A
        // null isFile reads the live table.
        String result = resultText(Boolean.TRUE.equals(isFile) ? SCHEMA_RESULT_FILE : SCHEMA_RESULT, schemaResult.get("id"));
        // Empty or missing text gives null. Otherwise fastjson parses the text into an object or
        // an array as it dictates; [{"rule":"r1"}] becomes an array.
        return StringUtils.isEmpty(result) ? null : JSON.parse(result);
    }

    /**
     * 异构单据+任务最新的执行结果归档
     *
     * @return 成功时为 (true, 归档结果id)，否则为 (false, 提示信息)
     */
    public static Pair<Boolean, String> tempToFileByIsomerism(String isomerismBillId, String isomerismTaskId) {
        // Only the external ids filter here; billId and billtype are left out.
        DynamicObject schemaResult = queryLast(SCHEMA_RESULT, isomerismFilters(null, null, isomerismBillId, isomerismTaskId));
        if (schemaResult == null) {
            return new Pair<>(Boolean.FALSE, ResManager.loadKDString("当前异构单据和任务没有可归档的洞察结果",
                    "SchemaExeResultHelper_0", "data-idi-core", new Object[0]));
        }
        DynamicObject resultFile = BusinessDataServiceHelper.newDynamicObject(SCHEMA_RESULT_FILE);
        // Copies every listed field except id, so the archive gets its own id. Schema, status,
        // task ids and createtime carry over unchanged.
        for (String field : RESULT_FIELDS.split(",")) {
            if (!"id".equals(field)) {
                resultFile.set(field, schemaResult.get(field));
            }
        }
        // result is not in RESULT_FIELDS, so its text is read separately from the source row.
        resultFile.set("result", resultText(SCHEMA_RESULT, schemaResult.get("id")));
        SaveServiceHelper.save(new DynamicObject[]{resultFile});
        return new Pair<>(Boolean.TRUE, resultFile.getString("id"));
    }

    /** 结果内容：决策结果的 JSON */
    private static String resultText(String entity, Object id) {
        DynamicObject row = QueryServiceHelper.queryOne(entity, "result", new QFilter[]{new QFilter("id", "=", id)});
        return row == null ? null : row.getString("result");
    }

    /** 条件为空的单据id、单据标识不参与过滤 */
    private static List<QFilter> isomerismFilters(Object billId, String entityNumber, String isomerismBillId, String isomerismTaskId) {
        List<QFilter> filters = new ArrayList<>();
        // The external bill and task ids are always added as filters, even when they are null.
        if (billId != null) {
            filters.add(new QFilter("billid", "=", billId));
        }
        if (StringUtils.isNotEmpty(entityNumber)) {
            filters.add(new QFilter("billtype", "=", entityNumber));
        }
        filters.add(new QFilter("isomerismbillid", "=", isomerismBillId));
        filters.add(new QFilter("isomerismtaskid", "=", isomerismTaskId));
        return filters;
    }

    private static DynamicObject queryLast(String entity, List<QFilter> filters) {
        // Asks for a single row, newest first; an empty collection gives null.
        DynamicObjectCollection rows = QueryServiceHelper.query(entity, RESULT_FIELDS, filters.toArray(new QFilter[0]), NEWEST_FIRST, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
