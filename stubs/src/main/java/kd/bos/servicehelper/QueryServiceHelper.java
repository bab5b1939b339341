package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

/** Stand-in (stubs/) for the platform's query service: SELECT on the entity's table (kd.bos.db.DB). */
public class QueryServiceHelper {
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** orderBys like "createtime desc, id desc" (or null); top 0 or less gives every row. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
        DB.checkName(entityName);
        // Each select field must be a plain name, so dotted entry fields and aliases such as
        // "billno as no" throw here, while the platform's query accepts them.
        for (String field : selectFields.split(",")) {
            DB.checkName(field.trim());
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(selectFields).append(" FROM ").append(entityName);
        List<Object> params = new ArrayList<>();
        String and = " WHERE ";
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            sql.append(and).append(filter.toSql(params));
            and = " AND ";
        }
        if (orderBys != null) {
            for (String order : orderBys.split(",")) {
                String[] parts = order.trim().split("\\s+");
                DB.checkName(parts[0]);
                if (parts.length > 2 || parts.length == 2 && !parts[1].matches("(?i)asc|desc")) {
                    throw new IllegalArgumentException("bad order: " + order);
                }
            }
            sql.append(" ORDER BY ").append(orderBys);
        }
        if (top > 0) {
            sql.append(" LIMIT ").append(top);
        }
        return DB.query(entityName, sql.toString(), params);
    }
}
