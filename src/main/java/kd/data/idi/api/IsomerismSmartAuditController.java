/*
 * Exposes an OpenAPI POST endpoint that runs attachment preprocessing, smart audit, or both, for
 * an isomerism bill identified by an external bill id and task id. After validation it resolves
 * the internal bill id and takes one of two routes. With preprocessing, it sends a JSON parameter
 * map to the remote fi/fgptas BillAuditService, which is told through flags whether to audit
 * afterwards. With audit only, it calls the data/idi IDISchemaParallelService directly, either for
 * the listed schema numbers or for the whole bill. Each return path writes a call record through
 * APIExeRecordHelper.create.
 */
package kd.data.idi.api;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.data.idi.decision.model.IsomerismSmartAuditParam;
import kd.data.idi.util.APIExeRecordHelper;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.IsomerismBillHelper;

@ApiController(value = "idi", desc = "异构单据智能审核")
public class IsomerismSmartAuditController implements Serializable {
    private static final long serialVersionUID = -8316947853598371343L;

    /**
     * 异构单据智能审核
     *
     * @param isomerismSmartAuditParam
     *            请求参数
     * @return CustomApiResult<String>
     */
    @ApiPostMapping(value = "/isomerismSmartAudit")
    public CustomApiResult<String> isomerismSmartAudit(@ApiRequestBody IsomerismSmartAuditParam isomerismSmartAuditParam) {
        CustomApiResult<String> result;
        // Validation sits outside the try block, so only failures after it are turned into code
        // 500 results.
        if (isomerismSmartAuditParam == null) {
            result = CustomApiResult.fail("5000", ResManager.loadKDString("参数为空", "IsomerismSmartQueryController_0",
                "data-idi-webapi", new Object[0]));
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
            return result;
        }

        // 异构单据id
        String isomerismBillId = isomerismSmartAuditParam.getIsomerismBillId();

        // 任务ID
        String isomerismTaskId = isomerismSmartAuditParam.getIsomerismTaskId();
        // Unlike the archive endpoint, this one requires the bill id and fails with 5001 when it
        // is empty.
        if (StringUtils.isEmpty(isomerismBillId)) {
            result = CustomApiResult.fail("5001", ResManager.loadKDString("异构系统单据id（文本）为空",
                "IsomerismSmartAuditController_0", "data-idi-webapi", new Object[0]));
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
            return result;
        }
        if (StringUtils.isEmpty(isomerismTaskId)) {
            result = CustomApiResult.fail("5002", ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）为空",
                "IsomerismSmartQueryController_1", "data-idi-webapi", new Object[0]));
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
            return result;
        }
        // Same 50-character limit and 5004 code as the archive endpoint.
        if (isomerismTaskId.length() > 50) {
            result = CustomApiResult.fail("5004",
                ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）长度不能超过50", "IsomerismFiledController_0",
                    "data-idi-webapi", new Object[0]));
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
            return result;
        }

        // 判断参数，是否执行预处理
        boolean processAttachment = isomerismSmartAuditParam.isProcessAttachment();
        // 是否执行智能审核
        boolean executeAudit = isomerismSmartAuditParam.isExecuteAudit();

        // At least one flag must be true. true/false runs preprocessing only, false/true runs the
        // schema service directly, and true/true runs preprocessing with audit requested.
        if (!processAttachment && !executeAudit) {
            result = CustomApiResult.fail("5003", ResManager.loadKDString("“是否执行预处理”和“是否执行智能审核”不能同时为false",
                "IsomerismSmartAuditController_1", "data-idi-webapi", new Object[0]));
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
            return result;
        }

        try {
            // May be null or empty. The preprocessing route forwards it as is, and the direct
            // route uses it to choose between the list call and the whole-bill call.
            String[] schemaNumbers = isomerismSmartAuditParam.getSchemaNumbers();
            // 进行附件预处理
            if (processAttachment) {
                // 智能审核参数
                Map<String, Object> paramMap = new HashMap<>();
                String entityNumber = isomerismSmartAuditParam.getEntityNumber();
                paramMap.put("entityNumber", entityNumber);
                // Maps the external bill id and entity number to the internal bill id. A null
                // result means no matching bill and ends with 4000 before any remote call.
                Object billId = IsomerismBillHelper.queryIsomerismBillId(isomerismBillId, entityNumber);
                if (billId == null) {
                    result = CustomApiResult.fail("4000", ResManager.loadKDString("异构智审单数据不存在",
                        "IsomerismSmartAuditController_2", "data-idi-webapi", new Object[0]));
                    APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
                    return result;
                }
                paramMap.put("entityId", billId);
                paramMap.put("schemaNumbers", schemaNumbers);
                // In this branch executePreAudit is always true. executeSchema,
                // executeSchemaWithoutNumbers and executeAfterPreAuditSuccess all carry the same
                // executeAudit value.
                paramMap.put("executePreAudit", true);
                // 执行审核
                paramMap.put("executeSchema", executeAudit);
                paramMap.put("isomerismBillId", isomerismBillId);
                paramMap.put("isomerismTaskId", isomerismTaskId);
                paramMap.put("executeSchemaWithoutNumbers", executeAudit);
                paramMap.put("executeAfterPreAuditSuccess", executeAudit);

                // RPC调用执行处理逻辑
                Map<String, Object> resultMap = (Map<String, Object>)DispatchServiceHelper.invokeBizService("fi", "fgptas",
                    "BillAuditService", "isomerismBillAudit", new Object[] {IDIJSONUtils.toJsonString(paramMap)});

                Boolean isSuccess = (Boolean)resultMap.get("success");
                // A false success flag ends with 5005 and the remote errMsg. Only a true flag
                // falls through to the shared success result.
                if (!isSuccess) {
                    result = CustomApiResult.fail("5005", (String)resultMap.get("errMsg"));
                    APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
                    return result;
                }
            }
            // 不用预处理，执行智能审核结果 直接调用已有的审核接口
            else if (executeAudit) {
                String entityNumber = isomerismSmartAuditParam.getEntityNumber();
                Object billId = IsomerismBillHelper.queryIsomerismBillId(isomerismBillId, entityNumber);
                if (billId == null) {
                    result = CustomApiResult.fail("4000", ResManager.loadKDString("异构智审单数据不存在",
                        "IsomerismSmartAuditController_2", "data-idi-webapi", new Object[0]));
                    APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
                    return result;
                }
                // Carries the external ids and three TRUE flags to the schema service. The same
                // map is used by both the list call and the whole-bill call.
                Map<String, Object> extParamMap = new HashMap<>();
                extParamMap.put("isomerismBillId", isomerismBillId);
                extParamMap.put("isomerismTaskId", isomerismTaskId);
                extParamMap.put("needAiAttachment", Boolean.TRUE);
                extParamMap.put("isApproval", Boolean.TRUE);
                extParamMap.put("needRefreshAiResult", Boolean.TRUE);
                // 多个或者1个
                if (schemaNumbers != null && schemaNumbers.length > 0) {
                    DispatchServiceHelper.invokeBizService("data", "idi", "IDISchemaParallelService", "executeSchemaByList",
                        new Object[] {billId, entityNumber, Arrays.asList(schemaNumbers), "", extParamMap});
                }
                // RPC调用执行处理逻辑 不指定规则模型单据，执行所有规则
                else {
                    DispatchServiceHelper.invokeBizService("data", "idi", "IDISchemaParallelService", "executeSchemaByBillId",
                        new Object[] {billId, entityNumber, "", extParamMap});
                }
            }

            // Succeeds with empty data, unlike the archive endpoint, which returns ids.
            result = CustomApiResult.success("");
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, null, result);
        } catch (Exception e) {
            // Exceptions from the bill lookup or the remote calls become code 500. The record
            // carries both the message and the joined stack frames.
            result = CustomApiResult.fail("500", e.getMessage());
            // 处理异常堆栈
            StackTraceElement[] stackTrace = e.getStackTrace();
            StringBuilder messageBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTrace) {
                messageBuilder.append(stackTraceElement.toString()).append("\\r\\n");
            }
            APIExeRecordHelper.create("isomerismSmartAudit", isomerismSmartAuditParam, messageBuilder.toString(), result);
        }
        return result;
    }

}
