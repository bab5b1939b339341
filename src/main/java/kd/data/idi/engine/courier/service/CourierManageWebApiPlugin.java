/*
 * Stores a pushed courier tracking update. It pulls lastResult out of the param entry, then
 * inserts or updates the idi_courier row keyed by the tracking number. Company, state, check flag,
 * trace data and modify time are overwritten on every push, so the latest push wins.
 */
package kd.data.idi.engine.courier.service;

import java.sql.Timestamp;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 快递100物流推送：按快递单号保存物流轨迹（idi_courier）
 */
public class CourierManageWebApiPlugin {
    private static final String COURIER = "idi_courier";

    /**
     * @param courierResultMap 推送内容，param 为 JSON（文本或对象），其 lastResult 含 nu、com、state、ischeck、data
     */
    public void doCustomService(Map<String, Object> courierResultMap) {
        Object param = courierResultMap == null ? null : courierResultMap.get("param");
        // Accepts param either as JSON text or as an object that fastjson converts to a
        // JSONObject.
        JSONObject paramObj = param instanceof String ? JSON.parseObject((String) param) : (JSONObject) JSON.toJSON(param);
        JSONObject lastResult = paramObj == null ? null : paramObj.getJSONObject("lastResult");
        String number = lastResult == null ? null : lastResult.getString("nu");
        // A missing map, lastResult or nu, or an empty number, stops here with a localized
        // IllegalArgumentException before anything is saved.
        if (StringUtils.isEmpty(number)) {
            throw new IllegalArgumentException(ResManager.loadKDString("物流推送缺少快递单号（lastResult.nu）",
                    "CourierManageWebApiPlugin_0", "data-idi-core", new Object[0]));
        }
        // An unknown number creates a new row with the number set; a known number is updated in
        // place.
        DynamicObject courier = QueryServiceHelper.queryOne(COURIER, "id", new QFilter[]{new QFilter("number", "=", number)});
        if (courier == null) {
            courier = BusinessDataServiceHelper.newDynamicObject(COURIER);
            courier.set("number", number);
        }
        courier.set("company", lastResult.getString("com"));
        courier.set("state", lastResult.getString("state"));
        courier.set("ischeck", lastResult.getString("ischeck"));
        // The whole data array is stored as one JSON text, so each push replaces the full trace.
        courier.set("tracedata", JSON.toJSONString(lastResult.getJSONArray("data")));
        courier.set("modifytime", new Timestamp(System.currentTimeMillis()));
        SaveServiceHelper.save(new DynamicObject[]{courier});
    }
}
