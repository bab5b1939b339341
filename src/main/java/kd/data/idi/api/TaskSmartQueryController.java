/*
 * Serves an open API call that returns the latest smart-audit result for one bill as a JSON
 * string. taskSmartQuery checks its input in a fixed order: the parameter, then the bill id, then
 * the entity number, then the optional shared task, then the result record. Each check that fails
 * returns its own error code. When a record is found, buildSuccessResult builds a map from it,
 * using getH5Url for the view link and getErrorSchemaText for the status text. Every return path,
 * success or failure, first writes an execution record under API_NAME.
 */
package kd.data.idi.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.util.StringUtils;
import kd.data.idi.decision.model.TaskSmartQueryParam;
import kd.data.idi.util.APIExeRecordHelper;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.SchemaExeResultHelper;

/**
 * 查询单据智能审核结果，根据单据ID和共享任务ID查询执行记录
 */
@ApiController(value = "idi", desc = "单据智能审核结果查询")
public class TaskSmartQueryController implements Serializable {

    private static final long serialVersionUID = -7215836742598371343L;

    /**
     * Key under which every execution record written by this controller is filed.
     */
    private static final String API_NAME = "cosmicSmartQuery";

    /**
     * Codes in the 5000 range reject the input itself; codes in the 4000 range mean the input was
     * valid but no matching data was found.
     */
    @ApiErrorCodes({
            @ApiErrorCode(code = "5000", desc = "参数为空。"),
            @ApiErrorCode(code = "5001", desc = "单据id无效。"),
            @ApiErrorCode(code = "5002", desc = "单据标识为空。"),
            @ApiErrorCode(code = "4000", desc = "智能审核结果数据不存在。"),
            @ApiErrorCode(code = "4001", desc = "共享任务不存在。")
    })
    @ApiPostMapping(value = "/taskSmartQuery", desc = "单据智能审核结果查询")
    public CustomApiResult<String> taskSmartQuery(@ApiRequestBody TaskSmartQueryParam param) {

        // 入参验证
        if (param == null) {
            CustomApiResult<String> result = CustomApiResult.fail("5000",
                    ResManager.loadKDString("参数为空。", "TaskSmartQueryController_4", "data-idi-webapi", new Object[]{}));
            // Each early return in this method stores the failed result through the same helper
            // before returning, so rejected calls are recorded too.
            APIExeRecordHelper.create(API_NAME, param, null, result);
            return result;
        }

        long billId = param.getBillId();
        // Zero and negative ids are both rejected, so a billId of 0 yields code 5001.
        if (billId <= 0) {
            CustomApiResult<String> result = CustomApiResult.fail("5001",
                    ResManager.loadKDString("单据id无效。", "TaskSmartQueryController_0", "data-idi-webapi", new Object[]{}));
            APIExeRecordHelper.create(API_NAME, param, null, result);
            return result;
        }
        String entityNumber = param.getEntityNumber();
        // Rejects both a null and an empty entity number with code 5002.
        if (StringUtils.isEmpty(entityNumber)) {
            CustomApiResult<String> result = CustomApiResult.fail("5002",
                    ResManager.loadKDString("单据标识为空。", "TaskSmartQueryController_1", "data-idi-webapi", new Object[]{}));
            APIExeRecordHelper.create(API_NAME, param, null, result);
            return result;
        }

        long sscTaskId = param.getTaskId();
        long workflowTaskId = 0L;
        // A taskId of 0 or less means the bill is queried without a shared task; workflowTaskId
        // then stays 0 and isSSCTask stays false.
        boolean isSSCTask = sscTaskId > 0;
        if (isSSCTask) {
            // Only the id and assignid columns are read, since assignid is the only value used
            // later.
            DynamicObject taskObj = QueryServiceHelper.queryOne("task_task", "id,assignid",
                    new QFilter[]{new QFilter("id", "=", sscTaskId)});
            if (taskObj == null) {
                CustomApiResult<String> result = CustomApiResult.fail("4001",
                        ResManager.loadKDString("共享任务不存在。", "TaskSmartQueryController_3", "data-idi-webapi", new Object[]{}));
                APIExeRecordHelper.create(API_NAME, param, null, result);
                return result;
            }
            // The shared task's assignid becomes the workflow task id that narrows the result
            // lookup below.
            workflowTaskId = taskObj.getLong("assignid");
        }

        // The lookup receives the shared task id both as a flag, through isSSCTask, and as a
        // value; a null record means no audit has been stored for this bill and task.
        DynamicObject schemaResultRecord = SchemaExeResultHelper.queryLastSchemaResultByCurrentSys(billId, entityNumber, workflowTaskId, isSSCTask, true, sscTaskId);
        if (schemaResultRecord == null) {
            CustomApiResult<String> result = CustomApiResult.fail("4000",
                    ResManager.loadKDString("智能审核结果数据不存在。", "TaskSmartQueryController_2", "data-idi-webapi", new Object[]{}));
            APIExeRecordHelper.create(API_NAME, param, null, result);
            return result;
        }
        // This endpoint always passes isFile as FALSE, and that flag reaches the URL, the map and
        // the result conversion.
        return buildSuccessResult(schemaResultRecord, Boolean.FALSE, entityNumber, billId, param);
    }

