/*
 * Writes one idi_apiexerecord row per API call. The row holds the request and the result as
 * fastjson text, the success flag from the result status, the error stack and the current time.
 * The tests expect one new row per call, including calls rejected by validation.
 */
package kd.data.idi.util;

import java.sql.Timestamp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * API 执行记录
 */
public class APIExeRecordHelper {
    /**
     * 保存一条执行记录（idi_apiexerecord）
     *
     * @param apiName 接口名
     * @param param 请求参数
     * @param errorStack 异常堆栈
     * @param result 返回结果
     */
    public static void create(String apiName, Object param, String errorStack, CustomApiResult<?> result) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("idi_apiexerecord");
        record.set("apiname", apiName);
        record.set("param", IDIJSONUtils.toJsonString(param));
        record.set("result", IDIJSONUtils.toJsonString(result));
        // result must not be null, because its status is read directly.
        record.set("success", result.isStatus());
        record.set("errorstack", errorStack);
        record.set("createtime", new Timestamp(System.currentTimeMillis()));
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
