/*
 * Exposes a POST endpoint that takes a bill ID, fetches that bill's attachment pre-processing
 * results from the fi/fgptas IModalPreProcessService, checks the view permission flag, and turns
 * the extracted audit elements into display text for each attachment. Control runs through four
 * steps. parseAttachmentFiles groups the raw records into one AuditFileInfo per attachment name,
 * and collectTemplateIds gathers the template IDs of the successful records. queryAttachmentFields
 * loads each template's field definitions, linking table columns to their table field through
 * parent. buildAuditElementResult matches extracted keys against those fields and renders
 * "name：value<br>" text, or one error per attachment. The final map is sent back as a JSON string,
 * and known failures map to fixed error codes.
 */
package kd.data.idi.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.data.idi.decision.model.AuditElementResultParam;

/**
 * 附件审核要素结果查询API
 *
 * @request {@link AuditElementResultParam}
 */
@ApiController(value = "idi", desc = "附件审核要素结果查询")
public class AuditElementResultController implements Serializable {

    /**
     * Shared logger that records the bill ID, the raw pre-processing map, and every parse or
     * lookup failure.
     */
    private static final Log log = LogFactory.getLog(AuditElementResultController.class);

    /**
     * Error codes returned by getAuditElementResult; the same constants feed the ApiErrorCode
     * annotations, so the documented codes always match the returned ones.
     */
    private static final String ERR_PARAM_INVALID = "5000";
    private static final String ERR_RESULT_EMPTY = "5001";
    private static final String ERR_NOT_ALLOWED = "5002";
    private static final String ERR_SYSTEM = "500";

