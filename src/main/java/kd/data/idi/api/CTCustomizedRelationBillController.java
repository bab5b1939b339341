/*
 * Exposes a POST endpoint under /CtCustom that rebuilds a source bill, a recognition result,
 * decision settings and an upstream bill config from their string forms, then runs
 * CustomizedRelationBillChecker on them. It returns the matched bill link relations together with
 * the source entry size from the checker's conditions. The response is a Base64-serialized
 * CustomizedRelationBillResult, so callers must decode it with the matching deserialization. Any
 * failure, from decoding to querying, returns code 400 with the exception message.
 */
package kd.data.idi.api;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.data.idi.data.BillInfo;
import kd.data.idi.data.CustomizedRelationBillResult;
import kd.data.idi.data.Decision;
import kd.data.idi.data.LinkUpBillConfig;
import kd.data.idi.engine.CustomizedRelationBillChecker;
import kd.data.idi.util.SafeSerializationUtils;

/**
 * 自定义目标单据多租户查询接口
 */
@ApiController(value = "idi", desc = "自定义目标单据多租户查询接口")
@ApiMapping("/CtCustom")
public class CTCustomizedRelationBillController implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * 自定义目标单据多租户查询接口
     * @param srcBillObjBase64Str 源单据对象
     * @param billInfoJsonStr 识别结果
     * @param decisionJsonStr 决策配置
     * @param linkUpBillConfigJsonStr 上游单据配置
     * @return 目标单据查询结果
     */
    @ApiPostMapping(value = "/customizedRelationBill", desc = "自定义目标单据")
    public CustomApiResult<@ApiResponseBody("response") String> getCtCustomizedRelationBillMap(
            @ApiParam(value = "源单据对象", required = true)
            String srcBillObjBase64Str,
            @ApiParam(value = "识别结果", required = true)
            String billInfoJsonStr,
            @ApiParam(value = "决策配置", required = true)
            String decisionJsonStr,
            @ApiParam(value = "上游单据配置", required = true)
            String linkUpBillConfigJsonStr) {

        try {
            // The source bill arrives Base64-encoded and is decoded by SafeSerializationUtils; the
            // other three arguments are JSON for their respective classes.
            DynamicObject srcBillObj = (DynamicObject) SafeSerializationUtils
                    .safeDeSerializeFromBase64(srcBillObjBase64Str);
            BillInfo billInfo = SerializationUtils.fromJsonString(billInfoJsonStr, BillInfo.class);
            Decision decision = SerializationUtils.fromJsonString(decisionJsonStr, Decision.class);
            LinkUpBillConfig linkUpBillConfig = SerializationUtils
                    .fromJsonString(linkUpBillConfigJsonStr, LinkUpBillConfig.class);
            CustomizedRelationBillChecker customizedRelationBillChecker =
                    new CustomizedRelationBillChecker(srcBillObj, billInfo, decision, linkUpBillConfig);
            CustomizedRelationBillResult customizedRelationBillResult =
                    new CustomizedRelationBillResult();
            // The relation list comes from queryBills and the entry count from the checker's
            // conditions; both travel in one result object.
            customizedRelationBillResult.setBillLinkRelationList(
                    customizedRelationBillChecker.queryBills());
            customizedRelationBillResult.setConditionSrcEntrySize(customizedRelationBillChecker
                    .getConditions().getSrc_entry_size());
            return CustomApiResult
                    .success(SerializationUtils.serializeToBase64(customizedRelationBillResult));
        } catch (Exception exception) {
            return CustomApiResult.fail("400", exception.getMessage());
        }
    }
}
