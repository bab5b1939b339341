package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in (stubs/) for the platform's business data service: a new, unsaved row of the entity. */
public class BusinessDataServiceHelper {
    /**
     * The new object has no fields until set is called, while the platform builds it from the
     * entity's metadata with its fields and default values.
     */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }
}
