/*
 * Posts courier pushes to the kuaidicallback route, then reads the idi_courier table directly
 * through DB.query to check what was stored for each tracking number.
 */
package kd.data.idi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.dataentity.entity.DynamicObject;

class KuaiDiCallbackApiTest extends ApiTestSupport {
    /**
     * Puts one push in a param field that is itself a JSON string, so the inner quotes are escaped
     * twice; the carrier is always sf and ischeck always 0.
     */
    private static String push(String number, String state, String context) {
        return "{\"param\":\"{\\\"lastResult\\\":{\\\"nu\\\":\\\"" + number + "\\\",\\\"com\\\":\\\"sf\\\",\\\"state\\\":\\\"" + state
                + "\\\",\\\"ischeck\\\":\\\"0\\\",\\\"data\\\":[{\\\"context\\\":\\\"" + context + "\\\"}]}}\"}";
    }

    @Test
    void keepsOneRowPerNumberWithTheLatestPush() throws Exception {
        assertEquals("success", post("/idi/callback/kuaidicallback", push("SF1", "0", "picked up")).getString("data"));
        // A second push for SF1 must update its row, not add one, so three pushes leave two rows.
        post("/idi/callback/kuaidicallback", push("SF1", "3", "signed"));
        post("/idi/callback/kuaidicallback", push("SF2", "0", "picked up"));
        // Ordering by number puts SF1 first, so index 0 is the row that was pushed twice.
        List<DynamicObject> rows = DB.query("idi_courier", "SELECT number, state, tracedata FROM idi_courier ORDER BY number", List.of());
        assertEquals(2, rows.size());
        assertEquals("3", rows.get(0).getString("state"));
        assertEquals("[{\"context\":\"signed\"}]", rows.get(0).getString("tracedata"));
        assertEquals("SF2", rows.get(1).getString("number"));
    }

    @Test
    void aPushWithoutNumberAnswersError() throws Exception {
        // This body has no nu, so the answer's code is error rather than success in data.
        assertEquals("error", post("/idi/callback/kuaidicallback", "{\"param\":{\"lastResult\":{\"com\":\"sf\"}}}").getString("code"));
    }
}
