/*
 * Exposes an OpenAPI POST endpoint that archives an isomerism bill's results for one task and
 * reports the outcome as a CustomApiResult. The request is checked first, then
 * SchemaExeResultHelper.tempToFileByIsomerism does the work and returns a Pair of success flag and
 * text. On success the bill id, task id and returned text go back as a JSON string; otherwise the
 * text becomes the error message. Every return path writes a call record through
 * APIExeRecordHelper.create, including validation failures and exceptions.
 */
package kd.data.idi.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.util.StringUtils;
import kd.data.idi.decision.model.IsomerismTempToFiledParam;
import kd.data.idi.util.APIExeRecordHelper;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.Pair;
import kd.data.idi.util.SchemaExeResultHelper;

@ApiController(value = "idi", desc = "异构单据洞察结果归档")
public class IsomerismFiledController implements Serializable {
    private static final long serialVersionUID = -6951536504583045283L;

    /**
     * 异构单据洞察结果归档
     *
     * @param isomerismTempToFiledParam
     *            请求参数
     * @return CustomApiResult<String>
     */
    @ApiPostMapping(value = "/isomerismTempToFiledApi")
    public CustomApiResult<String> isomerismTempToFiled(@ApiRequestBody IsomerismTempToFiledParam isomerismTempToFiledParam) {
        // Assigned on every path before it is recorded, so the shared record call always sees the
        // final result.
        CustomApiResult<String> result;
        try {
            // A null body fails with code 5000, and the record is still written, with the null
            // parameter.
            if (isomerismTempToFiledParam == null) {
                result = CustomApiResult.fail("5000", ResManager.loadKDString("参数为空", "IsomerismSmartQueryController_0",
                    "data-idi-webapi", new Object[0]));
                APIExeRecordHelper.create("isomerismTempToFiledApi", isomerismTempToFiledParam, null, result);
                return result;
            }

            // 异构单据id
            String isomerismBillId = isomerismTempToFiledParam.getIsomerismBillId();

            // 任务ID
            String isomerismTaskId = isomerismTempToFiledParam.getIsomerismTaskId();
            // Only the task id is required here; the bill id is passed on unchecked.
            if (StringUtils.isEmpty(isomerismTaskId)) {
                result = CustomApiResult.fail("5002", ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）为空",
                    "IsomerismSmartQueryController_1", "data-idi-webapi", new Object[0]));
                APIExeRecordHelper.create("isomerismTempToFiledApi", isomerismTempToFiledParam, null, result);
                return result;
            }
            // Task ids longer than 50 characters are rejected with 5004, e.g. 51 characters fails
            // while exactly 50 passes.
            if (isomerismTaskId.length() > 50) {
                result = CustomApiResult.fail("5004",
                    ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）长度不能超过50", "IsomerismFiledController_0",
                        "data-idi-webapi", new Object[0]));
                APIExeRecordHelper.create("isomerismTempToFiledApi", isomerismTempToFiledParam, null, result);
                return result;
            }

            // The Pair's key is the success flag. Its value is read as the schema result id on
            // success and as the error message on failure.
            Pair<Boolean, String> fileResult = SchemaExeResultHelper.tempToFileByIsomerism(isomerismBillId, isomerismTaskId);

            if (fileResult.getKey()) {
                result = CustomApiResult.success("success");
                // Initial capacity 3 matches the three entries put below.
                Map<String, String> fileResultMap = new HashMap<>(3);
                fileResultMap.put("bllId", isomerismBillId);
                fileResultMap.put("taskId", isomerismTaskId);
                fileResultMap.put("schemaResultId", fileResult.getValue());
                result.setData(IDIJSONUtils.toJsonString(fileResultMap));
            } else {
                result = CustomApiResult.fail("5003", fileResult.getValue());
            }
            // Reached by both the success and the 5003 branch, so each completed archive attempt
            // is recorded once.
            APIExeRecordHelper.create("isomerismTempToFiledApi", isomerismTempToFiledParam, null, result);
        } catch (Exception e) {
            // Any exception becomes code 500 with the exception message. The stack frames are
            // joined into one string and passed as the record's third argument, which is null on
            // every other path.
            result = CustomApiResult.fail("500", e.getMessage());
            // 处理异常堆栈
            StackTraceElement[] stackTrace = e.getStackTrace();
            StringBuilder messageBuilder = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTrace) {
                messageBuilder.append(stackTraceElement.toString()).append("\\r\\n");
            }
            APIExeRecordHelper.create("isomerismTempToFiledApi", isomerismTempToFiledParam, messageBuilder.toString(), result);
        }
        return result;
    }
}
