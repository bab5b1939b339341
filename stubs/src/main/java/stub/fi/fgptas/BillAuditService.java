package stub.fi.fgptas;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in (stubs/) for the finance audit app's service fi/fgptas/BillAuditService (not rebuilt):
 * it does no attachment pre-processing; when executeSchema is set it runs the named schemes (all
 * of the entity's when none is named) through the scheme engine's stand-in.
 */
public class BillAuditService {
    public Map<String, Object> isomerismBillAudit(String json) {
        JSONObject param = JSON.parseObject(json);
        Map<String, Object> answer = new HashMap<>();
        if (param.getBooleanValue("executeSchema")) {
            List<String> schemaNumbers = param.containsKey("schemaNumbers")
                    ? param.getJSONArray("schemaNumbers").toJavaList(String.class) : List.of();
            for (String number : schemaNumbers) {
                if (QueryServiceHelper.queryOne("idi_schema", "id", new QFilter[]{new QFilter("number", "=", number)}) == null) {
                    answer.put("success", false);
                    answer.put("errMsg", "scheme does not exist: " + number);
                    return answer;
                }
            }
            Map<String, Object> extParams = new HashMap<>();
            extParams.put("isomerismBillId", param.getString("isomerismBillId"));
            extParams.put("isomerismTaskId", param.getString("isomerismTaskId"));
            extParams.put("isApproval", Boolean.TRUE);
            Object billId = param.getLong("entityId");
            String entityNumber = param.getString("entityNumber");
            if (schemaNumbers.isEmpty()) {
                DispatchServiceHelper.invokeBizService("data", "idi", "IDISchemaParallelService", "executeSchemaByBillId",
                        billId, entityNumber, "", extParams);
            } else {
                DispatchServiceHelper.invokeBizService("data", "idi", "IDISchemaParallelService", "executeSchemaByList",
                        billId, entityNumber, schemaNumbers, "", extParams);
            }
        }
        answer.put("success", true);
        return answer;
    }
}
