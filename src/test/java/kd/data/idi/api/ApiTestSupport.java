/*
 * Shared static helpers for the API tests. They post a JSON body to a route and parse the answer,
 * parse the answer's data text, run setup SQL and count table rows.
 */
package kd.data.idi.api;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.openapi.ApiServer;

/** Posts through the start's routing and binding, on the in-memory database of the test run. */
abstract class ApiTestSupport {
    static JSONObject post(String path, String body) throws Exception {
        // The raw answer text is parsed whole, so callers read code, status, message or data from
        // it.
        return JSON.parseObject(ApiServer.handle(path, body));
    }

    /** The answer's data, a JSON text, parsed. */
    static JSONObject data(JSONObject answer) {
        return JSON.parseObject(answer.getString("data"));
    }

    static void sql(String... statements) {
        for (String statement : statements) {
            DB.update(statement, List.of());
        }
    }

    static long count(String table) {
        // Reads the column aliased n from the single result row. The table name is concatenated
        // into the SQL, so it must be a plain identifier.
        return DB.query(table, "SELECT COUNT(*) AS n FROM " + table, List.of()).get(0).getLong("n");
    }
}
