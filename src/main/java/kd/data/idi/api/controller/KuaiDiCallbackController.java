/*
 * Receives courier tracking results posted to /callback/kuaidicallback and passes the body map to
 * a CourierManageWebApiPlugin, which does all of the processing. The controller only turns the
 * outcome into a success or failure result.
 */
package kd.data.idi.api.controller;

import java.io.Serializable;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.data.idi.engine.SchemaExecutorLogger;
import kd.data.idi.engine.courier.service.CourierManageWebApiPlugin;

@ApiController(value = "idi", desc = "智能数据洞察快递100回调接口-新")
@ApiMapping("/callback")
public class KuaiDiCallbackController implements Serializable {
    private static final long serialVersionUID = -6951536504583045283L;

    @ApiPostMapping(value = "/kuaidicallback", desc = "智能数据洞察快递100回调接口-新")
    public CustomApiResult<@ApiResponseBody("response") String> kuaidiCallback(@ApiRequestBody(value = "物流结果", required = true) Map<String, Object> courierResultMap) {
        // A new plugin is created for each callback, so no state is shared between calls.
        CourierManageWebApiPlugin plugin = new CourierManageWebApiPlugin();
        try {
            plugin.doCustomService(courierResultMap);
        } catch (Exception e) {
            // Any exception is logged and returned as a failure with code "error" and the
            // exception message, instead of being propagated to the caller.
            SchemaExecutorLogger.error(e);
            return CustomApiResult.fail("error", e.getMessage());
        }
        return CustomApiResult.success("success");
    }
}
