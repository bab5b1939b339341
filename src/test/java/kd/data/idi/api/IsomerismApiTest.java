/*
 * Tests the isomerism audit, query and archive routes and the task query route. The shared rows
 * are external bill EXT-1 stored as local bill 1, scheme S1 for idi_isomerismbill, and scheme S2
 * for other_bill. The rows are filled once for the class, so each test uses its own task id, T1 to
 * T4, to keep results apart.
 */
package kd.data.idi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IsomerismApiTest extends ApiTestSupport {
    /**
     * Appended after the task id inside ids, so each caller closes the object itself, or adds
     * fields first and then closes it.
     */
    private static final String ENTITY = ",\"entityNumber\":\"idi_isomerismbill\"";

    @BeforeAll
    static void rows() {
        // S1 targets idi_isomerismbill, the entity the requests name; S2 targets other_bill.
        sql("INSERT INTO idi_isomerismbill VALUES (1, 'EXT-1')",
                "INSERT INTO idi_schema VALUES (11, 'S1', 'scheme 1', 'idi_isomerismbill', TRUE)",
                "INSERT INTO idi_schema VALUES (12, 'S2', 'scheme 2', 'other_bill', FALSE)");
    }

    private static String ids(String taskId) {
        // Opens a JSON object with EXT-1, the given task id and the entity number, and leaves it
        // unclosed.
        return "{\"isomerismBillId\":\"EXT-1\",\"isomerismTaskId\":\"" + taskId + "\"" + ENTITY;
    }

    @Test
    void auditThenQueryAnswersTheNewResult() throws Exception {
        // executeAudit true runs the audit at once, so the following query finds a result for T1.
        assertTrue(post("/idi/isomerismSmartAudit", ids("T1") + ",\"executeAudit\":true}").getBooleanValue("status"));
        JSONObject result = data(post("/idi/isomerismSmartQuery", ids("T1") + "}"));
        assertEquals("succeed", result.getString("status"));
        assertEquals("执行成功", result.getString("description"));
        // The view URL carries isFile=false and both external ids, because the result is not
        // archived.
        assertTrue(result.getString("viewUrl").contains("&isFile=false&isomerismTaskId=T1&isomerismBillId=EXT-1"));
    }

    @Test
    void auditWithAttachmentRunsNamedSchemesThroughTheFinanceService() throws Exception {
        String audit = ids("T2") + ",\"processAttachment\":true,\"executeAudit\":true,\"schemaNumbers\":[\"%s\"]}";
        // With processAttachment, the unknown scheme NONE gives 5005. S1 succeeds, and the query's
        // view URL ends with schemaId=11, the id of S1.
        assertEquals("5005", post("/idi/isomerismSmartAudit", String.format(audit, "NONE")).getString("code"));
        assertTrue(post("/idi/isomerismSmartAudit", String.format(audit, "S1")).getBooleanValue("status"));
        assertEquals("11", data(post("/idi/isomerismSmartQuery", ids("T2") + "}")).getString("viewUrl").replaceAll(".*schemaId=", ""));
    }

    @Test
    void archiveThenQueryAnswersTheFile() throws Exception {
        // Archiving before any result exists for T3 gives 5003.
        assertEquals("5003", post("/idi/isomerismTempToFiledApi", ids("T3") + "}").getString("code"));
        // no result yet: the query runs the audit
        assertEquals("succeed", data(post("/idi/isomerismSmartQuery", ids("T3") + "}")).getString("status"));
        // Archiving copies the newest T3 result, and its new id comes back as schemaResultId.
        JSONObject archived = data(post("/idi/isomerismTempToFiledApi", ids("T3") + "}"));
        JSONObject result = data(post("/idi/isomerismSmartQuery", ids("T3") + "}"));
        // Once an archive exists, the query answers from it: the answer is flagged isFile and the
        // view URL points at the archived id.
        assertTrue(result.getBooleanValue("isFile"));
        assertTrue(result.getString("viewUrl").contains("schemaResultId=" + archived.getString("schemaResultId") + "&isFile=true"));
    }

    @Test
    void validationCodesAndRecords() throws Exception {
        // Counts records first, because each of the eleven calls below must add one record whether
        // it succeeds or not.
        long records = count("idi_apiexerecord");
        // An empty body gives 5000, an empty object 5002, and a 51-character bill id 5006.
        assertEquals("5000", post("/idi/isomerismSmartQuery", "").getString("code"));
        assertEquals("5002", post("/idi/isomerismSmartQuery", "{}").getString("code"));
        assertEquals("5006", post("/idi/isomerismSmartQuery", "{\"isomerismTaskId\":\"T\",\"isomerismBillId\":\"" + "x".repeat(51) + "\"}").getString("code"));
        // For the audit, a missing bill id gives 5001 and a 51-character task id gives 5004. A
        // request with neither executeAudit nor processAttachment gives 5003.
        assertEquals("5001", post("/idi/isomerismSmartAudit", "{\"isomerismTaskId\":\"T\"}").getString("code"));
        assertEquals("5004", post("/idi/isomerismSmartAudit", "{\"isomerismBillId\":\"EXT-1\",\"isomerismTaskId\":\"" + "t".repeat(51) + "\"}").getString("code"));
        assertEquals("5003", post("/idi/isomerismSmartAudit", ids("T4") + "}").getString("code"));
        // The unknown external bill EXT-9 gives 4000 for both the audit and the query.
        assertEquals("4000", post("/idi/isomerismSmartAudit", "{\"isomerismBillId\":\"EXT-9\",\"isomerismTaskId\":\"T\",\"executeAudit\":true}").getString("code"));
        assertEquals("4000", post("/idi/isomerismSmartQuery", "{\"isomerismBillId\":\"EXT-9\",\"isomerismTaskId\":\"T\"}").getString("code"));
        assertEquals("5002", post("/idi/isomerismTempToFiledApi", "{}").getString("code"));
        // For the task query, a missing billId gives 5001 and a missing entityNumber gives 5002.
        assertEquals("5001", post("/idi/taskSmartQuery", "{\"entityNumber\":\"er_bill\"}").getString("code"));
        assertEquals("5002", post("/idi/taskSmartQuery", "{\"billId\":1}").getString("code"));
        assertEquals(records + 11, count("idi_apiexerecord"));
    }

    @Test
    void taskQueryFindsTheResultOfTheBillAndSharedTask() throws Exception {
        // task_task links task 500 with 600. Bill 77 has three results from oldest to newest: 100
        // succeeded on task 600 with result text, 101 failed on task 601, and 102 is running and
        // not an approval row.
        sql("INSERT INTO task_task VALUES (500, 600)",
                "INSERT INTO idi_schemaresult (id, billid, billtype, status, taskid, isapproval, result, createtime)"
                        + " VALUES (100, 77, 'er_bill', 'succeed', 600, TRUE, '[{\"rule\":\"r1\"}]', TIMESTAMP '2026-01-01 00:00:00')",
                "INSERT INTO idi_schemaresult (id, billid, billtype, status, taskid, isapproval, createtime)"
                        + " VALUES (101, 77, 'er_bill', 'failed', 601, TRUE, TIMESTAMP '2026-01-02 00:00:00')",
                "INSERT INTO idi_schemaresult (id, billid, billtype, status, isapproval, createtime)"
                        + " VALUES (102, 77, 'er_bill', 'running', FALSE, TIMESTAMP '2026-01-03 00:00:00')");
        // With taskId 500, only row 100 matches through task 600. It wins even though rows 101 and
        // 102 are newer, and its result text comes back parsed.
        JSONObject shared = data(post("/idi/taskSmartQuery", "{\"billId\":77,\"entityNumber\":\"er_bill\",\"taskId\":500}"));
        assertEquals("succeed", shared.getString("status"));
        assertEquals("r1", shared.getJSONArray("result").getJSONObject(0).getString("rule"));
        // Without a taskId the newest approval row, 101, answers. Row 102 is newer but is skipped
        // because it is not an approval row.
        assertEquals("failed", data(post("/idi/taskSmartQuery", "{\"billId\":77,\"entityNumber\":\"er_bill\"}")).getString("status"));
        // Task 501 links to no workflow task and gets 4001; bill 78 has no result at all and gets
        // 4000.
        assertEquals("4001", post("/idi/taskSmartQuery", "{\"billId\":77,\"entityNumber\":\"er_bill\",\"taskId\":501}").getString("code"));
        assertEquals("4000", post("/idi/taskSmartQuery", "{\"billId\":78,\"entityNumber\":\"er_bill\"}").getString("code"));
    }
}
