/*
 * Serializable decision settings that hold only the field mapping. Each key is a target field and
 * each value a source field, and a dot marks an entry field, as in entry.material.
 */
package kd.data.idi.data;

import java.io.Serializable;
import java.util.Map;

/**
 * 决策配置
 */
public class Decision implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 字段映射：目标单据字段 -> 源单据字段（分录字段写作 分录.字段） */
    private Map<String, String> fieldMapping;

    public Map<String, String> getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(Map<String, String> fieldMapping) {
        this.fieldMapping = fieldMapping;
    }
}
