/*
 * Serves a POST endpoint that returns the smart-audit result for a bill from an external system,
 * keyed by a task id and that system's bill id. After validating the request, it looks for a
 * stored file result first, then the latest stored result record, and only if neither exists runs
 * the audit through a dispatched business service and reads the new record. Every exit, success or
 * failure, is recorded with APIExeRecordHelper.create before returning. Each success branch builds
 * the same JSON map: a view link from getH5Url, the status with its text from getErrorSchemaText,
 * the external bill id, a file flag and the helper's full result.
 */
package kd.data.idi.api;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.util.StringUtils;
import kd.data.idi.decision.model.IsomerismSmartQueryParam;
import kd.data.idi.util.APIExeRecordHelper;
import kd.data.idi.util.IDIJSONUtils;
import kd.data.idi.util.IsomerismBillHelper;
import kd.data.idi.util.SchemaExeResultHelper;

/**
 * @description: 异构单据智能审核结果查询
 */
@ApiController(value = "idi", desc = "异构单据智能审核结果查询")
public class IsomerismSmartQueryController implements Serializable {

	private static final long serialVersionUID = -8316947853598371343L;

	/**
	 * The checks run in a fixed order, and the first one that fails decides the code: 5000 for a
	 * null body, 5002 or 5004 for an empty or too-long task id, then 5001 or 5006 for the bill id.
	 * For example, a 51-character task id sent with an empty bill id gets 5004, because the task
	 * id is checked first.
	 */
	@ApiPostMapping(value = "/isomerismSmartQuery")
	public CustomApiResult<String> isomerismSmartQuery(@ApiRequestBody IsomerismSmartQueryParam isomerismSmartQueryParam) {
		// A null body is still logged, with the null parameter object, so rejected calls appear in
		// the execution records.
		if (isomerismSmartQueryParam == null) {
			CustomApiResult<String> result = CustomApiResult.fail("5000", ResManager.loadKDString("参数为空", "IsomerismSmartQueryController_0", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}

		String isomerismTaskId = isomerismSmartQueryParam.getIsomerismTaskId();
		if (StringUtils.isEmpty(isomerismTaskId)) {
			CustomApiResult<String> result = CustomApiResult.fail("5002", ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）为空", "IsomerismSmartQueryController_1", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}
		// The limit is on the Java string length, so exactly 50 characters passes and 51 fails.
		if (isomerismTaskId.length() > 50) {
			CustomApiResult<String> result = CustomApiResult.fail("5004", ResManager.loadKDString("任务id（当前审核任务的id或者唯一标识）长度不能超过50", "IsomerismFiledController_0", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}
		String isomerismBillId = isomerismSmartQueryParam.getIsomerismBillId();
		if (StringUtils.isEmpty(isomerismBillId)) {
			CustomApiResult<String> result = CustomApiResult.fail("5001", ResManager.loadKDString("异构系统单据id（文本）为空", "IsomerismSmartAuditController_0", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}
		if (isomerismBillId.length() > 50) {
			CustomApiResult<String> result = CustomApiResult.fail("5006", ResManager.loadKDString("异构系统单据id（文本）长度不能超过50", "IsomerismSmartQueryController_6", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}
		// entityNumber is not validated here and is passed unchanged to every lookup, to the
		// dispatched service and to the link as billType.
		String entityNumber = isomerismSmartQueryParam.getEntityNumber();
		// 当前系统单据id
		Object billIdInCurrentSys = IsomerismBillHelper.queryIsomerismBillId(isomerismBillId, entityNumber);

		// 1. 最新的审核结果是文件？
		DynamicObject schemaResultFile = SchemaExeResultHelper.querySchemaResultFileByIsomerism(billIdInCurrentSys, entityNumber, isomerismBillId, isomerismTaskId);
		// A file result takes precedence over an ordinary record. The TRUE flag goes both into the
		// link and into intactResultByIsomerism, so both read the file-shaped data.
		if (schemaResultFile != null) {
			Object realBillId = schemaResultFile.get("billid");
			Object schemaId = schemaResultFile.get("schema");
			String isomerismBillIdStr = schemaResultFile.getString("isomerismbillid");
			// String.valueOf turns a missing billid or schema into the text "null". Because that
			// text is not empty, getH5Url appends it as a parameter.
			String h5Url = getH5Url(Boolean.TRUE, String.valueOf(schemaResultFile.get("id")), isomerismBillIdStr, entityNumber, isomerismTaskId,
					String.valueOf(realBillId), String.valueOf(schemaId));

			// 是文件
			String status = schemaResultFile.getString("status");
			Map<String, Object> resultMap = new HashMap<>(5);
			resultMap.put("viewUrl", h5Url);
			resultMap.put("status", status);
			resultMap.put("description", getErrorSchemaText(status));
			resultMap.put("isomerismBillId", isomerismBillIdStr);
			resultMap.put("isFile", Boolean.TRUE);
			resultMap.put("result", SchemaExeResultHelper.intactResultByIsomerism(schemaResultFile, Boolean.TRUE));

			// The envelope message is always "success". The payload is the map serialized to a
			// JSON string in data, not a nested object.
			CustomApiResult<String> result = CustomApiResult.success("success");
			result.setData(IDIJSONUtils.toJsonString(resultMap));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}

		// 2. 当前异构系统单据+异构系统任务id的最新的审核结果是否存在
		DynamicObject schemaResultRecord = SchemaExeResultHelper.queryLastSchemaResultByIsomerism(billIdInCurrentSys, entityNumber, isomerismBillId, isomerismTaskId);
		// This branch is reached only when no file result exists. It is keyed by the same local
		// id, entity, external bill id and task id as the file query.
		if (schemaResultRecord != null) {
			Object realBillId = schemaResultRecord.get("billid");
			Object schemaId = schemaResultRecord.get("schema");
			String isomerismBillIdStr = schemaResultRecord.getString("isomerismbillid");
			String h5Url = getH5Url(Boolean.FALSE, String.valueOf(schemaResultRecord.get("id")), isomerismBillIdStr, entityNumber, isomerismTaskId,
					String.valueOf(realBillId), String.valueOf(schemaId));

			// 不是文件
			String status = schemaResultRecord.getString("status");
			Map<String, Object> resultMap = new HashMap<>(5);
			resultMap.put("viewUrl", h5Url);
			resultMap.put("status", status);
			resultMap.put("description", getErrorSchemaText(status));
			resultMap.put("isomerismBillId", isomerismBillIdStr);
			resultMap.put("isFile", Boolean.FALSE);
			resultMap.put("result", SchemaExeResultHelper.intactResultByIsomerism(schemaResultRecord, Boolean.FALSE));

			CustomApiResult<String> result = CustomApiResult.success("success");
			result.setData(IDIJSONUtils.toJsonString(resultMap));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}

		// 3. 当前异构系统单据id找不到结果，需要执行审核
		// 3.1 异构智审单数据不存在就返回 "code": "4000"
		Object id = IsomerismBillHelper.queryIsomerismBillId(isomerismBillId, entityNumber);
		if (id == null) {
			CustomApiResult<String> result = CustomApiResult.fail("4000", ResManager.loadKDString("异构智审单数据不存在", "IsomerismSmartAuditController_2", "data-idi-webapi", new Object[0]));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		}
		// These flags travel to the service inside the fourth argument. The external ids are
		// included so the new result can be tied back to this bill and task.
		Map<String, Object> extParamMap = new HashMap<>();
		extParamMap.put("isomerismBillId", isomerismBillId);
		extParamMap.put("isomerismTaskId", isomerismTaskId);
		extParamMap.put("needAiAttachment", Boolean.TRUE);
		extParamMap.put("isApproval", Boolean.TRUE);
		extParamMap.put("needRefreshAiResult", Boolean.TRUE);
		try {
			// The service is called by app, service and method name. The third argument is an
			// empty string, and the call is expected to return a JSON string containing
			// schemaResultId.
			String schemaResult = (String) DispatchServiceHelper.invokeBizService("data", "idi", "IDISchemaService", "executeSchemaByPageId", new Object[] { id, entityNumber, "", extParamMap });
			Map map = IDIJSONUtils.cast(schemaResult, Map.class);
			String schemaResultIdStr = (String) map.get("schemaResultId");
			// If schemaResultId is missing, parseLong(null) throws NumberFormatException. That, or
			// a null record on the next line, ends up in the catch block as code 500.
			schemaResultRecord = SchemaExeResultHelper.queryLastSchemaResultById(Long.parseLong(schemaResultIdStr));
			Object realBillId = schemaResultRecord.get("billid");
			Object schemaId = schemaResultRecord.get("schema");
			String isomerismBillIdStr = schemaResultRecord.getString("isomerismbillid");
			String h5Url = getH5Url(Boolean.FALSE, String.valueOf(schemaResultRecord.get("id")), isomerismBillIdStr, entityNumber, isomerismTaskId,
					String.valueOf(realBillId), String.valueOf(schemaId));

			// 不是文件
			String status = schemaResultRecord.getString("status");
			Map<String, Object> resultMap = new HashMap<>(5);
			resultMap.put("viewUrl", h5Url);
			resultMap.put("status", status);
			resultMap.put("description", getErrorSchemaText(status));
			resultMap.put("isomerismBillId", isomerismBillIdStr);
			resultMap.put("isFile", Boolean.FALSE);
			resultMap.put("result", SchemaExeResultHelper.intactResultByIsomerism(schemaResultRecord, Boolean.FALSE));

			CustomApiResult<String> result = CustomApiResult.success("success");
			result.setData(IDIJSONUtils.toJsonString(resultMap));
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, null, result);
			return result;
		} catch (Exception e) {
			// The exception message becomes the failure text. The stack frames are joined with the
			// literal four characters \r\n, because the Java string escapes the backslashes, so
			// they are not real line breaks.
			CustomApiResult<String> result = CustomApiResult.fail("500", e.getMessage());
			StackTraceElement[] stackTrace = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement stackTraceElement : stackTrace) {
				sb.append(stackTraceElement.toString()).append("\\r\\n");
			}
			APIExeRecordHelper.create("isomerismSmartQuery", isomerismSmartQueryParam, sb.toString(), result);
			return result;
		}

	}

	/**
	 * Builds a link to the idi_thirdpart form under the domain context URL, always carrying the
	 * account, the user and isShowTitle=false. Optional parameters are added only when they are
	 * non-empty. Only the task id and external bill id are URL-encoded (UTF-8, so "a b" becomes
	 * "a+b"); the other values are appended raw.
	 */
	private String getH5Url(Boolean isFile, String schemaResultId, String isomerismBillId, String billType, String isomerismTaskId, String billId, String schemaId) {
		String urlCosmic = UrlService.getDomainContextUrl();
		// 拼接结果查看地址，有值的参数才追加
		StringBuilder openApiUrl = new StringBuilder();
		openApiUrl.append(urlCosmic).append('/').append('?');
		// 跳H5
		openApiUrl.append("formId=idi_thirdpart&app=idi");
		// Account and user come from the current thread's RequestContext, so this must run inside
		// the request that invoked the endpoint.
		RequestContext rc = RequestContext.get();
		openApiUrl.append("&accountId=").append(rc.getAccountId());
		openApiUrl.append("&userId=").append(rc.getCurrUserId());
		openApiUrl.append("&isShowTitle=false");
		if (StringUtils.isNotEmpty(schemaResultId)) {
			openApiUrl.append("&schemaResultId=").append(schemaResultId);
		}
		// isFile is a Boolean, so the link gets the text "true" or "false". It is omitted only
		// when the value is null.
		if (isFile != null) {
			openApiUrl.append("&isFile=").append(isFile);
		}
		if (StringUtils.isNotEmpty(isomerismTaskId)) {
			openApiUrl.append("&isomerismTaskId=").append(URLEncoder.encode(isomerismTaskId, StandardCharsets.UTF_8));
		}
		if (StringUtils.isNotEmpty(isomerismBillId)) {
			openApiUrl.append("&isomerismBillId=").append(URLEncoder.encode(isomerismBillId, StandardCharsets.UTF_8));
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
	 * @Description: 获取错误方案文本描述
	 */
	private String getErrorSchemaText(String status) {
		String text = "";
		// Switching on a String throws NullPointerException when status is null. In the first two
		// result branches that call sits outside the try block.
		switch (status) {
			case "empty":
				text = ResManager.loadKDString("未配置方案或被删除，请检查方案", "IDISchemaResultPCDataConvert_1", "data-idi-core", new Object[0]);
				break;
			case "disable":
				text = ResManager.loadKDString("方案被禁用，请检查方案", "IDISchemaResultPCDataConvert_2", "data-idi-core", new Object[0]);
				break;
			case "nostart":
				text = ResManager.loadKDString("当前单据不满足启动条件，请检查方案", "IDISchemaResultPCDataConvert_3", "data-idi-core", new Object[0]);
				break;
			case "nolicense":
				// Only mode type 4 selects the IDI_ULTRA message; every other mode gets the
				// PRO_IDI one.
				if (LicenseServiceHelper.getModeType() == 4) {
					text = ResManager.loadKDString("没有“IDI_ULTRA”分组许可，请联系管理员。", "IDISchemaResultPCDataConvert_26", "data-idi-core", new Object[0]);
				} else {
					text = ResManager.loadKDString("没有“PRO_IDI”分组许可，请联系管理员。", "IDISchemaResultPCDataConvert_21", "data-idi-core", new Object[0]);
				}
				break;
			case "running":
				text = ResManager.loadKDString("执行中", "IsomerismSmartQueryController_3", "data-idi-webapi", new Object[0]);
				break;
			case "failed":
				text = ResManager.loadKDString("执行失败", "IsomerismSmartQueryController_5", "data-idi-webapi", new Object[0]);
				break;
			case "succeed":
				text = ResManager.loadKDString("执行成功", "IsomerismSmartQueryController_4", "data-idi-webapi", new Object[0]);
				break;
			// Any status not listed here, such as an unexpected value, gives an empty description
			// rather than an error.
			default:
				break;
		}
		return text;
	}
}
