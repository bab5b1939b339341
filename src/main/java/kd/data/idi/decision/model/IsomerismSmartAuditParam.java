/*
 * Request body for the isomerism smart audit, which adds two switches and the scheme numbers to
 * run to the query parameters. The primitive booleans stay false when the JSON omits them. In the
 * tests, processAttachment with the unknown scheme NONE gives code 5005, while S1 succeeds.
 */
package kd.data.idi.decision.model;

/**
 * 异构单据智能审核参数
 */
public class IsomerismSmartAuditParam extends IsomerismSmartQueryParam {
    private static final long serialVersionUID = 1L;

    /** 是否执行预处理 */
    private boolean processAttachment;
    /** 是否执行智能审核 */
    private boolean executeAudit;
    /** 方案编码 */
    private String[] schemaNumbers;

    public boolean isProcessAttachment() {
        return processAttachment;
    }

    public void setProcessAttachment(boolean processAttachment) {
        this.processAttachment = processAttachment;
    }

    public boolean isExecuteAudit() {
        return executeAudit;
    }

    public void setExecuteAudit(boolean executeAudit) {
        this.executeAudit = executeAudit;
    }

    public String[] getSchemaNumbers() {
        return schemaNumbers;
    }

    public void setSchemaNumbers(String[] schemaNumbers) {
        this.schemaNumbers = schemaNumbers;
    }
}