    /**
     * 获取附件审核要素结果
     */
    @ApiErrorCodes({
            @ApiErrorCode(code = ERR_PARAM_INVALID, desc = "单据ID不能为空。"),
            @ApiErrorCode(code = ERR_RESULT_EMPTY, desc = "获取审核要素结果失败。"),
            @ApiErrorCode(code = ERR_NOT_ALLOWED, desc = "不允许查看审核要素。"),
            @ApiErrorCode(code = ERR_SYSTEM, desc = "系统异常。")
    })
    @ApiPostMapping(value = "/getAuditElementResult", desc = "获取附件审核要素结果")
    public CustomApiResult<String> getAuditElementResult(@ApiRequestBody AuditElementResultParam param) {
        // Rejects a missing body or bill ID before any remote call, so the service is never
        // invoked with a null argument.
        if (param == null || param.getBillId() == null){
            return CustomApiResult.fail(ERR_PARAM_INVALID,
                    ResManager.loadKDString("单据ID不能为空。",
                            "AuditElementResultController_0", "data-idi-webapi"));
        }
        log.info("billId: {}", param.getBillId());

        try {
            // Remote call returning a loosely typed map that is expected to hold
            // canViewAuditElement, viewAuditElementTips and a data list of per-attachment records;
            // a result of another type fails the cast and ends in the catch as code 500.
            Map<String, Object> preProcessResultMap = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                    "fi",
                    "fgptas",
                    "IModalPreProcessService",
                    "getPreProcessResult",
                    new Object[]{param.getBillId()});
            // A null or empty result is reported as code 5001 rather than as an empty success.
            if (preProcessResultMap == null || preProcessResultMap.isEmpty()) {
                return CustomApiResult.fail(ERR_RESULT_EMPTY,
                        ResManager.loadKDString("获取审核要素结果失败。",
                                "AuditElementResultController_1", "data-idi-webapi"));
            }
            log.info("preProcessResultMap: {}", preProcessResultMap);
            // A non-Boolean value under this key fails the cast and is reported as code 500.
            Boolean canViewAuditElement = (Boolean) preProcessResultMap.get("canViewAuditElement");
            String viewAuditElementTips = (String) preProcessResultMap.get("viewAuditElementTips");
            // Only an explicit TRUE allows viewing; null and false both return 5002, using the
            // service's tip text when present and otherwise the generic failure text.
            if (!Boolean.TRUE.equals(canViewAuditElement)) {
                String tips = (viewAuditElementTips != null) ? viewAuditElementTips :
                        ResManager.loadKDString("获取审核要素结果失败。",
                                "AuditElementResultController_1", "data-idi-webapi");
                return CustomApiResult.fail(ERR_NOT_ALLOWED, tips);
            }
            // 解析要素预处理结果，获取审核要素提取结果json
            Map<String, AuditFileInfo> fileInfoMap = parseAttachmentFiles(preProcessResultMap);

            // 解析模板
            List<Long> templateIdList = collectTemplateIds(fileInfoMap);

            //查字段信息
            Map<Long, List<AuditFieldInfo>> fieldInfoMap = queryAttachmentFields(templateIdList);
            //组装数据结构
            Map<String, Object> result = buildAuditElementResult(fileInfoMap, fieldInfoMap);
            // A non-empty tip is also passed along on success, so callers can show it next to the
            // data.
            if (viewAuditElementTips != null && !viewAuditElementTips.isEmpty()){
                result.put("viewAuditElementTips", viewAuditElementTips);
            }
            //返回结果
            CustomApiResult<String> apiResult = CustomApiResult.success("success");
            // The success message is the fixed literal, and the real payload is the result map
            // serialized to a JSON string in data.
            apiResult.setData(SerializationUtils.toJsonString(result));
            return apiResult;
        } catch (Exception e) {
            // Exceptions from the remote calls, casts or parsing, including the one rethrown by
            // queryAttachmentFields, all end here as code 500 carrying the exception message.
            log.error("getAuditElementResult error:", e);
            return CustomApiResult.fail(ERR_SYSTEM, e.getMessage());
        }
    }

    /**
     * 解析附件审核要素结果
     * @param preProcessResultMap 附件预处理结果
     * @return 审核要素结果
     */
    private Map<String, AuditFileInfo> parseAttachmentFiles(Map<String, Object> preProcessResultMap) {
        // LinkedHashMap keeps attachments in the order their first record appears in the data
        // list, and that becomes the output order.
        Map<String, AuditFileInfo> fileInfoMap = new LinkedHashMap<>();
        List<Map<String, Object>> dataArray = (List<Map<String, Object>>) preProcessResultMap.get("data");
        // A missing or empty data list gives an empty map, which later renders as {"data": []}.
        if (dataArray == null || dataArray.isEmpty()) {
            return fileInfoMap;
        }
        // Each record is one extraction attempt for an attachment. Records with the same
        // attachName merge into one AuditFileInfo, and each record adds at most one content map.
        for (Map<String, Object> recordObj : dataArray) {
            // 模板Id
            Long templateId = (Long) recordObj.get("attachTemplate");
            // 附件名称
            String fileName = (String) recordObj.get("attachName");
            // 审核要素状态
            Object statusRaw = recordObj.get("auditElementStatus");
            // Normalizing to a string makes numeric and string status values compare alike; a
            // missing status becomes "", which is later handled as an error.
            String auditElementStatus = (statusRaw != null) ? String.valueOf(statusRaw) : "";
            // 按附件名称归并
            AuditFileInfo fileInfo = fileInfoMap.get(fileName);
            // Preview URL, source and uniqueId come only from the first record with a given name;
            // later records' values for these keys are ignored.
            if (fileInfo == null){
                fileInfo = new AuditFileInfo();
                fileInfo.fileName = fileName;
                // 文件预览路径
                fileInfo.previewUrl = (String) recordObj.get("previewUrl");
                //附件来源
                fileInfo.sourceType = (String) recordObj.get("source");
                // 附件ID
                fileInfo.fileId = (String) recordObj.get("uniqueId");
                fileInfoMap.put(fileName, fileInfo);
            }
            // Status "1" carries a JSON object of extracted values keyed by element number.
            if ("1".equals(auditElementStatus)) {
                //成功
                String auditElementResultStr = (String) recordObj.get("auditElementResult");
                // A success record with no result text adds no content at all, so the attachment
                // can end up with nothing to show.
                if (auditElementResultStr == null || auditElementResultStr.isEmpty()){
                    continue;
                }
                try {
                    JSONObject elementResult = JSONObject.parseObject(auditElementResultStr);
                    // An empty JSON object adds a map holding only the status; with no templateId,
                    // buildAuditElementResult skips it without output.
                    if (elementResult == null || elementResult.isEmpty()){
                        Map<String, Object> dataMap = new HashMap<>(2);
                        dataMap.put("auditElementStatus", auditElementStatus);
                        fileInfo.addContent(dataMap);
                        continue;
                    }
                    // templateId and status are written into the same object as the extracted
                    // fields; buildAuditElementResult removes both before treating the remaining
                    // keys as field numbers.
                    elementResult.put("templateId", templateId);
                    elementResult.put("auditElementStatus", auditElementStatus);
                    fileInfo.addContent(elementResult);
                } catch (Exception e) {
                    // Unparseable JSON adds an empty map; having no status, it later renders as
                    // the generic AI parsing error.
                    log.error("parse auditElementResult error:", e);
                    Map<String, Object> dataMap = new HashMap<>(2);
                    fileInfo.addContent(dataMap);
                }
            } else {
                //异常
                Map<String, Object> dataMap = new HashMap<>(4);
                // 异常要素结果状态
                dataMap.put("auditElementStatus", auditElementStatus);
                dataMap.put("errorType", recordObj.get("errorType"));
                // For status "2" the raw result text is kept, because getErrorMsg shows it
                // verbatim as the error.
                if ("2".equals(auditElementStatus)) {
                    //状态为2时，结果内容作为错误信息展示
                    String auditElementResultStr = (String) recordObj.get("auditElementResult");
                    dataMap.put("auditElementResult", auditElementResultStr);
                }
                fileInfo.addContent(dataMap);
            }
        }
        return fileInfoMap;
    }

    /**
     * 模板List
     * @param fileInfoMap 文件要素报告
     * @return 模板List
     */
    private List<Long> collectTemplateIds(Map<String, AuditFileInfo> fileInfoMap) {
        // Collects the templateId of every content map that has one, which means only successful
        // records with a non-empty JSON result; duplicates are kept. Example: two attachments both
        // on template 7 give [7, 7].
        List<Long> templateIdList = new ArrayList<>();
        for (AuditFileInfo fileInfo : fileInfoMap.values()) {
            if (fileInfo.contentList == null) {
                continue;
            }
            for (Map<String, Object> content : fileInfo.contentList) {
                Object templateId = content.get("templateId");
                if (templateId != null) {
                    // The cast relies on attachTemplate having been delivered as a Long, which
                    // parseAttachmentFiles passed through unchanged.
                    templateIdList.add((Long) templateId);
                }
            }
        }
        return templateIdList;
    }

    /**
     * 附件审核要素字段
     * @param templateIdList 模板List
     * @return 模板对应附件审核要素字段
     */
    private Map<Long, List<AuditFieldInfo>> queryAttachmentFields(List<Long> templateIdList) {
        // Maps each template ID to a flat list of its fields: for every group, an optional table
        // field followed by that group's element fields.
        Map<Long, List<AuditFieldInfo>> fieldInfoMap = new HashMap<>(8);
        // No template IDs means no remote call; every success record then finds no fields and is
        // skipped.
        if (templateIdList == null || templateIdList.isEmpty()) {
            return fieldInfoMap;
        }
        Map<Long, Map<String,Object>> auditElementMap;
        try {
            // Second remote call, returning for each template ID a map with "name" and "details"
            // (the groups of elements). Failures are logged and rethrown so the caller's catch
            // returns code 500.
            auditElementMap = (Map<Long, Map<String,Object>>) DispatchServiceHelper.invokeBizService(
                    "fi", "fgptas", "IModalPreProcessService", "queryAuditElement",
                    new Object[] {templateIdList});
        } catch (Exception e) {
            log.error("queryAuditElement error:",e);
            throw e;
        }
        for (Map.Entry<Long, Map<String,Object>> entry : auditElementMap.entrySet()){
            // 模板ID
            Long templateId = entry.getKey();
            List<AuditFieldInfo> fieldList = fieldInfoMap.get(templateId);
            if (fieldList == null) {
                fieldList = new ArrayList<>();
                fieldInfoMap.put(templateId, fieldList);
            }
            Map<String,Object> templateElementMap = entry.getValue();
            // 模板名称
            String templateName = (String) templateElementMap.get("name");
            // 字段明细
            List<Map<String, Object>> detailsList = (List<Map<String, Object>>) templateElementMap.get("details");
            // A template without details keeps an empty list, which buildAuditElementResult treats
            // like an unknown template.
            if (detailsList == null || detailsList.isEmpty()){
                continue;
            }
            for (Map<String,Object> groupMap : detailsList){
                // 分组名
                String groupName = (String) groupMap.get("groupName");
                // 分组编号
                String entryNumber = (String) groupMap.get("groupNo");
                // 是否分录
                Boolean isEntry = (Boolean) groupMap.get("isEntry");
                // 字段明细
                List<Map<String, Object>> fieldDetailList = (List<Map<String, Object>>) groupMap.get("auditElementList");
                AuditFieldInfo tableField = null;
                // An entry group gets a field of its own, with the group number as field number
                // and the group name as field name, marked isTable; it becomes the parent of every
                // element in that group. For other groups tableField stays null, so their elements
                // are top-level fields.
                if (Boolean.TRUE.equals(isEntry)){
                    tableField = new AuditFieldInfo(templateId, templateName, entryNumber, groupName,
                            "text", true, null);
                    fieldList.add(tableField);
                }
                if (fieldDetailList == null){
                    continue;
                }
                for(Object fieldDetailObj : fieldDetailList){
                    // The unchecked cast means elementNo, elementName and fieldType must be
                    // strings, or the assignments below throw ClassCastException.
                    Map<String, String> fieldDetail = (Map<String, String>) fieldDetailObj;
                    String fieldNumber = fieldDetail.get("elementNo");
                    String fieldName = fieldDetail.get("elementName");
                    String fieldType = fieldDetail.get("fieldType");
                    AuditFieldInfo field = new AuditFieldInfo(templateId, templateName,
                            fieldNumber, fieldName, fieldType, false, tableField);
                    fieldList.add(field);
                }
            }
        }
        return fieldInfoMap;
    }

    /**
     * 构建要素结果对象
     * @param fileInfoMap 文件要素结果
     * @param fieldInfoMap 模板要素字段
     * @return 要素结果对象
     */
    private Map<String, Object> buildAuditElementResult(Map<String, AuditFileInfo> fileInfoMap, Map<Long, List<AuditFieldInfo>> fieldInfoMap) {
        // The output shape is {"data":[{fileName,url,sourceType,uniqueId,content:[...]}]}, and
        // every attachment appears even when its content list is empty.
        Map<String,Object> result = new HashMap<>(4);
        List<Map<String, Object>> dataList = new ArrayList<>(8);
        result.put("data", dataList);
        if (fileInfoMap.isEmpty()) {
            return result;
        }
        for (AuditFileInfo fileInfo : fileInfoMap.values()) {
            Map<String,Object> dataMap = new HashMap<>(8);
            dataList.add(dataMap);
            // 附件名
            dataMap.put("fileName", fileInfo.fileName);
            // 预览链接
            dataMap.put("url", fileInfo.previewUrl);
            // 来源
            dataMap.put("sourceType", fileInfo.sourceType);
            // 附件ID
            dataMap.put("uniqueId", fileInfo.fileId);
            // The content list is attached before the early continue, so attachments with no
            // records still carry an empty list.
            List<Map<String,String>> contentList = new ArrayList<>(
                    (fileInfo.contentList == null) ? 8 : fileInfo.contentList.size());
            dataMap.put("content", contentList);
            // Limits each attachment to one error entry, however many failed records it has.
            boolean hasError = false;
            if (fileInfo.contentList == null || fileInfo.contentList.isEmpty()) {
                continue;
            }
            for (Map<String,Object> contentMap : fileInfo.contentList) {
                //结果要素
                Object statusObj = contentMap.remove("auditElementStatus");
                String auditElementStatus = (statusObj != null) ? String.valueOf(statusObj) : "";
                Object errorTypeObj = contentMap.remove("errorType");
                String errorType = (errorTypeObj != null) ? String.valueOf(errorTypeObj) : "";
                Map<String, String> fieldValueMap = new HashMap<>(3);
                StringBuilder sb = new StringBuilder();
                // Success means any non-empty status other than "2", "3" or "4", so "1" and any
                // unexpected code take this branch; an empty status goes to the error branch.
                if (!"2".equals(auditElementStatus)
                        && !"4".equals(auditElementStatus)
                        && !"3".equals(auditElementStatus)
                        && (auditElementStatus != null && !auditElementStatus.isEmpty())) {
                    //成功
                    Long templateId = (Long) contentMap.remove("templateId");
                    // A record whose template has no known fields is logged and produces no
                    // content entry.
                    List<AuditFieldInfo> fieldList = fieldInfoMap.get(templateId);
                    if (fieldList == null || fieldList.isEmpty()) {
                        log.info(templateId + " not found field");
                        continue;
                    }
                    // Indexes only top-level fields (table fields and elements of non-entry
                    // groups) by number; column fields are reached through their table. Duplicate
                    // numbers among these make toMap throw IllegalStateException, which surfaces
                    // as code 500.
                    Map<String, AuditFieldInfo> fieldNumberMap = fieldList.stream().filter(f -> f.parent == null)
                            .collect(Collectors.toMap(f -> f.fieldNumber, f -> f));
                    Set<Map.Entry<String, Object>> entrySet = contentMap.entrySet();
                    for (Map.Entry<String, Object> fieldEntry : entrySet){
                        String fieldNumber = fieldEntry.getKey();
                        Object value = fieldEntry.getValue();

                        // Extracted keys with no matching field are logged and skipped.
                        AuditFieldInfo fieldInfo = fieldNumberMap.get(fieldNumber);
                        if (fieldInfo == null) {
                            //不存在字段
                            log.error("not found field。field:" + fieldNumber + "，template:" + templateId);
                            continue;
                        }
                        // "name" holds the template name, not a field name, and is rewritten with
                        // the same value for every matched field of this record.
                        fieldValueMap.put("name", fieldInfo.templateName);
                        // A List value on a table field is rendered row by row. A List on a
                        // non-table field, or a scalar on a table field, goes to the plain branch
                        // and prints its string form.
                        if (value instanceof List && fieldInfo.isTable) {
                            //表格字段
                            List<?> rowList = (List<?>) value;
                            if (rowList == null || rowList.isEmpty()) {
                                continue;
                            }
                            // Columns are the fields whose parent is this table field.
                            // AuditFieldInfo does not override equals, so this matches exactly the
                            // instances created in the same group.
                            List<AuditFieldInfo> tableFieldList = fieldList.stream().filter(f -> fieldInfo.equals(f.parent))
                                    .collect(Collectors.toList());
                            for (Object rowObj : rowList) {
                                // Rows are separated by an extra "<br>". Example: two rows, each
                                // with column Amount=5, produce "Amount：5<br><br>Amount：5<br>".
                                if (sb.length() > 0) {
                                    sb.append("<br>");
                                }
                                Map<String, Object> rowMap = (Map<String, Object>) rowObj;
                                for (AuditFieldInfo tableField : tableFieldList) {
                                    Object tableValue = rowMap.get(tableField.fieldNumber);
                                    // Empty or null column values are left out; a row whose
                                    // columns are all empty still adds its separator.
                                    if (isNullValue(tableField.fieldType, tableValue)) {
                                        continue;
                                    }
                                    sb.append(tableField.fieldName).append("：")
                                            .append(tableValue).append("<br>");
                                }
                            }
                        } else {
                            if (isNullValue(fieldInfo.fieldType, value)) {
                                continue;
                            }
                            sb.append(fieldInfo.fieldName).append("：")
                                    .append(value).append("<br>");
                        }
                    }
                    // Only records that rendered at least one value become a content entry,
                    // holding "name" and "desc".
                    fieldValueMap.put("desc", sb.toString());
                    if (sb.length() > 0) {
                        contentList.add(fieldValueMap);
                    }
                }  else if (!hasError) {
                    //错误信息，每个附件只展示一条
                    String errorMsg = getErrorMsg(auditElementStatus, errorType, contentMap);
                    fieldValueMap.put("error", errorMsg);
                    contentList.add(fieldValueMap);
                    hasError = true;
                }
            }
        }
        return result;
    }

    /**
     * Chooses the error text by status. "2" returns the service's own result text and "4" a
     * no-matching-template message. An empty status, or "3" with an errorType outside "1"–"6",
     * gets the generic AI parsing error; "3" with errorType "1" to "6" gets a specific localized
     * message. Example: status "3" with errorType "2" returns the knowledge base build failure
     * text.
     */
    private String getErrorMsg(String auditElementStatus, String errorType, Map<String,Object> contentMap){
        if ("2".equals(auditElementStatus)) {
            //返回结果内容作为错误信息
            return String.valueOf(contentMap.remove("auditElementResult"));
        }
        if ("4".equals(auditElementStatus)){
            return ResManager.loadKDString("无匹配的附件模板，该附件无需检查或按需调整附件模板描述",
                    "AuditElementResultController_3", "data-idi-webapi");
        }
        // 异常
        if (auditElementStatus == null || auditElementStatus.isEmpty()){
            return ResManager.loadKDString("AI解析异常。",
                    "AuditElementResultController_2", "data-idi-webapi");
        }
        if ("3".equals(auditElementStatus) && (errorType != null && !errorType.isEmpty())){
            //异常
            switch (errorType){
                case "1":
                    return ResManager.loadKDString("OCR识别异常",
                            "AuditElementResultController_4", "data-idi-webapi");
                case "2":
                    return ResManager.loadKDString("知识库构建失败",
                            "AuditElementResultController_5", "data-idi-webapi");
                case "3":
                    return ResManager.loadKDString("大模型调用异常",
                            "AuditElementResultController_6", "data-idi-webapi");
                case "4":
                    return ResManager.loadKDString("视觉识别服务处理失败",
                            "AuditElementResultController_7", "data-idi-webapi");
                case "5":
                    return ResManager.loadKDString("文件解析异常",
                            "AuditElementResultController_8", "data-idi-webapi");
                case "6":
                    return ResManager.loadKDString("未知异常",
                            "AuditElementResultController_9", "data-idi-webapi");
                // Unknown error types fall through to the generic message below.
                default:
                    //跳出
            }
        }
        return ResManager.loadKDString("AI解析异常。",
                "AuditElementResultController_2", "data-idi-webapi");
    }
    /**
     * Decides whether a value is too empty to display. A String of any field type is empty only at
     * zero length; other values are empty when null, and for "text" fields also when their string
     * form is empty. Example: Integer 0 in a number field is shown, while "" is hidden in any
     * field.
     */
    private boolean isNullValue(String fieldType, Object value){
        if (value instanceof String) {
            return ((String)value).isEmpty();
        }
        if (fieldType == null || fieldType.isEmpty()){
            return value == null;
        }
        if ("text".equals(fieldType)){
            return (value == null || String.valueOf(value).isEmpty());
        }
        return value == null;
    }

    /** 文件要素数据结构 */
    private static class AuditFileInfo {
        String fileName;
        String sourceType;
        String previewUrl;
        String fileId;
        /**
         * Stays null until addContent is first called, so readers must check for null.
         */
        List<Map<String, Object>> contentList;

        void addContent(Map<String, Object> data) {
            if (contentList == null) {
                contentList = new ArrayList<>();
            }
            contentList.add(data);
        }
    }

    /** 审核要素字段数据结构 */
    private static class AuditFieldInfo {
        long templateId;
        String templateName;
        String fieldNumber;
        String fieldName;
        String fieldType;
        /**
         * True only for the field created for an entry group; parent links a column to that field
         * and is null for top-level fields.
         */
        boolean isTable;
        AuditFieldInfo parent;

        AuditFieldInfo(long templateId, String templateName, String fieldNumber,
                       String fieldName, String fieldType, boolean isTable, AuditFieldInfo parent) {
            this.templateId = templateId;
            this.templateName = templateName;
            this.fieldNumber = fieldNumber;
            this.fieldName = fieldName;
            this.fieldType = fieldType;
            this.isTable = isTable;
            this.parent = parent;
        }
    }
}
