/*
 * Tests the audit element result route against inserted element and attachment rows. The first
 * test checks the per-file answer: URL, source type, unique id, element descriptions built from
 * the recognition JSON, and error texts. The second test checks which error text each combination
 * of status and error type gives.
 */
package kd.data.idi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AuditElementResultApiTest extends ApiTestSupport {
    /**
     * Builds one fgptas_attachment insert, with a null result or error type written as SQL NULL.
     * The file name also forms the URL path and the unique id, so a.pdf gives u-a.pdf.
     */
    private static String attachment(long billId, String name, String status, String result, String errorType) {
        return "INSERT INTO fgptas_attachment VALUES (" + billId + ", 9, '" + name + "', '" + status + "', "
                + (result == null ? "NULL" : "'" + result + "'") + ", " + (errorType == null ? "NULL" : "'" + errorType + "'")
                + ", 'http://files/" + name + "', 'upload', 'u-" + name + "')";
    }

    private static JSONArray files(long billId) throws Exception {
        return data(post("/idi/getAuditElementResult", "{\"billId\":" + billId + "}")).getJSONArray("data");
    }

    @Test
    void answersTheElementsOfEachFile() throws Exception {
        // The items row has TRUE, and in the a.pdf JSON its value is an array of entries; the
        // amount row is a single value.
        sql("INSERT INTO fgptas_auditelement VALUES (9, 'Invoice', 'g1', 'Header', FALSE, 'amount', 'Amount', 'text'),"
                        + " (9, 'Invoice', 'items', 'Items', TRUE, 'item', 'Item', 'text')",
                attachment(300, "a.pdf", "1", "{\"amount\":\"12.50\",\"items\":[{\"item\":\"pen\"},{\"item\":\"ink\"}]}", null),
                attachment(300, "b.pdf", "2", "page unreadable", null),
                attachment(300, "c.pdf", "3", null, "1"));
        JSONArray files = files(300);
        JSONObject first = files.getJSONObject(0);
        assertEquals("http://files/a.pdf", first.getString("url"));
        assertEquals("upload", first.getString("sourceType"));
        assertEquals("u-a.pdf", first.getString("uniqueId"));
        JSONObject content = first.getJSONArray("content").getJSONObject(0);
        assertEquals("Invoice", content.getString("name"));
        // Each value is written as label：value followed by <br>, with another <br> between values.
        // Here that gives Amount 12.50, then Item pen and Item ink from the two array entries.
        assertEquals("Amount：12.50<br><br>Item：pen<br><br>Item：ink<br>", content.getString("desc"));
        // With status 2, the stored result text is passed through as the error.
        assertEquals("page unreadable", files.getJSONObject(1).getJSONArray("content").getJSONObject(0).getString("error"));
        // Status 3 with error type 1 answers OCR识别异常.
        assertEquals("OCR识别异常", files.getJSONObject(2).getJSONArray("content").getJSONObject(0).getString("error"));
        // A body without billId gets 5000, and bill 301, which has no attachments, gets 5001.
        assertEquals("5000", post("/idi/getAuditElementResult", "{}").getString("code"));
        assertEquals("5001", post("/idi/getAuditElementResult", "{\"billId\":301}").getString("code"));
    }

    @Test
    void errorTextFollowsStatusAndErrorType() throws Exception {
        // Four files of bill 310 in insert order: status 3 with type 5, status 3 with type 9,
        // status 4, and an empty status.
        sql(attachment(310, "d.pdf", "3", null, "5"), attachment(310, "e.pdf", "3", null, "9"),
                attachment(310, "f.pdf", "4", null, null), attachment(310, "g.pdf", "", null, null));
        JSONArray files = files(310);
        // The expected texts follow the same order. Type 5 gives the parsing text, and status 4
        // gives the no-template text. Type 9 and the empty status both fall back to the AI text.
        String[] expected = {"文件解析异常", "AI解析异常。", "无匹配的附件模板，该附件无需检查或按需调整附件模板描述", "AI解析异常。"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], files.getJSONObject(i).getJSONArray("content").getJSONObject(0).getString("error"));
        }
    }
}
