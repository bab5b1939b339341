/*
 * Serializable setting naming the target entity that CustomizedRelationBillChecker queries and
 * stamps on each relation it builds.
 */
package kd.data.idi.data;

import java.io.Serializable;

/**
 * 上游单据配置
 */
public class LinkUpBillConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 目标单据标识 */
    private String entityNumber;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
