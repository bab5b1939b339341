/*
 * Tests the customized relation bill route end to end. The source bill goes in as
 * Base64-serialized Java and the other inputs as JSON text. The answer's data is Base64 and is
 * read back with SafeSerializationUtils. One test matches ap_payable rows per entry row and per
 * header, and the other shows a class outside the allow list refused with code 400.
 */
package kd.data.idi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.data.idi.data.BillLinkRelation;
import kd.data.idi.data.CustomizedRelationBillResult;
import kd.data.idi.util.SafeSerializationUtils;

class CustomizedRelationBillApiTest extends ApiTestSupport {
    private static JSONObject post(Object srcBill, String fieldMapping) throws Exception {
        JSONObject body = new JSONObject();
        // Serialized with the platform serializer, so the route has to read it back through the
        // allow list.
        body.put("srcBillObjBase64Str", SerializationUtils.serializeToBase64(srcBill));
        body.put("billInfoJsonStr", "{\"entityNumber\":\"pm_order\",\"billId\":10}");
        body.put("decisionJsonStr", "{\"fieldMapping\":" + fieldMapping + "}");
        body.put("linkUpBillConfigJsonStr", "{\"entityNumber\":\"ap_payable\"}");
        return post("/idi/CtCustom/customizedRelationBill", body.toJSONString());
    }

    @Test
    void findsTheTargetBillsOfEachEntryRowOrOfTheHeader() throws Exception {
        // AP-1 and AP-2 share supplier ACME, with materials M1 and M2. AP-3 has supplier OTHER, so
        // the supplier filter always excludes it.
        sql("CREATE TABLE ap_payable (id BIGINT, billno VARCHAR(20), supplier VARCHAR(20), material VARCHAR(20))",
                "INSERT INTO ap_payable VALUES (1, 'AP-1', 'ACME', 'M1'), (2, 'AP-2', 'ACME', 'M2'), (3, 'AP-3', 'OTHER', 'M1')");
        DynamicObject bill = new DynamicObject("pm_order");
        bill.set("supplier", "ACME");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (String material : new String[]{"M1", "M2"}) {
            DynamicObject row = new DynamicObject("entry");
            // Row ids come out as 21 and 22, because each is taken from the collection size before
            // the add.
            row.set("id", 21L + rows.size());
            row.set("material", material);
            rows.add(row);
        }
        bill.set("entry", rows);

        // supplier maps from the header and material from entry.material, giving one group per
        // row. (ACME, M1) finds AP-1 and (ACME, M2) finds AP-2.
        CustomizedRelationBillResult byRow = decode(post(bill, "{\"supplier\":\"supplier\",\"material\":\"entry.material\"}"));
        assertEquals(2, byRow.getConditionSrcEntrySize());
        List<BillLinkRelation> relations = byRow.getBillLinkRelationList();
        assertEquals(List.of(21L, 22L), relations.stream().map(BillLinkRelation::getSrcEntryId).toList());
        assertEquals(List.of("AP-1", "AP-2"), relations.stream().map(BillLinkRelation::getTargetBillNo).toList());
        // The source bill id, 10, comes from billInfoJsonStr, not from the serialized bill.
        assertEquals(10L, relations.get(0).getSrcBillId());

        // With a header-only mapping, the single group supplier=ACME finds both AP-1 and AP-2.
        CustomizedRelationBillResult byHeader = decode(post(bill, "{\"supplier\":\"supplier\"}"));
        assertEquals(0, byHeader.getConditionSrcEntrySize());
        // Both relations carry entry id 0, because the group came from the header.
        assertEquals(List.of(0L, 0L), byHeader.getBillLinkRelationList().stream().map(BillLinkRelation::getSrcEntryId).toList());
    }

    @Test
    void refusesAClassOutsideTheAllowList() throws Exception {
        // A URI serializes without trouble, but the route's reader rejects its class.
        JSONObject answer = post(new URI("http://localhost/"), "{}");
        assertEquals("400", answer.getString("code"));
        // InvalidClassException joins the class name and the reason with "; " in its message.
        assertEquals("java.net.URI; class not allowed to deserialize", answer.getString("message"));
    }

    private static CustomizedRelationBillResult decode(JSONObject answer) throws Exception {
        // Reads data through the same allow list; the result classes sit under kd., so they pass.
        return (CustomizedRelationBillResult) SafeSerializationUtils.safeDeSerializeFromBase64(answer.getString("data"));
    }
}
