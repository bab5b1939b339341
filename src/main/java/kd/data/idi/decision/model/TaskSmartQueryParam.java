/*
 * Request body for the task smart query. The ids are primitive longs, so an omitted billId or
 * taskId stays 0. The tests expect code 5001 when billId is absent and 5002 when entityNumber is
 * absent.
 */
package kd.data.idi.decision.model;

import java.io.Serializable;

/**
 * 单据智能审核结果查询参数
 */
public class TaskSmartQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 单据id */
    private long billId;
    /** 单据标识 */
    private String entityNumber;
    /** 共享任务id */
    private long taskId;

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
