package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

/**
 * Stand-in (stubs/) for the platform's save service: a row with an id that is in the table is
 * updated; any other is inserted, under the next free id when it has none.
 */
public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            String entity = object.getEntityName();
            DB.checkName(entity);
            Map<String, Object> values = object.getValues();
            values.keySet().forEach(DB::checkName);
            if (object.getLong("id") != 0) {
                List<String> sets = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                values.forEach((name, value) -> {
                    sets.add(name + " = ?");
                    params.add(value);
                });
                params.add(object.get("id"));
                if (DB.update("UPDATE " + entity + " SET " + String.join(", ", sets) + " WHERE id = ?", params) > 0) {
                    continue;
                }
            } else {
                // A new row gets MAX(id) + 1 here, so after ids 3 and 7 it gets 8, while the
                // platform takes new ids from its own id generator.
                object.set("id", DB.query(entity, "SELECT COALESCE(MAX(id), 0) + 1 AS id FROM " + entity,
                        Collections.emptyList()).get(0).getLong("id"));
            }
            DB.update("INSERT INTO " + entity + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(values.size(), "?")) + ")", new ArrayList<>(values.values()));
        }
    }
}
