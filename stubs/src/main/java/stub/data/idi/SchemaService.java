package stub.data.idi;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in (stubs/) for the scheme engine's services data/idi/IDISchemaService and
 * IDISchemaParallelService, which run a bill's audit schemes (not rebuilt): it runs no rules and
 * writes one idi_schemaresult row per scheme asked for (all of the entity's when none is named),
 * "succeed" for an enabled scheme, "disable" for a disabled one, one "empty" row when none is found.
 */
public class SchemaService {
    public String executeSchemaByPageId(Object billId, String entityNumber, String pageId, Map<String, Object> extParams) {
        return JSON.toJSONString(Map.of("schemaResultId", String.valueOf(execute(billId, entityNumber, null, extParams))));
    }

    public void executeSchemaByList(Object billId, String entityNumber, List<String> schemaNumbers, String pageId,
                                    Map<String, Object> extParams) {
        execute(billId, entityNumber, schemaNumbers, extParams);
    }

    public void executeSchemaByBillId(Object billId, String entityNumber, String pageId, Map<String, Object> extParams) {
        execute(billId, entityNumber, null, extParams);
    }

    /** Answers the id of the last row written. */
    private long execute(Object billId, String entityNumber, List<String> schemaNumbers, Map<String, Object> extParams) {
        QFilter filter = new QFilter("billtype", "=", entityNumber);
        if (schemaNumbers != null) {
            filter = filter.and(new QFilter("number", "in", schemaNumbers));
        }
        DynamicObjectCollection schemas = QueryServiceHelper.query("idi_schema", "id,enable", new QFilter[]{filter}, "id", 0);
        if (schemas.isEmpty()) {
            return write(billId, entityNumber, null, "empty", extParams);
        }
        long lastId = 0;
        for (DynamicObject schema : schemas) {
            lastId = write(billId, entityNumber, schema.get("id"),
                    Boolean.TRUE.equals(schema.get("enable")) ? "succeed" : "disable", extParams);
        }
        return lastId;
    }

    private long write(Object billId, String entityNumber, Object schemaId, String status, Map<String, Object> extParams) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("idi_schemaresult");
        row.set("billid", billId);
        row.set("billtype", entityNumber);
        row.set("schema", schemaId);
        row.set("status", status);
        row.set("isomerismbillid", extParams.get("isomerismBillId"));
        row.set("isomerismtaskid", extParams.get("isomerismTaskId"));
        row.set("isapproval", Boolean.TRUE.equals(extParams.get("isApproval")));
        row.set("result", "[]");
        row.set("createtime", new Timestamp(System.currentTimeMillis()));
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row.getLong("id");
    }
}
