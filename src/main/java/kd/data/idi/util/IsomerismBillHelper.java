/*
 * Maps an external bill id to the id of the local bill that stores it in the isomerismbillid
 * field.
 */
package kd.data.idi.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 异构单据工具
 */
public class IsomerismBillHelper {
    /** 异构单据的默认单据标识 */
    private static final String ISOMERISM_BILL = "idi_isomerismbill";

    /**
     * 查询异构系统单据在当前系统中的单据id
     *
     * @param isomerismBillId 异构系统单据id
     * @param entityNumber 单据标识，为空时为异构单据
     * @return 单据id，不存在时为 null
     */
    public static Object queryIsomerismBillId(String isomerismBillId, String entityNumber) {
        // A null or empty entity number falls back to idi_isomerismbill, where the test's EXT-1
        // row lives.
        String entity = StringUtils.isEmpty(entityNumber) ? ISOMERISM_BILL : entityNumber;
        DynamicObject bill = QueryServiceHelper.queryOne(entity, "id",
                new QFilter[]{new QFilter("isomerismbillid", "=", isomerismBillId)});
        // Returns the raw id object, or null when no row matches.
        return bill == null ? null : bill.get("id");
    }
}
