package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (stubs/) for the platform's data object: one row of an entity (a table of the H2
 * database, see kd.bos.db.DB), its fields by name; entry rows are a DynamicObjectCollection.
 */
public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = values.get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