    /**
     * 构建成功的返回结果对象
     */
    private CustomApiResult<String> buildSuccessResult(DynamicObject schemaResultObj, Boolean isFile, String entityNumber, long billId, TaskSmartQueryParam param) {
        // 执行记录中的单据id
        Object realBillId = schemaResultObj.get("billid");
        // 执行记录中的方案id
        Object schemaId = schemaResultObj.get("schema");
        // The link points at the record's own id, bill id and schema id rather than the request's
        // values.
        String h5Url = getH5Url(isFile, String.valueOf(schemaResultObj.get("id")), entityNumber, String.valueOf(realBillId), String.valueOf(schemaId));
        String status = schemaResultObj.getString("status");
        // billId here echoes the request value, while the URL above carries the billid stored on
        // the record.
        Map<String, Object> resultMap = new HashMap<>(8);
        resultMap.put("viewUrl", h5Url);
        resultMap.put("status", status);
        resultMap.put("description", getErrorSchemaText(status));
        resultMap.put("billId", billId);
        resultMap.put("isFile", isFile);
        // The detailed result is converted using the same isFile flag that was placed in the URL.
        resultMap.put("result", SchemaExeResultHelper.intactResultByIsomerism(schemaResultObj, isFile));

        // Callers read the JSON map from the data field; "success" is only the message.
        CustomApiResult<String> result = CustomApiResult.success("success");
        result.setData(IDIJSONUtils.toJsonString(resultMap));
        APIExeRecordHelper.create(API_NAME, param, null, result);
        return result;
    }

    /**
     * Builds the view link from the domain context URL, a fixed form and app, and the current
     * account and user. Each optional parameter is added only when it is non-empty or non-null.
     * For example, schemaResultId "12" and isFile false give
     * ".../?formId=idi_thirdpart&app=idi&accountId=...&userId=...&isShowTitle=false&schemaResultId=12&isFile=false"
     * followed by any non-empty bill type, bill id and schema id.
     */
    private String getH5Url(Boolean isFile, String schemaResultId, String billType, String billId, String schemaId) {
        String urlCosmic = UrlService.getDomainContextUrl();
        StringBuilder openApiUrl = new StringBuilder();
        openApiUrl.append(urlCosmic).append('/').append('?');
        openApiUrl.append("formId=idi_thirdpart&app=idi");
        // Account and user come from the context of the current request, not from the request
        // body.
        RequestContext rc = RequestContext.get();
        openApiUrl.append("&accountId=").append(rc.getAccountId());
        openApiUrl.append("&userId=").append(rc.getCurrUserId());
        openApiUrl.append("&isShowTitle=false");
        if (StringUtils.isNotEmpty(schemaResultId)) {
            openApiUrl.append("&schemaResultId=").append(schemaResultId);
        }
        if (isFile != null) {
            openApiUrl.append("&isFile=").append(isFile);
        }
        if (StringUtils.isNotEmpty(billType)) {
            openApiUrl.append("&billType=").append(billType);
        }
        if (StringUtils.isNotEmpty(billId)) {
            openApiUrl.append("&billId=").append(billId);
        }
        if (StringUtils.isNotEmpty(schemaId)) {
            openApiUrl.append("&schemaId=").append(schemaId);
        }
        return openApiUrl.toString();

    }

    /**
     * Maps a record status to localized text for the description field. Any status not listed
     * returns an empty string, and a null status makes the string switch throw
     * NullPointerException.
     */
    private String getErrorSchemaText(String status) {
        String text = "";
        switch (status) {
            case "empty":
                text = ResManager.loadKDString("未配置方案或被删除，请检查方案", "IDISchemaResultPCDataConvert_1", "data-idi-core", new Object[0]);
                break;
            case "disable":
                text = ResManager.loadKDString("方案被禁用，请检查方案", "IDISchemaResultPCDataConvert_2", "data-idi-core", new Object[0]);
                break;
            case "nostart":
                text = ResManager.loadKDString("当前单据不满足启动条件，请检查方案", "IDISchemaResultPCDataConvert_3", "data-idi-core",
                        new Object[0]);
                break;
            case "nolicense":
                // The license message depends on the license mode: mode type 4 names the IDI_ULTRA
                // group, and any other mode names PRO_IDI.
                text = LicenseServiceHelper.getModeType()==4?ResManager.loadKDString("没有“IDI_ULTRA”分组许可，请联系管理员。", "IDISchemaResultPCDataConvert_26", "data-idi-core", new Object[0]) :
                        ResManager.loadKDString("没有“PRO_IDI”分组许可，请联系管理员。", "IDISchemaResultPCDataConvert_21", "data-idi-core", new Object[0]) ;
                break;
            case "running":
                // The running, failed and succeed texts are loaded from the data-idi-webapi
                // resources, while the earlier cases are loaded from data-idi-core.
                text = ResManager.loadKDString("执行中", "IsomerismSmartQueryController_3", "data-idi-webapi", new Object[0]);
                break;
            case "failed":
                text = ResManager.loadKDString("执行失败", "IsomerismSmartQueryController_5", "data-idi-webapi", new Object[0]);
                break;
            case "succeed":
                text = ResManager.loadKDString("执行成功", "IsomerismSmartQueryController_4", "data-idi-webapi", new Object[0]);
                break;
            default:
                break;
        }
        return text;
    }
}
